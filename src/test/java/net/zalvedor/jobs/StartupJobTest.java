/*
 * Drives the app as a user through the consent dialog to the main screen, then checks what
 * start-up left behind: a cache time in the prefs, three notification channels, ad consent and an
 * open ad logged as loaded from google. The app is then sent to the background and brought back,
 * and exactly one more loading-ad request must be counted. Every check reads the same MyPrefsVPN
 * preferences.
 */
package net.zalvedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import java.util.List;
import encoding.ByteEncoder;
import net.zalvedor.Ads.AdManager;
import net.zalvedor.Device;
import net.zalvedor.activities.MainActivity;
import net.zalvedor.fragments.CustomDialogActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the Application's start-up, and the loading ad when the app comes back to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobTest {
    @Test
    public void startsUpAndShowsTheLoadingAdBackInTheForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device device = Device.boot();
        // Asserting the result of runUntil makes a start-up that never reaches the dialog within
        // 60 000 ms fail here, not at a later check.
        assertTrue(device.runUntil(CustomDialogActivity.class, 60_000));
        device.tap("Agree");
        assertTrue(device.runUntil(MainActivity.class, 60_000));

        SharedPreferences prefs = app.getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE);
        // With an empty default, a missing key and an empty value both fail.
        assertFalse(prefs.getString("cacheTime", "").isEmpty());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (String channel : new String[] {"openvpn_bg", "openvpn_newstat", "openvpn_userreq"}) {
            assertNotNull(channel, notifications.getNotificationChannel(channel));
        }
        assertTrue(AdManager.consentInformation.canRequestAds());
        // The expected entry is built by passing "loaded" through ByteEncoder, so the test follows
        // whatever ByteEncoder produces.
        String loaded = new String(ByteEncoder.encode("loaded".getBytes()));
        assertEquals("google/" + loaded, prefs.getString("listOpenAdLog", ""));
        assertEquals("google", prefs.getString("listOpenAdProvider", ""));

        // Back to the foreground on the main screen (a config imported in the empty list's file
        // chooser, not connected): the user leaves and comes back.
        device.run(15_000);
        device.importLocal();
        int before = prefs.getInt("countLoadingAdRequest", 0);
        // The last controller is the activity on top: only it is paused, then every open activity
        // is stopped from the top down.
        List<ActivityController<? extends Activity>> open = device.controllers();
        open.get(open.size() - 1).pause();
        for (int i = open.size() - 1; i >= 0; i--) open.get(i).stop();
        device.run(2_000);
        // Restarting and resuming only the top activity is the return to the foreground.
        open.get(open.size() - 1).start().resume();
        device.run(2_000);
        // Exactly one more: a count of 2 before must become 3.
        assertEquals(before + 1, prefs.getInt("countLoadingAdRequest", 0));
        assertEquals("google", prefs.getString("listLoadingAdProvider", ""));
    }
}
