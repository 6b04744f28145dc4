package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;
import standin.AdStandIn;

/**
 * Stand-in for Facebook Audience Network's AdView: a banner. A load answers on the main looper:
 * for a non-empty placement id the view shows one plain box with the word "Ad" and reports
 * loaded, for an empty one it reports the no-fill error (1001). A destroyed view reports nothing.
 */
public final class AdView extends FrameLayout implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig loadAdConfig) {
        AdStandIn.post(() -> {
            if (destroyed) {
                return;
            }
            if (AdStandIn.noFill(placementId)) {
                loadAdConfig.adListener.onError(this, new AdError(1001, "No fill"));
                return;
            }
            removeAllViews();
            addView(AdStandIn.box(getContext(), adSize.getWidth(), adSize.getHeight()));
            loadAdConfig.adListener.onAdLoaded(this);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public static final class AdViewLoadConfig {

        private final AdListener adListener;

        private AdViewLoadConfig(AdListener adListener) {
            this.adListener = adListener;
        }
    }

    public static final class AdViewLoadConfigBuilder {

        private AdListener adListener;

        private AdViewLoadConfigBuilder() {
        }

        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(adListener);
        }
    }
}
