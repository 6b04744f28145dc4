/*
 * Lacks Yandex's onLeftApplication and onReturnedToApplication callbacks.
 */
package com.yandex.mobile.ads.banner;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

/** Stand-in for Yandex Mobile Ads' BannerAdEventListener. */
public interface BannerAdEventListener {

    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError adRequestError);

    void onAdClicked();

    void onImpression(ImpressionData impressionData);
}
