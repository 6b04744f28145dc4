package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import com.yandex.mobile.ads.common.AdError;
import standin.AdStandIn;

/** Stand-in for Yandex Mobile Ads' InterstitialAd: a show reports shown, then dismissed on a later turn of the main looper; an ad shows once. */
public final class InterstitialAd {

    private InterstitialAdEventListener adEventListener;
    private boolean shown;

    InterstitialAd() {
    }

    public void setAdEventListener(InterstitialAdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    public void show(Activity activity) {
        if (shown) {
            AdStandIn.post(() -> {
                if (adEventListener != null) {
                    adEventListener.onAdFailedToShow(new AdError("The ad has already been shown"));
                }
            });
            return;
        }
        shown = true;
        AdStandIn.show(() -> {
            if (adEventListener != null) {
                adEventListener.onAdShown();
            }
        }, () -> {
            if (adEventListener != null) {
                adEventListener.onAdDismissed();
            }
        });
    }
}
