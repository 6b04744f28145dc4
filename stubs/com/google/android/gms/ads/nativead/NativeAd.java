package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/** Stand-in for Google Mobile Ads' NativeAd: the members its callers use (nothing here loads one). */
public abstract class NativeAd {

    public abstract ResponseInfo getResponseInfo();

    public abstract OnPaidEventListener getOnPaidEventListener();

    public abstract void setOnPaidEventListener(OnPaidEventListener onPaidEventListener);

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
