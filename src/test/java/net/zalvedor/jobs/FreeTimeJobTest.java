package net.zalvedor.jobs;

import static org.junit.Assert.*;
import android.app.Activity;
import features.FreeTimer;
import net.zalvedor.Device;
import net.zalvedor.activities.MainActivity;
import net.zalvedor.core.ICSOpenVPNApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The free-time countdown disconnects when it runs out; added time lets the user connect again; the premium upgrade dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class FreeTimeJobTest {
    @Test
    public void freeTimeRunsOutAndDisconnects() throws Exception {
        System.setProperty("launch.data", Device.data("remote-config.json", "\"freeTimeInitialDuration\": \"3600000\"", "\"freeTimeInitialDuration\": \"60000\""));
        Device device = Device.imported();
        device.tap("globe_animation");
        device.run(8_000);
        assertEquals("Connected", MainActivity.statusText.getText().toString());
        device.tap("Not now");
        device.run(70_000);
        assertEquals("maxTimer", MainActivity.disconnectCause);
        assertTrue(device.screen().contains("Tap to connect"));

        // The free-time ad's reward adds the first configured duration.
        MainActivity.addFreeTime(6);
        device.run(1_000);
        assertEquals("2 hours added successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(FreeTimer.remainingMs > 7_000_000);
        device.tap("globe_animation");
        device.run(15_000);
        assertEquals("Connected", MainActivity.statusText.getText().toString());

        // A user who has bought premium (set here by the test) is offered the premium server.
        ICSOpenVPNApplication.prefs.edit().putBoolean("premium", true).commit();
        int asked = VpnJobTest.kept("api");
        ActivityController<? extends Activity> main = device.controllers().get(0);
        main.pause().resume();
        device.run(1_000);
        assertTrue(device.screen().contains("Upgrade to Premium Server"));
        device.tap("Yes, Upgrade Now");
        device.run(20_000);
        assertEquals("premium", MainActivity.disconnectCause);
        assertEquals(asked + 1, VpnJobTest.kept("api"));
    }
}
