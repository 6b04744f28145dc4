package com.chartboost.sdk.ads;

import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import standin.AdStandIn;

/**
 * Stand-in for Chartboost's Interstitial: cache caches an ad for the location (a no-ad error for
 * an empty one), isCached tells whether one is cached, show reports requested and shown, then
 * dismissed on a later turn of the main looper.
 */
public final class Interstitial {

    private final String location;
    private final InterstitialCallback callback;
    private boolean cached;

    public Interstitial(String location, InterstitialCallback callback, Object mediation) {
        this.location = location;
        this.callback = callback;
    }

    public void cache() {
        AdStandIn.post(() -> {
            cached = !AdStandIn.isEmpty(location);
            callback.onAdLoaded(new CacheEvent(), cached ? null : new CacheError(CacheError.Code.NO_AD_FOUND));
        });
    }

    public boolean isCached() {
        return cached;
    }

    public void show() {
        if (!cached) {
            AdStandIn.post(() -> callback.onAdShown(new ShowEvent(), new ShowError(new IllegalStateException("No ad is cached"))));
            return;
        }
        cached = false;
        AdStandIn.show(() -> {
            callback.onAdRequestedToShow(new ShowEvent());
            callback.onAdShown(new ShowEvent(), null);
        }, () -> callback.onAdDismiss(new DismissEvent()));
    }
}
