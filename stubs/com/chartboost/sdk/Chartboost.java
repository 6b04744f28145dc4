package com.chartboost.sdk;

import android.content.Context;
import com.chartboost.sdk.privacy.model.CCPA;
import standin.AdStandIn;

/**
 * Stand-in for Chartboost's SDK entry point: the start calls back on the main looper, with no
 * error for a non-empty app id and an error for an empty one; a data-use consent is recorded.
 */
public final class Chartboost {

    private static CCPA dataUseConsent;

    private Chartboost() {
    }

    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        AdStandIn.post(() -> callback.onStartCompleted(
                AdStandIn.isEmpty(appId) ? new IllegalArgumentException("App id is empty") : null));
    }

    public static void addDataUseConsent(Context context, CCPA consent) {
        dataUseConsent = consent;
    }

    /** The start callback; the error is null when the start succeeded. */
    public interface StartCallback {

        void onStartCompleted(Exception startError);
    }
}
