/*
 * Tests FreeTimer's countdown on Robolectric's main looper, whose clock runFor advances. A
 * ServerListFragment subclass placed in the static instance records each disconnect cause instead
 * of disconnecting. remainingMs is static, and the tests read and change it directly.
 */
package features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.vpn.ui.ServerListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)

public class FreeTimerTest {

    private final List<String> disconnects = new ArrayList<>();
    private FreeTimer timer;

    @Before
    public void setUp() {
        // Replaced before each test, so disconnects land in this test's list.
        ServerListFragment.instance = new ServerListFragment() {
            @Override
            public void disconnect(String cause) {
                disconnects.add(cause);
            }
        };
        timer = FreeTimer.create();
    }

    private void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theFreeTimeRunsOutAndDisconnectsWithMaxTimer() {
        timer.setDuration(3000);
        timer.start();
        runFor(2000);
        // 3000 ms set, 2000 ms run: 1000 ms left and no disconnect yet.
        assertEquals(1000, FreeTimer.remainingMs);
        assertTrue(disconnects.isEmpty());
        runFor(1000);
        assertEquals(0, FreeTimer.remainingMs);
        assertEquals(List.of("maxTimer"), disconnects);
    }

    @Test
    public void aTopUpWhileRunningPutsTheEndLater() {
        timer.setDuration(1000);
        timer.start();
        runFor(600);
        // what MainActivity.addFreeTime does
        FreeTimer.remainingMs += 2000;
        timer.update();
        timer.stop();
        timer.start();
        runFor(2000);
        assertEquals(400, FreeTimer.remainingMs);
        assertTrue(disconnects.isEmpty());
        runFor(400);
        assertEquals(List.of("maxTimer"), disconnects);
    }

    @Test
    public void aFailedConnectionStopsTheCountdown() {
        timer.setDuration(5000);
        timer.start();
        runFor(1000);
        // After 1000 of 5000 ms the count freezes at 4000, even across the next 10 s.
        timer.onConnectionFailed();
        runFor(10000);
        assertEquals(4000, FreeTimer.remainingMs);
        assertTrue(disconnects.isEmpty());
    }
}
