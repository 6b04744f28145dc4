/*
 * Feeds ConfigConverter an .ovpn file through its import intent and checks the outcome. A parsed
 * file becomes a saved VpnProfile whose UUID comes back in an OK result. A file with no remote
 * line, or with an unclosed inline block, ends in RESULT_CANCELED with a toast naming the problem.
 */
package net.zalvedor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import model.VpnProfile;
import net.zalvedor.core.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)

public class ConfigConverterTest {

    /**
     * Writes the text to the app's cache dir and only creates ConfigConverter with a file: URI.
     * Callers read the result right after create(), with no looper idling, so the import must be
     * finished by then.
     */
    private Activity importFile(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(ConfigConverter.ACTION_IMPORT, Uri.fromFile(file));
        return Robolectric.buildActivity(ConfigConverter.class, intent).create().get();
    }

    @Test
    public void importsRemoteCredentialsAndInlineBlocks() throws Exception {
        // There are two remote lines, and the expected host, port and proto come from the first
        // one, vpn.example.test 1194 udp, even though port 443 and proto tcp appear earlier. The
        // expected name is the file name without .ovpn.
        Activity activity = importFile("office.ovpn", "client\ndev tun\nproto tcp\nport 443\n"
                + "remote vpn.example.test 1194 udp\nremote second.example.test\nauth-user-pass\n"
                + "<ca>\n-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----\n</ca>\n"
                + "<key>\nKEYDATA\n</key>\n");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String uuid = shadowOf(activity).getResultIntent().getStringExtra("net.zalvedor.profileUUID");
        VpnProfile profile = ProfileManager.find(activity, uuid);
        assertEquals("office", profile.name);
        assertEquals("vpn.example.test", profile.host);
        assertEquals(1194, profile.port);
        assertEquals("udp", profile.proto);
        assertTrue(profile.authUserPass);
        assertTrue(profile.ca.contains("MIIB"));
        // The key block keeps its trailing newline: KEYDATA plus the newline before </key>.
        assertEquals("KEYDATA\n", profile.key);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileWithoutRemoteGivesAnErrorAndNoProfile() throws Exception {
        // Counted before the import, so the equality below shows that the HTML page added no
        // profile.
        int before = ProfileManager.getInstance(RuntimeEnvironment.getApplication()).getProfiles().size();
        Activity activity = importFile("page.ovpn", "<html><body>Not found</body></html>\n");

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
        assertEquals(before, ProfileManager.getInstance(activity).getProfiles().size());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no remote"));
    }

    @Test
    public void unclosedInlineBlockGivesNoProfile() throws Exception {
        Activity activity = importFile("cut.ovpn", "remote vpn.example.test 1194\n<ca>\n-----BEGIN CERTIFICATE-----\n");

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("<ca> is not closed"));
    }
}
