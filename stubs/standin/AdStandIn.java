package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shared by the ad SDK stand-ins in stubs/ (Google Mobile Ads, AppLovin, Facebook Audience
 * Network, Vungle, Yandex, Chartboost): the main-looper reports and the plain banner box.
 */
public final class AdStandIn {

    private AdStandIn() {
    }

    public static boolean isEmpty(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty();
    }

    /** No ad for an empty unit id, nor for the ids listed in the property "ads.nofill" (comma-separated). */
    public static boolean noFill(String adUnitId) {
        return isEmpty(adUnitId) || java.util.Arrays.asList(System.getProperty("ads.nofill", "").split(",")).contains(adUnitId);
    }

    /** Runs the report on a later turn of the main looper, never inside the caller's call. */
    public static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }

    /** A full-screen show: shown on the next turn of the main looper, dismissed on the one after. */
    public static void show(Runnable shown, Runnable dismissed) {
        post(() -> {
            shown.run();
            post(dismissed);
        });
    }

    /** The banner's content: a solid box with the word "Ad"; a negative width fills the parent. */
    public static View box(Context context, int widthDp, int heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView box = new TextView(context);
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.BLACK);
        box.setBackgroundColor(Color.LTGRAY);
        box.setLayoutParams(new ViewGroup.LayoutParams(
                widthDp < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(widthDp * density),
                Math.round(heightDp * density)));
        return box;
    }
}
