/*
 * Tests NotificationFetcher against a local HTTP server. Before each test a server starts on a
 * free port, and its /files/ URL is stored under allProtoFailOverGitLink. serve registers a file
 * body under that path. fetch names the file in gitNotificationFilename and creates a fetcher
 * whose listener appends items, HTTP codes and exceptions to three lists. Those lists are polled
 * with waitFor, which NotificationBadgeTest also uses, and the server is stopped after each test.
 */
package notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import data.NotificationItem;
import data.SettingsStore;

@RunWith(RobolectricTestRunner.class)

public class NotificationFetcherTest {

    private HttpServer server;
    private SettingsStore store;
    private Application app;
    private final List<NotificationItem> items = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = SettingsStore.of(app);
        // Port 0 asks for any free port, which is read back from getAddress when the URL is
        // stored; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        // The URL ends in /files/, matching the context paths that serve registers.
        store.edit().putString("allProtoFailOverGitLink", "http://127.0.0.1:" + server.getAddress().getPort() + "/files/").commit();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    @Test
    public void notificationFileIsParsedIntoItems() {
        serve("notifications.json", "[{\"id\":\"n1\",\"title\":\"Maintenance\",\"message\":\"Tonight\","
                + "\"detail\":\"Servers restart at 02:00\"},{\"title\":\"New servers\",\"message\":\"Three added\"}]");
        // n1 is marked before the fetch, so the first item must come back displayed while the
        // second, never marked, must not.
        store.markDisplayed("n1");
        fetch("notifications.json");
        waitFor(() -> items.size() == 2);

        assertEquals("Servers restart at 02:00", items.get(0).detail);
        assertEquals("Tonight", items.get(0).message);
        assertTrue(items.get(0).displayed);
        // Without an id the title identifies the item.
        assertEquals("New servers", items.get(1).id);
        assertFalse(items.get(1).displayed);
    }

    @Test
    public void missingFileReachesOnCodeAndBadFileOnError() {
        // No context is registered for missing.json, so the server answers 404, which must reach
        // onCode rather than onItem.
        fetch("missing.json");
        waitFor(() -> !codes.isEmpty());
        assertEquals(404, (int) codes.get(0));

        // Served with status 200 but not JSON, so the failure comes from parsing: it reaches
        // onError as a JSONException and yields no item.
        serve("broken.json", "<html>maintenance</html>");
        fetch("broken.json");
        waitFor(() -> !errors.isEmpty());
        assertTrue(errors.get(0) instanceof JSONException);
        assertTrue(items.isEmpty());
    }

    private void fetch(String fileName) {
        // No other call is made on the fetcher, so this setting, the base URL from setUp and the
        // construction are all it is given.
        store.edit().putString("gitNotificationFilename", fileName).commit();
        new NotificationFetcher(app).addListener(new NotificationFetcher.NotificationListener() {
            @Override
            public void onItem(NotificationItem item) {
                items.add(item);
            }

            @Override
            public void onError(Exception exception) {
                errors.add(exception);
            }

            @Override
            public void onCode(int code) {
                codes.add(code);
            }
        });
    }

    private void serve(String fileName, String body) {
        // Each call adds a context, and HttpServer rejects a path that is already registered, so
        // each file name can be served once per server.
        server.createContext("/files/" + fileName, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the character count, so the declared
            // length matches the body written.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time; each pass idles the main looper so
        // posted callbacks run, then sleeps 10 ms so background work can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked once more, so a condition met on the last pass still passes and
        // a real timeout fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
