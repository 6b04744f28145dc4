package r1;

/** Stand-in for Chartboost's show error, under the obfuscated names the code uses: b() is its exception. */
public final class j_2 {

    private final Exception exception;

    public j_2(Exception exception) {
        this.exception = exception;
    }

    public Exception b() {
        return exception;
    }
}
