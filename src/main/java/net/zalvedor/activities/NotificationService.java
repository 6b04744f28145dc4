/*
 * Schedules one delayed reminder on a main-thread Handler and stops the service once the reminder
 * is posted. Each start command reads the day count from the MyPrefsVPN preferences, removes any
 * pending reminder and posts a new one, so another start restarts the whole wait. onDestroy
 * removes the pending reminder, so stopping the service cancels it.
 */
package net.zalvedor.activities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import net.zalvedor.R;

/**
 * The reminder after pref "gitNotificationInactiveDays" days without a connection. MainActivity
 * starts it on disconnect and stops it on connect; if it runs that long, it posts one
 * notification that opens the app, then stops.
 */
public class NotificationService extends Service {

    public static final int REMINDER_ID = 3;
    /**
     * One day is 86,400,000 ms; the long first factor keeps the product in long arithmetic.
     */
    static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reminder = this::postReminder;
    private int inactiveDays;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE);
        // An empty or blank value turns the reminder off: the service stops and is not restarted.
        String days = prefs.getString("gitNotificationInactiveDays", "").trim();
        if (days.isEmpty()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A value that is not a whole number makes parseInt throw NumberFormatException here.
        inactiveDays = Integer.parseInt(days);
        handler.removeCallbacks(reminder);
        // DAY_MS is a long, so the delay is computed in long; 3 days gives 259,200,000 ms.
        handler.postDelayed(reminder, inactiveDays * DAY_MS);
        return START_STICKY;
    }

    private void postReminder() {
        // getLaunchIntentForPackage can return null, and the notification is then posted with no
        // tap action.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "openvpn_newstat")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.inactive_reminder_text, inactiveDays))
                .setAutoCancel(true);
        if (launch != null) {
            // Android 12 and later require a mutability flag on a PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes any existing one that has request code 0.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id REMINDER_ID replaces a reminder that is still shown instead of adding a
        // second one.
        manager.notify(REMINDER_ID, builder.build());
        stopSelf();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(reminder);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
