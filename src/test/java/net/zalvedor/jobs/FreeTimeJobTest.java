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

/** Free time ("true" mode): the buttons add time through the rewarded and free-time ads; the premium upgrade dialog; the countdown disconnects when it runs out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class FreeTimeJobTest {
    @Test
    public void freeTimeAddedByAdsThenRunsOut() throws Exception {
        System.setProperty("launch.data", Device.data("remote-config.json", "\"freeTimeEnable\": \"timer\"", "\"freeTimeEnable\": \"true\"",
                "\"freeTimeInitialDuration\": \"3600000\"", "\"freeTimeInitialDuration\": \"60000\"", "\"7200000,3600000\"", "\"30000,20000\""));
        Device device = Device.imported();
        device.tap("globe_animation");
        device.run(8_000);
        assertEquals("Connected", MainActivity.statusText.getText().toString());
        device.tap("Not now");
        device.run(15_000);
        assertTrue(device.screen().contains("Watch an ad to add free time"));

        // "2 hours" shows the rewarded ad (Google, then the AppLovin fail-over); its reward adds the first duration.
        long left = FreeTimer.remainingMs;
        device.tap("2 hours");
        device.run(1_000);
        assertEquals("2 hours added successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(FreeTimer.remainingMs > left + 25_000);
        device.tap("2 hours");
        device.run(1_000);
        assertEquals("google,applovin", ICSOpenVPNApplication.prefs.getString("listRewardedAdProvider", ""));
        device.tap("2 hours");
        device.run(1_000);
        assertEquals("Reward ad is loading, please try again later", ShadowToast.getTextOfLatestToast());
        // "1 hour" shows the free-time interstitial, once one has loaded again; closing it adds the second duration.
        device.run(35_000);
        left = FreeTimer.remainingMs;
        device.tap("1 hour");
        device.run(1_000);
        assertEquals("1 hour added successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(FreeTimer.remainingMs > left + 15_000);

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
        assertEquals("Connected", MainActivity.statusText.getText().toString());

        // The free time that is left runs out.
        device.run(150_000);
        assertEquals("maxTimer", MainActivity.disconnectCause);
        assertTrue(device.screen().contains("Tap to connect"));
    }
}
