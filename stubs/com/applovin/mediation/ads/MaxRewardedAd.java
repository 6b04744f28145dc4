package com.applovin.mediation.ads;

import android.app.Activity;

/** Stand-in for AppLovin MAX's MaxRewardedAd (load: see StandInMaxFullscreenAd). */
public final class MaxRewardedAd extends StandInMaxFullscreenAd {

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }
}
