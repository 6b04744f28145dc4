package com.facebook.ads;

import android.content.Context;
import android.os.SystemClock;
import standin.AdStandIn;

/**
 * Stand-in for Facebook Audience Network's InterstitialAd. A load answers on the main looper:
 * loaded for a non-empty placement id, the no-fill error (1001) for an empty one. A loaded ad is
 * invalidated an hour after its load; a show reports displayed, then dismissed on a later turn.
 */
public final class InterstitialAd implements Ad {

    private static final long VALID_FOR_MS = 3600000L;

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean adLoaded;
    private long loadedAt;

    /**
     * The context is ignored here; Audience Network uses it to launch the ad's activity.
     */
    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig loadAdConfig) {
        listener = loadAdConfig.adListener;
        AdStandIn.post(() -> {
            if (AdStandIn.noFill(placementId)) {
                adLoaded = false;
                listener.onError(this, new AdError(1001, "No fill"));
                return;
            }
            adLoaded = true;
            loadedAt = SystemClock.elapsedRealtime();
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean isAdInvalidated() {
        return adLoaded && SystemClock.elapsedRealtime() - loadedAt > VALID_FOR_MS;
    }

    public boolean show() {
        if (!adLoaded) {
            return false;
        }
        adLoaded = false;
        // Only displayed and dismissed are reported; Audience Network also reports
        // onLoggingImpression when the ad is shown.
        AdStandIn.show(() -> listener.onInterstitialDisplayed(this), () -> listener.onInterstitialDismissed(this));
        return true;
    }

    public static final class InterstitialLoadAdConfig {

        private final InterstitialAdListener adListener;

        private InterstitialLoadAdConfig(InterstitialAdListener adListener) {
            this.adListener = adListener;
        }
    }

    public static final class InterstitialAdLoadConfigBuilder {

        private InterstitialAdListener adListener;

        private InterstitialAdLoadConfigBuilder() {
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(adListener);
        }
    }
}
