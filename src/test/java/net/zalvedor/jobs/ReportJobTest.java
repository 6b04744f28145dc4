/*
 * Boots to the main screen, opens the report dialog from the menu, picks the second reason and
 * types a description containing quotes and a line break, then sends it. It reads the analytics
 * posts the local backend wrote under target/backend and checks that exactly one new post arrived,
 * carrying index 1 and the exact description.
 */
package net.zalvedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import net.zalvedor.Device;
import net.zalvedor.activities.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        // Files are sorted by modification time so the first before entries are the older posts
        // and the rest are new; with 4 files earlier and 5 now, before is 4 and one text is
        // returned.
        Arrays.sort(kept, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        String[] texts = new String[kept.length - before];
        for (int i = before; i < kept.length; i++) texts[i - before] = new String(Files.readAllBytes(kept[i].toPath()), "UTF-8");
        return texts;
    }

    @Test
    public void theReportReachesTheBackend() throws Exception {
        Device device = Device.boot();
        MainActivity main = MainScreenJobTest.start(device);
        int before = VpnJobTest.kept("analytics");
        MainScreenJobTest.tap(device, main, "btnMenu");
        device.run(1_000);
        MainScreenJobTest.tap(device, main, "Report a problem");
        device.run(1_000);
        ListView items = ((AlertDialog) device.dialog()).getListView();
        // Clicking row 1 picks the second reason, which the sent report must carry as i equal to
        // "1".
        items.performItemClick(items.getChildAt(1), 1, 1);
        String description = "Pages \"load\" slowly\nsince today";
        ((EditText) device.dialog().findViewById(android.R.id.edit)).setText(description);
        MainScreenJobTest.tap(device, main, "Send");
        device.run(3_000);
        assertEquals("Report Sent.", ShadowToast.getTextOfLatestToast());
        String[] sent = received(before);
        assertEquals(1, sent.length);
        JSONObject report = new JSONObject(sent[0]);
        assertEquals("1", report.getString("i"));
        assertEquals(description, report.getString("iDesc"));
    }
}
