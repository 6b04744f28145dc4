/*
 * Shows a dialog with a multi-choice list of the stored report items above a one-line description
 * field. The checked array runs parallel to items: the list's listener writes it, and sendReport
 * reads it by position. On send, the checked items and the trimmed text go to the hosting
 * BaseActivity with shouldExit false. An empty pick with empty text shows a toast instead.
 */
package common;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import net.zalvedor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "Report a problem": offers the items of pref "reportList" (comma separated, as ReportTask
 * splits it) and a description, and hands the picked items and the text to the screen's
 * sendAnalyticsReport.
 */
public class ReportDialog extends DialogFragment {

    /**
     * Starting empty means a blank pref gives a dialog with no choices, and sendReport loops over
     * nothing.
     */
    private String[] items = new String[0];
    private boolean[] checked = new boolean[0];
    private EditText descriptionInput;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreferences prefs = requireContext().getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE);
        String reportList = prefs.getString("reportList", "");
        // A blank pref keeps items empty. Otherwise "a, b ,c" becomes a, b and c; String.split
        // drops trailing empties, so "a,b," gives two items, but "a,,b" keeps an empty middle
        // item.
        if (!reportList.trim().isEmpty()) {
            items = reportList.split(",");
            for (int i = 0; i < items.length; i++) {
                items[i] = items[i].trim();
            }
        }
        // Must match items in length, since both the click listener and sendReport index by
        // position.
        checked = new boolean[items.length];

        descriptionInput = new EditText(requireContext());
        descriptionInput.setId(android.R.id.edit);
        descriptionInput.setHint(R.string.report_description_hint);
        descriptionInput.setInputType(InputType.TYPE_CLASS_TEXT);
        LinearLayout layout = new LinearLayout(requireContext());
        // 20 dp in pixels: at density 2.0 the side padding is 40 px.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, 0, padding, 0);
        layout.addView(descriptionInput, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // setMultiChoiceItems takes checked as the initial states, all false. The listener then
        // keeps it in step with each tap.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.report_title)
                .setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setView(layout)
                .setPositiveButton(R.string.report_send, (dialog, which) -> sendReport())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * The cast needs the dialog to be shown from a BaseActivity; any other host throws
     * ClassCastException on send.
     */
    private void sendReport() {
        List<String> keywords = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (checked[i]) {
                keywords.add(items[i]);
            }
        }
        // The text is trimmed, so a description of only spaces counts as empty.
        String description = descriptionInput.getText().toString().trim();
        // An empty report would make ReportTask send the analytics log in its place.
        if (keywords.isEmpty() && description.isEmpty()) {
            Toast.makeText(requireContext(), R.string.report_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        ((BaseActivity) requireActivity()).sendAnalyticsReport(false, keywords, description);
    }
}
