package com.google.android.ump;

/** Stand-in for Google UMP's ConsentForm: its dismissed listener (the stand-in shows no form). */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {

        void onConsentFormDismissed(FormError formError);
    }
}
