package net.zalvedor.jobs;

import static org.junit.Assert.*;
import net.zalvedor.Device;
import net.zalvedor.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The free-time countdown disconnects when it runs out. */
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
    }
}
