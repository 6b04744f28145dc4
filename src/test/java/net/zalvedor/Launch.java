package net.zalvedor;

import net.zalvedor.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): `mvn -q test -Dtest=Launch`. Starts the app as a device would and runs
 * it until the main screen shows, then makes the taps of -Dlaunch.taps (comma-separated: a view
 * id name, a button's or a list item's text, or "back"), printing and saving the screen after each.
 * -Dlaunch.data names the backend's data folder (default stubs/data); -Dlaunch.log=true prints the
 * app's log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class Launch {
    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("launch.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        Device device = Device.boot();
        device.runUntil(MainActivity.class, 120_000);
        device.run(Long.getLong("launch.settle", 15_000));
        device.show("start");
        for (String tap : System.getProperty("launch.taps", "").split(",")) {
            if (tap.trim().isEmpty()) continue;
            System.out.println("[tap] " + tap.trim());
            device.tap(tap.trim());
            device.run(Long.getLong("launch.settle", 15_000));
            device.show(tap.trim());
        }
    }
}
