package net.zalvedor.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import java.io.File;
import java.time.Duration;
import app.vpn.ui.ServerListFragment;
import net.zalvedor.Device;
import net.zalvedor.activities.MainActivity;
import net.zalvedor.core.ProfileManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The server list: import, connect and disconnect, as a user, with their side effects. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class VpnJobTest {

    static int kept(String kind) {
        File[] kept = new File("target/backend").listFiles((d, n) -> n.startsWith(kind + "-"));
        return kept == null ? 0 : kept.length;
    }

    @Test
    public void importConnectAndDisconnect() throws Exception {
        System.setProperty("launch.data", Device.data("remote-config.json",
                "\"exclusionTestEnable\": \"false\"", "\"exclusionTestEnable\": \"true\"",
                "\"excludeVPN\": \"false\"", "\"excludeVPN\": \"true\"",
                "\"satisfactoryUsage\": \"100000\"", "\"satisfactoryUsage\": \"-1\"",
                "\"satisfactoryDuration\": \"1200\"", "\"satisfactoryDuration\": \"-1\"",
                "\"locationApi\": \"${backend}/files/location.json\"", "\"locationApi\": \"\""));
        Device device = Device.imported();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE);
        assertTrue(device.screen().contains("  local\n"));
        // With no location API, the network brings the network IP (curl of networkSite).
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.run(3_000);
        assertEquals("127.0.0.1", prefs.getString("networkIP", ""));
        int feedback = kept("feedback");
        int analytics = kept("analytics");

        device.tap("globe_animation");
        device.run(8_000);
        assertEquals("Connected", MainActivity.statusText.getText().toString());
        assertEquals(1, prefs.getInt("countConnectedAdRequest", 0));
        assertEquals("com.android.vending", ProfileManager.getInstance(app).findProfile("local").excludedPackages);
        assertNotNull(device.dialog());
        device.tap("Not now");
        device.run(150_000);
        assertNotEquals(0, prefs.getLong("last_ping_time", 0));
        assertEquals(0, prefs.getInt("last_ping_loss", 100));
        assertEquals(feedback + 1, kept("feedback"));
        assertTrue(device.screen(), device.screen().contains(" B\n"));

        device.tap("globe_animation");
        device.run(8_000);
        assertEquals("Not connected", MainActivity.statusText.getText().toString());
        assertTrue(device.screen().contains("Tap to connect"));
        // The session's log entry went up with the periodic upload, and the log was cleared.
        String[] sent = ReportJobTest.received(analytics);
        assertEquals(1, sent.length);
        assertTrue(sent[0], sent[0].contains("\"connectedAdRequestCount\": \"1\"") && sent[0].contains("\"disconnectedAdRequestCount\": \"1\""));
        assertFalse(new File(app.getFilesDir(), "logFile.txt").exists());
        java.lang.reflect.Field review = MainActivity.class.getDeclaredField("reviewResult");
        review.setAccessible(true);
        assertNotEquals(0, review.getInt(null));
        // A profile's copy: the default name is free the first time and taken the second.
        Intent copy = new Intent().putExtra("net.zalvedor.profileUUID", ProfileManager.getInstance(app).findProfile("local").getUUID().toString());
        ServerListFragment.instance.onActivityResult(0, 2, copy);
        device.run(500);
        assertTrue(device.screen().contains("Copy profile local"));
        device.tap("OK");
        device.run(2_000);
        assertTrue(device.screen().contains("  Copy of local\n"));
        ServerListFragment.instance.onActivityResult(0, 2, copy);
        device.run(500);
        device.tap("OK");
        device.run(500);
        assertEquals("A profile with this name already exists", ShadowToast.getTextOfLatestToast());
        // local.ovpn imported twice more, picked in each of two choosers open at once (each result
        // comes back when the list is on top again), grows the list past its rows when it was set,
        // and the list scrolls through them; the three profiles named local then show as one row,
        // and the VPN still starts.
        ServerListFragment.instance.ensureConfigFile();
        ServerListFragment.instance.ensureConfigFile();
        device.run(2_000);
        device.tap("local.ovpn");
        device.run(8_000);
        device.importLocal();
        assertEquals(4, ProfileManager.getInstance(app).getProfiles().size());
        ServerListFragment.instance.getListView().setSelection(3);
        device.run(500);
        ServerListFragment.instance.getListView().setSelection(0);
        device.run(500);
        for (String expected : new String[] {"Connected", "Not connected", "Connected", "Not connected"}) {
            device.tap("globe_animation");
            device.run(15_000);
            assertEquals(expected, MainActivity.statusText.getText().toString());
        }
        // Three days without a connection bring the reminder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(3));
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3));
    }

}
