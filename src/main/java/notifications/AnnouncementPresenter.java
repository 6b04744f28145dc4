package notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.zalvedor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import data.NotificationItem;
import data.SettingsStore;
import encoding.ByteEncoder;

/**
 * Shows one unseen item at a time on the main screen's status view (a banner row put on top of a
 * ViewGroup, or the text of a TextView), until the user taps it away. Each item shown is marked
 * displayed and written to the announcement seen log ("listAnnouncementSeenLog", entries
 * "id/time" joined by ",", encoded with ByteEncoder as MainActivity decodes it, and
 * "countAnnouncementSeenLog"), which the analytics report sends and then clears.
 */
public class AnnouncementPresenter {

    private static final String BANNER_TAG = "announcementBanner";

    private final View view;
    private final SettingsStore store;
    private NotificationItem shownItem;

    public AnnouncementPresenter(View view, SettingsStore store) {
        this.view = view;
        this.store = store;
    }

    public void showItem(NotificationItem item) {
        if (view == null || item == null || item.displayed || shownItem != null) {
            return;
        }
        View banner;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            banner = group.findViewWithTag(BANNER_TAG);
            if (banner == null) {
                banner = LayoutInflater.from(group.getContext()).inflate(R.layout.notification_row, group, false);
                banner.setTag(BANNER_TAG);
                group.addView(banner, 0);
            }
            ((TextView) banner.findViewById(R.id.notificationTitle)).setText(item.title);
            ((TextView) banner.findViewById(R.id.notificationMessage)).setText(item.message);
        } else if (view instanceof TextView) {
            banner = view;
            ((TextView) view).setText(item.title + "\n" + item.message);
        } else {
            return;
        }
        View shownView = banner;
        shownView.setOnClickListener(v -> {
            shownView.setVisibility(View.GONE);
            shownItem = null;
        });
        shownView.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        shownItem = item;
        item.displayed = true;
        logSeen(item);
        store.markDisplayed(item.id);
    }

    private void logSeen(NotificationItem item) {
        // The decoded log goes into a JSON string of the analytics report, and its entries are
        // split at "," and "/".
        String entry = item.id.replace(",", " ").replace("/", "-").replace("\"", "'") + "/" + formattedTime();
        String encoded = store.getString("listAnnouncementSeenLog", "");
        String list = encoded.isEmpty() ? "" : new String(ByteEncoder.decode(encoded));
        list = list.isEmpty() ? entry : list + "," + entry;
        store.edit()
                .putString("listAnnouncementSeenLog", new String(ByteEncoder.encode(list.getBytes())))
                .putInt("countAnnouncementSeenLog", store.getInt("countAnnouncementSeenLog", 0) + 1)
                .commit();
    }

    private static String formattedTime() {
        // The same fixed GMT+6 clock as SplashActivity's stored times.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+6"));
        return sdf.format(new Date());
    }
}
