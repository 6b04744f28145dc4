package o1;

import android.content.Context;
import standin.AdStandIn;
import x1.a_2;

/**
 * Stand-in for Chartboost's SDK entry point, under the obfuscated name the code uses: start
 * (j) calls back on the main looper, with no error for a non-empty app id and an error for an
 * empty one; b records a data-use consent.
 */
public final class b_2 {

    private static a_2 dataUseConsent;

    private b_2() {
    }

    public static void j(Context context, String appId, String appSignature, StartCallback callback) {
        AdStandIn.post(() -> callback.onStartCompleted(
                AdStandIn.isEmpty(appId) ? new IllegalArgumentException("App id is empty") : null));
    }

    public static void b(Context context, a_2 consent) {
        dataUseConsent = consent;
    }

    /** The start callback; the error is null when the start succeeded. */
    public interface StartCallback {

        void onStartCompleted(Exception startError);
    }
}
