package net.zalvedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import net.zalvedor.Device;
import net.zalvedor.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {

    @After
    public void defaultData() {
        if (Device.backend != null) Device.backend.stop();
        Device.backend = null;
        System.clearProperty("launch.data");
    }

    /** What the backend kept of the analytics posts since the given count. */
    static String[] received(int before) throws Exception {
        File[] kept = new File("target/backend").listFiles((d, n) -> n.startsWith("analytics-"));
        Arrays.sort(kept, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        String[] texts = new String[kept.length - before];
        for (int i = before; i < kept.length; i++) texts[i - before] = new String(Files.readAllBytes(kept[i].toPath()), "UTF-8");
        return texts;
    }

    static int count() {
        File[] kept = new File("target/backend").listFiles((d, n) -> n.startsWith("analytics-"));
        return kept == null ? 0 : kept.length;
    }

    @Test
    public void theReportReachesTheBackend() throws Exception {
        Device device = Device.boot();
        MainActivity main = MainScreenJobTest.start(device);
        int before = count();
        MainScreenJobTest.tap(device, main, "btnMenu");
        device.run(1_000);
        MainScreenJobTest.tap(device, main, "Report a problem");
        device.run(1_000);
        ListView items = ((AlertDialog) device.dialog()).getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        ((EditText) device.dialog().findViewById(android.R.id.edit)).setText("Pages load slowly");
        MainScreenJobTest.tap(device, main, "Send");
        device.run(3_000);
        assertEquals("Report Sent.", ShadowToast.getTextOfLatestToast());
        String[] sent = received(before);
        assertEquals(1, sent.length);
        assertTrue(sent[0], sent[0].contains("\"i\":\"1\"") && sent[0].contains("\"iDesc\":\"Pages load slowly\""));
    }

    @Test
    public void theAnalyticsLogIsUploadedAndCleared() throws Exception {
        // The app was stopped during a session: its next start logs that session and uploads the log.
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE);
        prefs.edit().putString("status", "connected").putString("connect_time", "2025-01-01 10:00:00")
                .putInt("countOpenAd", 4).commit();
        int before = count();
        Device device = Device.boot();
        MainScreenJobTest.start(device);
        device.run(3_000);
        String[] sent = received(before);
        assertEquals(1, sent.length);
        assertTrue(sent[0], sent[0].contains("\"connect_time\": \"2025-01-01 10:00:00\"") && sent[0].contains("\"disconnectCause\": \"error\""));
        assertFalse(new File(app.getFilesDir(), "logFile.txt").exists());
        assertEquals("disconnected", prefs.getString("status", ""));
        assertEquals(0, prefs.getInt("countOpenAd", -1));
    }
}
