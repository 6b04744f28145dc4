/*
 * Builds the consent activity through Robolectric's full setup, clicks one of its two buttons and
 * reads the outcome. Agree must finish the activity with RESULT_OK and decline must finish it with
 * RESULT_CANCELED.
 */
package net.zalvedor.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import net.zalvedor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)

public class CustomDialogActivityTest {

    @Test
    public void agreeingReturnsOk() {
        CustomDialogActivity consent = Robolectric.buildActivity(CustomDialogActivity.class).setup().get();
        consent.findViewById(R.id.consent_agree).performClick();
        assertTrue(consent.isFinishing());
        // The result code stored by setResult is read through the activity's shadow, because the
        // activity itself has no getter for it.
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());
    }

    @Test
    public void decliningDoesNotReturnOk() {
        CustomDialogActivity consent = Robolectric.buildActivity(CustomDialogActivity.class).setup().get();
        consent.findViewById(R.id.consent_decline).performClick();
        assertTrue(consent.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(consent).getResultCode());
    }
}
