package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdapterResponseInfo: one ad source's answer to a request. */
public final class AdapterResponseInfo {

    private final String adSourceName;
    private final AdError adError;

    AdapterResponseInfo(String adSourceName, AdError adError) {
        this.adSourceName = adSourceName;
        this.adError = adError;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public AdError getAdError() {
        return adError;
    }
}
