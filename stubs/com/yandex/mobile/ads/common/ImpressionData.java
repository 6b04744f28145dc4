package com.yandex.mobile.ads.common;

/** Stand-in for Yandex Mobile Ads' ImpressionData (no member of it is read). */
public interface ImpressionData {
}
