package notifications;

import android.app.Activity;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import data.NotificationItem;

/**
 * Shows a fetched item in the notification drawer: it goes into the activity's
 * NotificationViewModel, which the drawer list and the badge observe.
 */
public class NotificationDisplayer {

    public static void show(Activity activity, NotificationItem item) {
        if (activity == null || item == null || activity.isFinishing() || activity.isDestroyed()
                || !(activity instanceof ViewModelStoreOwner)) {
            return;
        }
        new ViewModelProvider((ViewModelStoreOwner) activity).get(NotificationViewModel.class).addItem(item);
    }
}
