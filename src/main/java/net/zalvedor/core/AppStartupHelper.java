package net.zalvedor.core;

import android.app.NotificationManager;
import android.content.Context;

import net.zalvedor.activities.NotificationService;

/**
 * The start of the app's process: the user is back, so the reminder that NotificationService
 * posted after days without a connection is withdrawn.
 */
public class AppStartupHelper {

    public void init(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NotificationService.REMINDER_ID);
    }
}
