/*
 * Wraps the "MyPrefsVPN" preferences, passing reads, edits and listener registration straight
 * through. It also keeps the seen notification ids as one comma-joined string. Ids are stored and
 * compared with their commas turned into spaces, so isDisplayed and markDisplayed always use the
 * same form.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The app's settings (the "MyPrefsVPN" preferences that ICSOpenVPNApplication opens as prefs,
 * where SplashActivity stores the remote config values), as the notification classes read them.
 */
public class SettingsStore {

    // Comma-separated ids of the notifications and announcements the user has seen.
    public static final String DISPLAYED_IDS = "displayedNotificationIds";

    private final SharedPreferences prefs;

    private SettingsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Each call makes a new wrapper over the preferences got through the application context.
     */
    public static SettingsStore of(Context context) {
        return new SettingsStore(context.getApplicationContext().getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    /**
     * A comma inside an id would split the stored list, so "a,b" is looked up as "a b". Matching
     * is by whole entry, so "1" does not match a stored "12".
     */
    public boolean isDisplayed(String id) {
        return displayedIds().contains(id.replace(",", " "));
    }

    public void markDisplayed(String id) {
        // A seen id returns early, so each id appears once. The first entry gets no leading comma.
        // commit writes synchronously before returning.
        if (isDisplayed(id)) return;
        String list = prefs.getString(DISPLAYED_IDS, "");
        String entry = id.replace(",", " ");
        prefs.edit().putString(DISPLAYED_IDS, list.isEmpty() ? entry : list + "," + entry).commit();
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * TextUtils.split gives an empty array for "", so with nothing stored no id counts as seen.
     */
    private List<String> displayedIds() {
        return Arrays.asList(TextUtils.split(prefs.getString(DISPLAYED_IDS, ""), ","));
    }
}
