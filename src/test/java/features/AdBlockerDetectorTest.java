/*
 * Tests AdBlockerDetector against network state faked through Robolectric shadows. The fakes are
 * the active network's LinkProperties and NetworkCapabilities, the Global private DNS settings,
 * and the JVM proxy properties. detect passes a callback that stores the result in a field. Each
 * test reads that field straight after the call, so the callback must run before detect returns.
 * The MyPrefsVPN preferences switch single checks off and receive saved results.
 */
package features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.os.Process;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)

public class AdBlockerDetectorTest {

    private Activity activity;
    private ConnectivityManager cm;
    private SharedPreferences prefs;
    private AdBlockerDetector.DetectionResult result;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        prefs = activity.getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // System properties are process-wide and outlive a test, so a proxy set in one test would
        // otherwise appear in the next.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void detect() {
        AdBlockerDetector.detect(activity, r -> result = r);
    }

    private LinkProperties linkProperties() {
        LinkProperties linkProperties = new LinkProperties();
        // Attaches a fresh LinkProperties to the active network; tests set fields on the returned
        // object after this call and expect the detector to see them.
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), linkProperties);
        return linkProperties;
    }

    /**
     * Marks the active network as a VPN owned by the given uid; the linkProperties call replaces
     * any earlier link properties with tun0 as the interface.
     */
    private void vpnOwnedBy(int uid) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        capabilities.setOwnerUid(uid);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        linkProperties().setInterfaceName("tun0");
    }

    @Test
    public void privateDnsServerOfTheNetworkIsDetectedAndSaved() {
        LinkProperties linkProperties = linkProperties();
        // Both the private DNS flag and the server name are set; the name becomes the reported
        // provider.
        linkProperties.setUsePrivateDns(true);
        linkProperties.setPrivateDnsServerName("dns.adguard.com");
        detect();
        assertEquals(AdBlockerDetector.Type.PRIVATE_DNS, result.type);
        assertEquals("dns.adguard.com", result.provider);
        // The value is read back right after this call with no commit, so saveResult applies the
        // edit itself and stores the flag as the string "true".
        AdBlockerDetector.saveResult(prefs.edit(), result);
        assertEquals("true", prefs.getString("adBlockerDetected", ""));
    }

    @Test
    public void privateDnsHostnameModeOfTheSettingsIsDetected() {
        // No link properties are set here, so the hostname in the settings alone must lead to
        // PRIVATE_DNS.
        Settings.Global.putString(activity.getContentResolver(), "private_dns_mode", "hostname");
        Settings.Global.putString(activity.getContentResolver(), "private_dns_specifier", "family.dns.example");
        detect();
        assertEquals(AdBlockerDetector.Type.PRIVATE_DNS, result.type);
        assertEquals("family.dns.example", result.provider);
    }

    @Test
    public void proxyOfTheProcessIsDetected() {
        System.setProperty("http.proxyHost", "10.1.2.3");
        System.setProperty("http.proxyPort", "8080");
        detect();
        assertEquals(AdBlockerDetector.Type.PROXY, result.type);
        // The detail joins host and port with a colon after the Proxy label.
        assertEquals("Proxy: 10.1.2.3:8080", result.detail);
    }

    @Test
    public void switchedOffChecksAreSkippedAndAnotherAppsVpnIsFound() {
        // The switches hold the string "false". A proxy and private DNS are both present below but
        // their checks are off, so the VPN is what gets reported, with its interface name as
        // provider.
        prefs.edit().putString("adBlockerCheckDns", "false").putString("adBlockerCheckProxy", "false").commit();
        System.setProperty("http.proxyHost", "10.1.2.3");
        vpnOwnedBy(Process.myUid() + 1);
        Settings.Global.putString(activity.getContentResolver(), "private_dns_mode", "hostname");
        Settings.Global.putString(activity.getContentResolver(), "private_dns_specifier", "dns.adguard.com");
        detect();
        assertEquals(AdBlockerDetector.Type.VPN, result.type);
        assertEquals("tun0", result.provider);
    }

    @Test
    public void theAppsOwnVpnIsNoBlocker() {
        // A VPN whose owner uid is this process's own is not counted: detected is false and the
        // type is NONE.
        vpnOwnedBy(Process.myUid());
        detect();
        assertFalse(result.detected);
        assertEquals(AdBlockerDetector.Type.NONE, result.type);
    }
}
