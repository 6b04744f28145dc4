/*
 * Runs OpenVPNService against local sockets and records what a bound VpnManager listener gets:
 * each state name in order and the latest byte totals. Connecting goes through LaunchVPN with its
 * consent answered by hand, and the service is built from the intent it starts. An unreachable
 * port makes the service reconnect, and a refused consent starts nothing. Runs stop through the
 * AIDL stopVpn call, and the listener is unregistered after each test.
 */
package net.zalvedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import model.VpnProfile;
import net.zalvedor.LaunchVPN;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)

public class OpenVPNServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> states = new ArrayList<>();
    /**
     * Index 0 holds the latest total bytes in, index 1 bytes out, as passed to onBytesUpdated.
     */
    private final long[] bytes = new long[2];

    private final Listener listener = new Listener();

    class Listener implements VpnManager.VpnStatusListener, VpnManager.VpnByteListener {
        @Override
        public void onStatusMessage(String message) {
        }

        @Override
        public void onVpnStateChanged(String state, String details, int resId, ConnectionStatus level, Intent intent) {
            states.add(state);
        }

        @Override
        public void onBytesUpdated(long in, long out, long diffIn, long diffOut) {
            bytes[0] = in;
            bytes[1] = out;
        }
    }

    @After
    public void unbind() {
        VpnManager.unregister(listener);
    }

    private VpnProfile profile(int port) {
        VpnProfile profile = new VpnProfile("test " + port);
        profile.host = "127.0.0.1";
        profile.port = port;
        ProfileManager.saveProfile(app, profile);
        return profile;
    }

    /**
     * Binds the listener first so the earliest states are recorded, then starts LaunchVPN with the
     * profile UUID in the shortcut extra. Once setup returns, the consent activity has been
     * started for a result.
     */
    private ShadowActivity launch(VpnProfile profile) {
        VpnManager.bind(listener);
        Intent intent = new Intent(app, LaunchVPN.class);
        intent.putExtra("net.zalvedor.shortcutProfileUUID", profile.getUUID().toString());
        return shadowOf(Robolectric.buildActivity(LaunchVPN.class, intent).setup().get());
    }

    /**
     * Polls for up to 15 seconds of wall time because the service works on real threads. Each pass
     * sleeps 50 ms and drains the main looper so that work posted there runs before the condition
     * is read again.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out, states " + states, System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void stop(ServiceController<OpenVPNService> controller) throws Exception {
        Intent bind = new Intent(app, OpenVPNService.class).setAction("net.zalvedor.START_SERVICE");
        // Binding with the START_SERVICE action yields the IOpenVPNService binder. stopVpn(false)
        // must return true, and the wait lasts until NOPROCESS.
        assertTrue(IOpenVPNService.Stub.asInterface(controller.get().onBind(bind)).stopVpn(false));
        waitFor(() -> states.contains("NOPROCESS"));
    }

    @Test
    public void connectThenStop() throws Exception {
        // Listens on loopback with backlog 1; the thread accepts one client and echoes every byte,
        // so both byte counters can grow.
        try (ServerSocket echo = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket s = echo.accept(); InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
                    int b;
                    while ((b = in.read()) != -1) {
                        out.write(b);
                    }
                } catch (Exception ignored) {
                }
            }).start();
            ShadowActivity launch = launch(profile(echo.getLocalPort()));
            ShadowActivity.IntentForResult consent = launch.getNextStartedActivityForResult();
            // Granting consent makes LaunchVPN start the service. Robolectric only records that
            // start, so the test builds the service from the recorded intent.
            launch.receiveResult(consent.intent, Activity.RESULT_OK, null);
            Intent start = shadowOf(app).getNextStartedService();
            assertNotNull(start);
            ServiceController<OpenVPNService> controller = Robolectric.buildService(OpenVPNService.class, start).create().startCommand(0, 1);

            // Incoming bytes show the echo answered, so the stop comes after traffic has flowed
            // both ways.
            waitFor(() -> bytes[0] > 0);
            stop(controller);

            assertEquals(Arrays.asList("CONNECTING", "WAIT", "AUTH", "GET_CONFIG", "ASSIGN_IP", "ADD_ROUTES",
                    "CONNECTED", "Exiting", "NOPROCESS"), states);
            assertTrue(bytes[1] > 0);
            assertEquals("Exiting", VpnManager.lastState);
            assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        }
    }

    @Test
    public void unreachableRemoteReconnectsUntilStopped() throws Exception {
        int closedPort;
        // Opens and closes a server socket to get a port the OS just handed out and that nothing
        // now listens on.
        try (ServerSocket unused = new ServerSocket(0)) {
            closedPort = unused.getLocalPort();
        }
        VpnManager.bind(listener);
        Intent start = new Intent(app, OpenVPNService.class);
        start.putExtra(OpenVPNService.EXTRA_PROFILE_UUID, profile(closedPort).getUUID().toString());
        ServiceController<OpenVPNService> controller = Robolectric.buildService(OpenVPNService.class, start).create().startCommand(0, 1);

        waitFor(() -> Collections.frequency(states, "RECONNECTING") >= 2);
        stop(controller);

        assertEquals("CONNECTING", states.get(0));
        // After CONNECTING the next two states must both be RECONNECTING, with no CONNECTED
        // anywhere, and the list must end with Exiting then NOPROCESS.
        assertEquals(Arrays.asList("RECONNECTING", "RECONNECTING"), states.subList(1, 3));
        assertFalse(states.contains("CONNECTED"));
        assertEquals(Arrays.asList("Exiting", "NOPROCESS"), states.subList(states.size() - 2, states.size()));
    }

    @Test
    public void refusedPermissionReachesTheListenersAndStartsNothing() {
        ShadowActivity launch = launch(profile(1194));
        launch.receiveResult(launch.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        // Only the cancel state reaches the listener, currentState shares AUTH_FAILED's resource
        // id, and no service start is recorded.
        assertEquals(Arrays.asList("USER_VPN_PERMISSION_CANCELLED"), states);
        assertEquals(VpnManager.getStatusResId("AUTH_FAILED"), VpnManager.getStatusResId(VpnManager.currentState));
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
