package com.google.android.gms.ads.rewardedinterstitial;

import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

/** Stand-in for Google Mobile Ads' RewardedInterstitialAd (load: see StandInFullScreenAd). */
public final class RewardedInterstitialAd extends StandInFullScreenAd {

    private RewardedInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedInterstitialAdLoadCallback loadCallback) {
        deliver(adUnitId, loadCallback, new RewardedInterstitialAd());
    }
}
