package x1;

/** Stand-in for Chartboost's CCPA data-use consent, under the obfuscated names the code uses (a_2, a_3). */
public final class a_2 {

    private final a_3 consent;

    public a_2(a_3 consent) {
        this.consent = consent;
    }

    public enum a_3 {
        OPT_IN_SALE
    }
}
