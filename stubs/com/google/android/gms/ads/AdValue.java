package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdValue: what an ad earned, in micros. The stand-in earns nothing, so it reports no paid event. */
public final class AdValue {

    private final long valueMicros;

    AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
