package net.zalvedor.jobs;

import static org.junit.Assert.*;
import android.app.Dialog;
import net.zalvedor.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An unreachable server's RECONNECTING states lead to the retry dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ReconnectJobTest {
    @Test
    public void unreachableServerLeadsToTheRetryDialog() throws Exception {
        System.setProperty("launch.data", Device.data("local.ovpn", "remote ${backendIp} ${vpnPort}", "remote ${backendIp} 1"));
        Device device = Device.imported();
        device.tap("globe_animation");
        device.run(100_000);
        Dialog dialog = device.dialog();
        assertNotNull(dialog);
        assertTrue(device.screen().contains("Connection Failed!"));
        assertEquals("Something went wrong, please try again...", ShadowToast.getTextOfLatestToast());
    }

}
