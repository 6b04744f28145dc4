/*
 * Shows a notification's full text in a plain dialog with a close button; the text travels in the
 * fragment arguments.
 */
package notifications;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import net.zalvedor.R;

/** The full text of a notification, opened from the drawer list. */
public class NotificationDetailDialog extends DialogFragment {

    private static final String ARG_DETAIL = "detail";

    /**
     * The text goes in arguments, not a field, because the framework recreates the fragment after
     * a rotation and restores only its arguments.
     */
    public static NotificationDetailDialog newInstance(String detail) {
        NotificationDetailDialog dialog = new NotificationDetailDialog();
        Bundle args = new Bundle();
        args.putString(ARG_DETAIL, detail);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The default applies when the key is absent or the stored value is null, so
        // newInstance(null) shows an empty message.
        String detail = requireArguments().getString(ARG_DETAIL, "");
        // The null button listener means Close only dismisses the dialog.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.notification_detail_title)
                .setMessage(detail)
                .setPositiveButton(R.string.notification_close, null)
                .create();
    }
}
