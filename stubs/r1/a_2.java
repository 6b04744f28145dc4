package r1;

/** Stand-in for Chartboost's cache error, under the obfuscated names the code uses: a() is its code. */
public final class a_2 {

    private final Code code;

    public a_2(Code code) {
        this.code = code;
    }

    public Code a() {
        return code;
    }

    public enum Code {
        NO_AD_FOUND
    }
}
