package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.UUID;
import standin.AdStandIn;

/**
 * Stand-in for Google Mobile Ads' BaseAdView: a banner. A load answers on the main looper: for a
 * non-empty unit id the view shows one plain box with the word "Ad" and reports loaded, then an
 * impression on a later turn; for an empty one it reports a no-fill error. A destroyed view
 * reports nothing more.
 */
public abstract class BaseAdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest adRequest) {
        if (adSize == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        AdStandIn.post(() -> {
            if (destroyed) {
                return;
            }
            if (AdStandIn.noFill(adUnitId)) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(LoadAdError.noFill());
                }
                return;
            }
            responseInfo = new ResponseInfo(UUID.randomUUID().toString(), new ArrayList<>());
            removeAllViews();
            addView(AdStandIn.box(getContext(), adSize.getWidth(), adSize.getHeight()));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            // The loaded ad counts an impression on the next turn of the main looper.
            AdStandIn.post(() -> {
                if (!destroyed && adListener != null) {
                    adListener.onAdImpression();
                }
            });
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
