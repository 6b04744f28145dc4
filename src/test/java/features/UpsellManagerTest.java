/*
 * Checks, under Robolectric, how many dialogs UpsellManager shows. A second showUpsell in the same
 * started run adds none, while showRetentionUpsell and a showUpsell after a fresh start each add
 * one.
 */
package features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)

public class UpsellManagerTest {

    @Test
    public void connectOffersPremiumOnceARunAndEachFreeTimeEndOffersIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpsellManager upsell = new UpsellManager(activity);
        upsell.start();
        upsell.showUpsell(activity);
        upsell.showUpsell(activity);
        // Runs the pending main-looper tasks so that anything the calls posted has run before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        upsell.showRetentionUpsell(activity);
        upsell.start();
        upsell.showUpsell(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }
}
