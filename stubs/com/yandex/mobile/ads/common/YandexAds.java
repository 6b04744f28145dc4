package com.yandex.mobile.ads.common;

import android.content.Context;
import standin.AdStandIn;

/** Stand-in for Yandex Mobile Ads' SDK entry point: initialization reports completed on the main looper. */
public final class YandexAds {

    private YandexAds() {
    }

    public static void initialize(Context context, InitializationListener initializationListener) {
        AdStandIn.post(initializationListener::onInitializationCompleted);
    }
}
