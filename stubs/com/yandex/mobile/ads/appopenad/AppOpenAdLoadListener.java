package com.yandex.mobile.ads.appopenad;

import com.yandex.mobile.ads.common.AdRequestError;

/** Stand-in for Yandex Mobile Ads' AppOpenAdLoadListener. */
public interface AppOpenAdLoadListener {

    void onAdLoaded(AppOpenAd ad);

    void onAdFailedToLoad(AdRequestError adRequestError);
}
