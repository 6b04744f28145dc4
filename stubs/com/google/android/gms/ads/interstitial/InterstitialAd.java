package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

/** Stand-in for Google Mobile Ads' InterstitialAd (load and show: see StandInFullScreenAd). */
public final class InterstitialAd extends StandInFullScreenAd {

    private InterstitialAd() {
    }

    /**
     * Context and adRequest go unused here, unlike the SDK's request.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        deliver(adUnitId, loadCallback, new InterstitialAd());
    }

    public void show(Activity activity) {
        showFullScreen();
    }
}
