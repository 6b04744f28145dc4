package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import standin.AdStandIn;

/**
 * Stand-in for Google UMP's UserMessagingPlatform: consent is not required here, so the update
 * succeeds, ad requests are allowed and no form is shown; each answer comes on the main looper.
 */
public final class UserMessagingPlatform {

    private static final ConsentInformation consentInformation = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
                                             OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener) {
            AdStandIn.post(onConsentInfoUpdateSuccessListener::onConsentInfoUpdateSuccess);
        }

        @Override
        public boolean canRequestAds() {
            return true;
        }
    };

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        AdStandIn.post(() -> onConsentFormDismissedListener.onConsentFormDismissed(null));
    }
}
