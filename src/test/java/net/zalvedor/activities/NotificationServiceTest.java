/*
 * Checks NotificationService's inactivity reminder on Robolectric's simulated clock. With the
 * inactive-days preference at 3, the reminder appears exactly three days after the service starts.
 * Destroying the service before then leaves no reminder.
 */
package net.zalvedor.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)

public class NotificationServiceTest {

    /**
     * Stores gitNotificationInactiveDays as the string "3" in MyPrefsVPN, with commit so it is
     * written before the service starts. Returns the NotificationManager to inspect.
     */
    private NotificationManager startAfterDisconnect() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE).edit()
                .putString("gitNotificationInactiveDays", "3").commit();
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void theReminderComesAfterTheInactiveDays() {
        NotificationManager manager = startAfterDisconnect();
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        // One minute short of 3 days (4,319 minutes) nothing is posted; the next minute reaches
        // 4,320 minutes, when the reminder must exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(3).minusMinutes(1));
        assertNull(shadowOf(manager).getNotification(NotificationService.REMINDER_ID));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNotNull(shadowOf(manager).getNotification(NotificationService.REMINDER_ID));
    }

    @Test
    public void aConnectBeforeThenStopsTheReminder() {
        NotificationManager manager = startAfterDisconnect();
        ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(2));
        // Destroyed at day 2; idling on to day 4 then expects no reminder, so the reminder must
        // not come once the service is gone.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(2));
        assertNull(shadowOf(manager).getNotification(NotificationService.REMINDER_ID));
    }
}
