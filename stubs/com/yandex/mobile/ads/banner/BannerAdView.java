package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import standin.AdStandIn;

/**
 * Stand-in for Yandex Mobile Ads' BannerAdView. A load answers on the main looper: for a
 * non-empty ad unit id the view shows one plain box with the word "Ad" and reports loaded, for an
 * empty one it reports a no-fill error (4). A destroyed view reports nothing more.
 */
public final class BannerAdView extends FrameLayout {

    private BannerAdSize adSize;
    private BannerAdEventListener bannerAdEventListener;
    private boolean destroyed;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener bannerAdEventListener) {
        this.bannerAdEventListener = bannerAdEventListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdStandIn.post(() -> {
            if (destroyed) {
                return;
            }
            if (AdStandIn.noFill(adRequest.getAdUnitId())) {
                if (bannerAdEventListener != null) {
                    bannerAdEventListener.onAdFailedToLoad(new AdRequestError(4, "No fill"));
                }
                return;
            }
            removeAllViews();
            addView(AdStandIn.box(getContext(), adSize.getWidth(), adSize.getHeight()));
            if (bannerAdEventListener != null) {
                bannerAdEventListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
