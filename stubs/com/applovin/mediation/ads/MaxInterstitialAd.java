package com.applovin.mediation.ads;

import android.app.Activity;

/** Stand-in for AppLovin MAX's MaxInterstitialAd (load and show: see StandInMaxFullscreenAd). */
public final class MaxInterstitialAd extends StandInMaxFullscreenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }
}
