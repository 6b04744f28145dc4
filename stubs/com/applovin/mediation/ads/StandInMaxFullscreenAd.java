package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import standin.AdStandIn;

/**
 * Part of the AppLovin MAX stand-in (not a name of that SDK): what its full-screen ads share. A
 * load answers on the main looper: loaded for a non-empty unit id, a no-fill error (204) for an
 * empty one; a show reports displayed, then hidden on a later turn (a rewarded listener, the ad
 * watched to the end, is rewarded just before).
 */
abstract class StandInMaxFullscreenAd {

    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd loadedAd;

    StandInMaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill(adUnitId)) {
                loadedAd = null;
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(204, "No Fill"));
                }
                return;
            }
            loadedAd = new MaxAd("AppLovin");
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        MaxAd ad = loadedAd;
        loadedAd = null;
        if (ad == null) {
            AdStandIn.post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(null, new MaxError(-1, "No ad is ready"));
                }
            });
            return;
        }
        AdStandIn.show(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
        }, () -> {
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward() {
                });
            }
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }
}
