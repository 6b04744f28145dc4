package com.yandex.mobile.ads.appopenad;

import android.app.Activity;
import com.yandex.mobile.ads.common.AdError;
import standin.AdStandIn;

/** Stand-in for Yandex Mobile Ads' AppOpenAd: a show reports shown, then dismissed on a later turn of the main looper; an ad shows once. */
public final class AppOpenAd {

    private AppOpenAdEventListener adEventListener;
    private boolean shown;

    AppOpenAd() {
    }

    public void setAdEventListener(AppOpenAdEventListener adEventListener) {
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
