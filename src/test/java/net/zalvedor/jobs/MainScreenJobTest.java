package net.zalvedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import net.zalvedor.Device;
import net.zalvedor.R;
import net.zalvedor.activities.MainActivity;
import net.zalvedor.core.VpnManager;
import net.zalvedor.fragments.CustomDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

    /** A copy of stubs/data whose remote config has the given values; the backend serves it. */
    static File data(Map<String, String> config) throws Exception {
        File dir = Files.createTempDirectory("jobdata").toFile();
        for (File f : new File("stubs/data").listFiles()) Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        File rc = new File(dir, "remote-config.json");
        String json = new String(Files.readAllBytes(rc.toPath()), "UTF-8");
        for (Map.Entry<String, String> e : config.entrySet()) {
            json = json.replaceFirst("\"" + e.getKey() + "\": \"[^\"]*\"", "\"" + e.getKey() + "\": \"" + e.getValue() + "\"");
        }
        Files.write(rc.toPath(), json.getBytes("UTF-8"));
        if (Device.backend != null) Device.backend.stop();
        Device.backend = null;
        System.setProperty("launch.data", dir.getPath());
        return dir;
    }

    /** Boots, agrees to the consent and runs until the main screen has settled. */
    static MainActivity start(Device device) throws Exception {
        // As in a new process: the main screen of an earlier boot in this JVM is gone.
        if (MainActivity.currentActivity instanceof MainActivity) VpnManager.unregister((MainActivity) MainActivity.currentActivity);
        MainActivity.currentActivity = null;
        VpnManager.currentState = "NOPROCESS";
        device.runUntil(CustomDialogActivity.class, 30_000);
        device.tap("Agree");
        for (int t = 0; t < 120_000 && MainActivity.currentActivity == null; t += 50) device.run(50);
        MainActivity main = (MainActivity) MainActivity.currentActivity;
        device.run(3_000);
        return main;
    }

    // The server list puts its file chooser over the main screen (the import is another job's):
    // the user's taps here go to the main screen under it, as after closing the chooser.
    static void tap(Device device, MainActivity main, String what) {
        if (device.dialog() != null) {
            device.tap(what);
            return;
        }
        int id = main.getResources().getIdentifier(what, "id", main.getPackageName());
        View v = id == 0 ? find(main.getWindow().getDecorView(), what) : main.findViewById(id);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    // The drawers' slide animation is not played here: their rows are tapped where they lie.
    static View find(View v, String text) {
        if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String screen(Device device, MainActivity main) {
        StringBuilder sb = new StringBuilder();
        texts(main.getWindow().getDecorView(), sb);
        return sb + (device.dialog() == null ? "" : device.screen());
    }

    static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    @After
    public void defaultData() {
        if (Device.backend != null) Device.backend.stop();
        Device.backend = null;
        System.clearProperty("launch.data");
    }

    @Test
    public void theMainScreenWorks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Settings.Global.putString(app.getContentResolver(), "private_dns_mode", "hostname");
        Settings.Global.putString(app.getContentResolver(), "private_dns_specifier", "dns.blocker.test");
        data(Map.of("adBlockerCheckEnable", "true", "adBlockerUIDList", "ffff0000,a1b2c3d4", "blockedCountries", "ZZ,US"));
        Device device = Device.boot();
        MainActivity main = start(device);
        SharedPreferences prefs = app.getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE);

        // the ad blocker (a private DNS) is found and named in its dialog
        assertEquals("true", prefs.getString("adBlockerDetected", ""));
        assertTrue(screen(device, main), screen(device, main).contains("Private DNS: dns.blocker.test"));
        tap(device, main, "Close");
        device.run(500);

        // the banner ad in its box; the announcement on the status row; the badge counts the two unseen notifications
        String screen = screen(device, main);
        assertTrue(screen, screen.contains("Ad"));
        assertTrue(screen, screen.contains("Tap Connect to start."));
        assertEquals("2", ((TextView) main.findViewById(R.id.tvBadgeCount)).getText().toString());

        // the notifications drawer: a row opens its detail, the badge goes down
        tap(device, main, "fabShowNotifications");
        device.run(1_000);
        tap(device, main, "New servers");
        device.run(500);
        assertTrue(screen(device, main), screen(device, main).contains("Three new locations are in the server list."));
        tap(device, main, "Close");
        device.run(500);
        assertEquals("1", ((TextView) main.findViewById(R.id.tvBadgeCount)).getText().toString());
        tap(device, main, "btnClose");
        device.run(1_000);

        // the menu: rate, share, support mail, report
        String[] taps = {"Rate the app", "Share the app", "Contact support"};
        String[] expected = {"market://details?id=net.zalvedor", "android.intent.action.CHOOSER", "mailto:support@example.com"};
        for (int i = 0; i < taps.length; i++) {
            tap(device, main, "btnMenu");
            device.run(1_000);
            tap(device, main, taps[i]);
            Intent started = shadowOf(app).peekNextStartedActivity();
            assertTrue(String.valueOf(started), started.toUri(0).contains(expected[i]));
            device.run(1_000);
        }
        tap(device, main, "btnMenu");
        device.run(1_000);
        tap(device, main, "Report a problem");
        device.run(1_000);
        assertTrue(screen(device, main), screen(device, main).contains("Cannot connect"));
        tap(device, main, "Cancel");
        device.run(500);

        // back: the exit dialog, and "No" stays
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        device.run(500);
        assertTrue(screen(device, main), screen(device, main).contains("Are you sure?"));
        tap(device, main, "No");
        device.run(500);
        assertFalse(main.isFinishing());

        // the screen is made again offline, then the network comes: the location is fetched, and
        // its country (US) is blocked: disconnect
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        device.controllers().stream().filter(c -> c.get() == main).findFirst().get().recreate();
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.run(3_000);
        assertEquals("US", prefs.getString("country", ""));
        assertEquals("LOCAL-TEST", prefs.getString("isp_name", ""));
        assertEquals("Blocked", prefs.getString("disconnectCause", ""));
    }
}
