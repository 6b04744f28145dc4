package net.zalvedor.jobs;

import static org.junit.Assert.*;
import android.app.Dialog;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import net.zalvedor.Device;
import net.zalvedor.activities.FileSelect;
import net.zalvedor.core.ProfileManager;
import net.zalvedor.core.ICSOpenVPNApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An unreachable server's RECONNECTING states lead to the retry dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ReconnectJobTest {
    @Test
    public void unreachableServerLeadsToTheRetryDialog() throws Exception {
        String data = Device.data("local.ovpn", "remote ${backendIp} ${vpnPort}", "remote ${backendIp} 1");
        // The second server's line names another certificate.
        Path servers = Paths.get(data, "servers.txt");
        Files.write(servers, new String(Files.readAllBytes(servers), "UTF-8").replace("127.0.0.2 ${vpnPort} local 10 3 Loopback CA35", "127.0.0.2 ${vpnPort} local 10 3 Loopback CA36").getBytes("UTF-8"));
        System.setProperty("launch.data", data);
        Device device = Device.imported();
        device.tap("globe_animation");
        device.run(100_000);
        Dialog dialog = device.dialog();
        assertNotNull(dialog);
        assertTrue(device.screen().contains("Connection Failed!"));
        assertEquals("Something went wrong, please try again...", ShadowToast.getTextOfLatestToast());
        // A second failure in a row refetches the server line, naming the server that failed.
        int asked = VpnJobTest.kept("api");
        device.tap("Try Again");
        device.run(100_000);
        assertEquals(asked + 1, VpnJobTest.kept("api"));
        assertTrue(ICSOpenVPNApplication.prefs.getString("serverIPUDP", ""), ICSOpenVPNApplication.prefs.getString("serverIPUDP", "").startsWith("P5 tcp 127.0.0.2 "));
        // Its new certificate drops the profiles, and the file chooser asks for a config.
        assertTrue(ProfileManager.getInstance(RuntimeEnvironment.getApplication()).getProfiles().isEmpty());
        assertTrue(device.top() instanceof FileSelect);
    }

}
