/*
 * Boots the whole app in Robolectric with the first provider of every ad format set to have no
 * fill, agrees to consent and lets the main screen load its ads. It then reads the per-format logs
 * and counters the ad code keeps in shared preferences and checks which provider filled each
 * format. Finally it shows the connected placement once to check its fail-over, then twice at once
 * to check that both callers get their callback.
 */
package net.zalvedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import com.applovin.mediation.ads.MaxRewardedAd;
import encoding.ByteEncoder;
import java.lang.reflect.Method;
import net.zalvedor.Ads.AdManager;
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
    /**
     * The no-fill setting is a JVM-wide system property, so it is cleared after each test or later
     * tests in the same run would also see no fills.
     */
    @After
    public void allAdsFill() {
        System.clearProperty("ads.nofill");
    }

    /**
     * Builds an expected log entry as provider, a slash and the message passed through
     * ByteEncoder, so log("google", "No fill.") always starts with "google/".
     */
    static String log(String provider, String message) {
        return provider + "/" + new String(ByteEncoder.encode(message.getBytes()));
    }

    @Test
    public void noFillsMoveToTheNextProviderAndTheConnectedAdShowsAndCounts() throws Exception {
        // The first provider of each waterfall (Google) has no ad.
        System.setProperty("ads.nofill", "local-google-banner,local-google-interstitial,local-google-app-open,local-google-rewarded");
        Device device = Device.boot();
        assertTrue(device.runUntil(CustomDialogActivity.class, 60_000));
        device.tap("Agree");
        assertTrue(device.runUntil(MainActivity.class, 60_000));
        device.run(5_000);

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE);
        String noFill = "No fill.";
        assertEquals(log("google", noFill), prefs.getString("listBannerAdLog", ""));
        assertEquals(0, prefs.getInt("bannerAdShowCount", 0));
        assertTrue(prefs.getString("listOpenAdLog", "").startsWith(log("google", noFill) + "," + log("adx", "loaded")));
        String interstitials = prefs.getString("listInterstitialAdLog", "");
        // Only the two ends of the interstitial log are pinned: the first entry comes from google
        // whatever its message, and the last is the applovin load, with anything between left
        // open.
        assertTrue(interstitials, interstitials.startsWith("google/") && interstitials.endsWith("," + log("applovin", "loaded")));
        assertNull(AdManager.googleRewardedAd);
        // The getter is private, so it is reached by reflection, and invoke(null) works because
        // the method is static.
        Method applovinRewarded = AdManager.class.getDeclaredMethod("getApplovinRewardedAd");
        applovinRewarded.setAccessible(true);
        assertTrue(((MaxRewardedAd) applovinRewarded.invoke(null)).isReady());

        // The connected placement's primary (Google) has nothing to show: its fail-over does.
        boolean[] done = {false};
        ICSOpenVPNApplication.adManager.showPlacementAd(device.top(), 1, () -> done[0] = true, 10_000);
        device.run(2_000);
        assertTrue(done[0]);
        assertEquals(1, prefs.getInt("countConnectedAdRequest", 0));
        assertEquals(1, prefs.getInt("countConnectedInterstitial", 0));
        assertEquals("applovin:AppLovin", prefs.getString("listConnectedAdProvider", ""));

        // A disconnect while the connected ad is still pending: each caller goes on.
        boolean[] both = {false, false};
        ICSOpenVPNApplication.adManager.showPlacementAd(device.top(), 1, () -> both[0] = true, 10_000);
        ICSOpenVPNApplication.adManager.showPlacementAd(device.top(), 2, () -> both[1] = true, 10_000);
        device.run(11_000);
        assertTrue(both[0] && both[1]);
    }
}
