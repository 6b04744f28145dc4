package notifications;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import data.NotificationItem;
import data.SettingsStore;

/**
 * The items of the notification drawer and the badge, the number of them the user has not seen
 * yet. NotificationDisplayer adds what the fetchers deliver; marking an item displayed in the
 * SettingsStore (the presenter, a tap in the list) lowers the badge.
 */
public class NotificationViewModel extends AndroidViewModel {

    private final SettingsStore store;
    private final List<NotificationItem> list = new ArrayList<>();
    private final MutableLiveData<List<NotificationItem>> items = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Integer> badgeCount = new MutableLiveData<>(0);
    // Kept in a field: the preferences hold their listeners weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener displayedListener = (prefs, key) -> {
        if (SettingsStore.DISPLAYED_IDS.equals(key)) {
            refresh();
        }
    };

    public NotificationViewModel(@NonNull Application application) {
        super(application);
        store = SettingsStore.of(application);
        store.registerListener(displayedListener);
    }

    public LiveData<List<NotificationItem>> getItems() {
        return items;
    }

    public LiveData<Integer> getBadgeCount() {
        return badgeCount;
    }

    /** Adds an item, or replaces the one with the same id (a fetch made again). */
    public void addItem(NotificationItem item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id.equals(item.id)) {
                list.set(i, item);
                refresh();
                return;
            }
        }
        list.add(item);
        refresh();
    }

    private void refresh() {
        int unseen = 0;
        for (NotificationItem item : list) {
            if (!item.displayed && store.isDisplayed(item.id)) {
                item.displayed = true;
            }
            if (!item.displayed) {
                unseen++;
            }
        }
        items.setValue(new ArrayList<>(list));
        badgeCount.setValue(unseen);
    }

    @Override
    protected void onCleared() {
        store.unregisterListener(displayedListener);
    }
}
