package com.chartboost.sdk.privacy.model;

/** Stand-in for Chartboost's CCPA data-use consent. */
public final class CCPA {

    private final CCPA_CONSENT consent;

    public CCPA(CCPA_CONSENT consent) {
        this.consent = consent;
    }

    public enum CCPA_CONSENT {
        OPT_IN_SALE
    }
}
