package features;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import net.zalvedor.R;

/**
 * Offers premium to a free user: once a run on connect, and each time the free time has run out
 * (a disconnect with the cause "maxTimer"). The app has no purchase flow, so the offer grants
 * nothing: "Upgrade" says that premium is not available.
 */
public class UpsellManager {

    private final Activity activity;
    private boolean upsellShown;

    public UpsellManager(Activity activity) {
        this.activity = activity;
    }

    /** A new run of the main screen: the next connect offers premium again. */
    public void start() {
        upsellShown = false;
    }

    public void showUpsell(Activity activity) {
        if (upsellShown) {
            return;
        }
        upsellShown = true;
        showOffer(activity, R.string.upsell_title, R.string.upsell_message);
    }

    public void showRetentionUpsell(Activity activity) {
        showOffer(activity, R.string.upsell_retention_title, R.string.upsell_retention_message);
    }

    private void showOffer(Activity activity, int titleRes, int messageRes) {
        Activity target = activity != null ? activity : this.activity;
        target.runOnUiThread(() -> new AlertDialog.Builder(target)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(R.string.upsell_upgrade, (dialog, which) ->
                        Toast.makeText(target, R.string.upsell_unavailable, Toast.LENGTH_LONG).show())
                .setNegativeButton(R.string.upsell_not_now, null)
                .show());
    }
}
