/*
 * Tests ReportDialog shown over a BaseActivity subclass whose sendAnalyticsReport only records its
 * arguments, so each test can read what the dialog reported. The report choices come from the
 * reportList preference. showReport seeds that preference, shows the dialog and runs the main
 * looper so the dialog exists. send types a description and presses the positive button.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)

public class ReportDialogTest {

    public static class Host extends BaseActivity {
        /**
         * Stays null unless a report is sent, which anEmptyReportIsNotSent relies on.
         */
        List reportItem;
        String itemDescription;

        @Override
        public void sendAnalyticsReport(boolean shouldExit, List reportItem, String itemDescription) {
            this.reportItem = reportItem;
            this.itemDescription = itemDescription;
        }
    }

    private Host host;
    private AlertDialog dialog;

    private void showReport() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        // commit writes at once, before the dialog reads the list; the three items have uneven
        // spaces after the commas, yet the list shows 3 and the reported names come back trimmed.
        host.getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE).edit()
                .putString("reportList", "Slow speed, Disconnects,Ads on screen").commit();
        ReportDialog report = new ReportDialog();
        report.show(host.getSupportFragmentManager(), "report");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) report.getDialog();
    }

    private void send(String description) {
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(description);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePickedItemsAndTheDescriptionAreReported() {
        showReport();
        ListView list = dialog.getListView();
        assertEquals(3, list.getCount());
        // Checks positions 0 and 2, which must come back as Slow speed and Ads on screen in list
        // order.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        // The surrounding spaces must be trimmed from the reported description.
        send(" no sites open ");
        assertEquals(Arrays.asList("Slow speed", "Ads on screen"), host.reportItem);
        assertEquals("no sites open", host.itemDescription);
    }

    @Test
    public void anEmptyReportIsNotSent() {
        showReport();
        // With nothing picked and only blanks typed, sendAnalyticsReport is never called.
        send("  ");
        assertNull(host.reportItem);
    }
}
