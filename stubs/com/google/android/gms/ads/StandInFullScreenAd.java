package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.UUID;
import standin.AdStandIn;

/**
 * Part of the Google Mobile Ads stand-in (not a name of that SDK): what its full-screen ads (app
 * open, interstitial, rewarded, rewarded interstitial) share. A load answers on the main looper
 * with the ad, or with a no-fill error for an empty unit id; a show reports shown, then dismissed
 * on a later turn (a rewarded ad, watched to the end, earns its reward just before); a second show
 * of the same ad fails.
 */
public abstract class StandInFullScreenAd {

    private final ResponseInfo responseInfo = new ResponseInfo(UUID.randomUUID().toString(), new ArrayList<>());
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected static <T extends StandInFullScreenAd> void deliver(String adUnitId, AdLoadCallback<T> loadCallback, T ad) {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill(adUnitId)) {
                loadCallback.onAdFailedToLoad(LoadAdError.noFill());
            } else {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    protected void showFullScreen() {
        showFullScreen(() -> {
        });
    }

    protected void showFullScreen(Runnable earned) {
        if (shown) {
            AdStandIn.post(() -> {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                }
            });
            return;
        }
        shown = true;
        AdStandIn.show(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdShowedFullScreenContent();
            }
        }, () -> {
            earned.run();
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }
}
