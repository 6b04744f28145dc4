package notifications;

import android.content.Context;

/**
 * Reads the announcements, which SplashActivity stores from the remote config in pref
 * "announcements" as the same JSON as the notification file, and hands them to its listeners on
 * the main looper like NotificationFetcher.
 */
public class AnnouncementFetcher extends NotificationFetcher {

    public interface AnnouncementListener extends NotificationListener {
    }

    public AnnouncementFetcher(Context context) {
        super(context);
    }

    @Override
    protected String load() {
        return store.getString("announcements", "");
    }
}
