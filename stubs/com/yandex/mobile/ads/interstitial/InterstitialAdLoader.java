package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import standin.AdStandIn;

/** Stand-in for Yandex Mobile Ads' InterstitialAdLoader: the ad for a non-empty ad unit id, a no-fill error (4) for an empty one, on the main looper. */
public final class InterstitialAdLoader {

    public InterstitialAdLoader(Context context) {
    }

    public void loadAd(AdRequest adRequest, InterstitialAdLoadListener loadListener) {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill(adRequest.getAdUnitId())) {
                loadListener.onAdFailedToLoad(new AdRequestError(4, "No fill"));
            } else {
                loadListener.onAdLoaded(new InterstitialAd());
            }
        });
    }
}
