package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdLoadCallback: a full-screen ad's load result. */
public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
