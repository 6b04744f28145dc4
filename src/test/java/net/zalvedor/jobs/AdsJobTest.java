package net.zalvedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import encoding.ByteEncoder;
import net.zalvedor.Device;
import net.zalvedor.activities.MainActivity;
import net.zalvedor.core.ICSOpenVPNApplication;
import net.zalvedor.fragments.CustomDialogActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the ad waterfalls over the stand-in SDKs, with their counters and logs. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {
    @After
    public void restoreBackend() {
        Device.backend.stop();
        Device.backend = null;
        System.clearProperty("launch.data");
    }

    @Test
    public void bannerNoFillIsLoggedAndTheConnectedAdShowsAndCounts() throws Exception {
        // The Google banner's unit id is emptied: its request gets a no-fill.
        Path data = Files.createTempDirectory("ads-data");
        for (File f : new File("stubs/data").listFiles()) Files.copy(f.toPath(), data.resolve(f.getName()));
        Path config = data.resolve("remote-config.json");
        Files.writeString(config, Files.readString(config).replace("\"local-google-banner\"", "\"\""));
        if (Device.backend != null) Device.backend.stop();
        Device.backend = null;
        System.setProperty("launch.data", data.toString());

        Device device = Device.boot();
        assertTrue(device.runUntil(CustomDialogActivity.class, 60_000));
        device.tap("Agree");
        assertTrue(device.runUntil(MainActivity.class, 60_000));
        device.run(5_000);

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE);
        String loaded = new String(ByteEncoder.encode("loaded".getBytes()));
        assertEquals("google/" + loaded, prefs.getString("listInterstitialAdLog", ""));
        assertTrue(prefs.getString("listBannerAdLog", "").startsWith("google/"));
        assertEquals(0, prefs.getInt("bannerAdShowCount", 0));

        boolean[] done = {false};
        ICSOpenVPNApplication.adManager.showPlacementAd(device.top(), 1, () -> done[0] = true, 10_000);
        device.run(2_000);
        assertTrue(done[0]);
        assertEquals(1, prefs.getInt("countConnectedAdRequest", 0));
        assertEquals(1, prefs.getInt("countConnectedInterstitial", 0));
        assertEquals("google", prefs.getString("listConnectedAdProvider", ""));
    }
}
