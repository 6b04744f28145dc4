package com.vungle.ads;

import android.content.Context;
import java.util.UUID;
import standin.AdStandIn;

/**
 * Stand-in for Vungle's InterstitialAd. A load answers on the main looper: loaded for a non-empty
 * placement id, a no-fill error for an empty one; play reports start, then end on a later turn,
 * and an ad plays once.
 */
public final class InterstitialAd extends BaseAd {

    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean playable;

    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void load() {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill(placementId)) {
                playable = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(this, new VungleError(10001, "No fill"));
                }
                return;
            }
            creativeId = UUID.randomUUID().toString();
            playable = true;
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean canPlayAd() {
        return playable;
    }

    public void play(Context context) {
        if (!playable) {
            AdStandIn.post(() -> {
                if (adListener != null) {
                    adListener.onAdFailedToPlay(this, new VungleError(210, "Ad is not playable"));
                }
            });
            return;
        }
        playable = false;
        AdStandIn.show(() -> {
            if (adListener != null) {
                adListener.onAdStart(this);
            }
        }, () -> {
            if (adListener != null) {
                adListener.onAdEnd(this);
            }
        });
    }
}
