/*
 * Checks how announcements flow from a fetch to the unseen badge and a detail dialog. Three items
 * are stored under "announcements", with a1 already marked displayed. An AnnouncementFetcher
 * reports each item to NotificationDisplayer and, while the item is not yet displayed, to the
 * presenter. Once the view model holds all three items, the badge and the seen log are checked.
 * The third item is then clicked through a NotificationAdapter to open its detail dialog, and the
 * badge must drop to zero.
 */
package notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import data.NotificationItem;
import data.SettingsStore;
import encoding.ByteEncoder;

@RunWith(RobolectricTestRunner.class)

public class NotificationBadgeTest {

    @Test
    public void badgeCountsTheFetchedItemsNotYetSeen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingsStore store = SettingsStore.of(activity);
        // Only a3 carries a detail, which is the text the dialog opened at the end must show.
        store.edit().putString("announcements", "[{\"id\":\"a1\",\"title\":\"Old\"},"
                + "{\"id\":\"a2\",\"title\":\"Welcome\"},{\"id\":\"a3\",\"title\":\"Update\",\"detail\":\"Version 2 is out\"}]").commit();
        store.markDisplayed("a1");
        AnnouncementPresenter presenter = new AnnouncementPresenter(new FrameLayout(activity), store);
        // As MainActivity listens: into the drawer, and onto the presenter while unseen.
        new AnnouncementFetcher(activity).addListener(new AnnouncementFetcher.AnnouncementListener() {
            @Override
            public void onItem(NotificationItem item) {
                NotificationDisplayer.show(activity, item);
                if (!item.displayed) {
                    presenter.showItem(item);
                }
            }

            @Override
            public void onError(Exception exception) {
            }

            @Override
            public void onCode(int code) {
            }
        });
        NotificationViewModel viewModel = new ViewModelProvider(activity).get(NotificationViewModel.class);
        // waitFor pumps the main looper until the view model lists all three items, and fails
        // after ten seconds.
        NotificationFetcherTest.waitFor(() -> viewModel.getItems().getValue().size() == 3);

        // a1 was seen before, the presenter shows a2 and keeps a3 back while a2 is up.
        assertEquals(1, (int) viewModel.getBadgeCount().getValue());
        // The seen log is stored encoded, so it is decoded with ByteEncoder before its first entry
        // is compared; the count of 1 means a single entry was logged.
        assertEquals(1, store.getInt("countAnnouncementSeenLog", 0));
        assertTrue(new String(ByteEncoder.decode(store.getString("listAnnouncementSeenLog", ""))).startsWith("a2/"));

        NotificationAdapter adapter = new NotificationAdapter(item ->
                NotificationDetailDialog.newInstance(item.detail).show(activity.getSupportFragmentManager(), "notification_detail"));
        adapter.submitList(viewModel.getItems().getValue());
        NotificationAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Position 2 binds a3, the only item with a detail.
        adapter.onBindViewHolder(holder, 2);
        holder.itemView.performClick();
        // The dialog is shown through the fragment manager, whose transaction runs on the main
        // looper, so the looper is idled before the badge and dialog are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Opening a3, the one item left unseen, takes the badge from 1 to 0.
        assertEquals(0, (int) viewModel.getBadgeCount().getValue());
        assertEquals("Version 2 is out", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
