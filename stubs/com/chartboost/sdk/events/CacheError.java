package com.chartboost.sdk.events;

/** Stand-in for Chartboost's cache error: getCode() is its code. */
public final class CacheError {

    private final Code code;

    public CacheError(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }

    public enum Code {
        NO_AD_FOUND
    }
}
