package com.google.android.gms.ads;

import java.util.ArrayList;

/** Stand-in for Google Mobile Ads' LoadAdError: an AdError with the response it came from. */
public final class LoadAdError extends AdError {

    private final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        super(code, message, domain, cause);
        this.responseInfo = responseInfo;
    }

    /** What the stand-in reports for an empty ad unit id: the SDK's no-fill error (code 3). */
    static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads", null,
                new ResponseInfo(null, new ArrayList<>()));
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
