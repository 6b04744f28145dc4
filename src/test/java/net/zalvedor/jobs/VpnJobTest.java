package net.zalvedor.jobs;

import static org.junit.Assert.*;
import net.zalvedor.Device;
import net.zalvedor.activities.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The server list: import, connect and disconnect, as a user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class VpnJobTest {

    @Test
    public void importConnectAndDisconnect() throws Exception {
        Device device = Device.imported();
        assertTrue(device.screen().contains("  local\n"));
        device.tap("globe_animation");
        device.run(8_000);
        assertEquals("Connected", MainActivity.statusText.getText().toString());
        assertNotNull(device.dialog());
        device.tap("Not now");
        device.tap("globe_animation");
        device.run(8_000);
        assertEquals("Not connected", MainActivity.statusText.getText().toString());
        assertTrue(device.screen().contains("Tap to connect"));
    }

}
