package data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One notification or announcement. The notification file and the "announcements" pref hold the
 * same JSON: an array of objects with "id", "title", "message" and "detail".
 */
public class NotificationItem {

    public String id;
    public String title;
    public String message;
    public String detail;
    // True once the user has seen the item: the presenter showed it or it was opened from the
    // list. It is kept by id in the SettingsStore, so a fetched item that was seen before comes
    // back displayed.
    public boolean displayed;

    public NotificationItem(String id, String title, String message, String detail) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.detail = detail;
    }

    /**
     * Reads the items of a JSON array. An item without an "id" takes its title as id, so that
     * it can still be marked displayed.
     */
    public static List<NotificationItem> parseList(String json, SettingsStore store) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<NotificationItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            String title = object.optString("title", "");
            String id = object.optString("id", "");
            if (id.isEmpty()) {
                id = title;
            }
            NotificationItem item = new NotificationItem(id, title,
                    object.optString("message", ""), object.optString("detail", ""));
            item.displayed = store.isDisplayed(id);
            items.add(item);
        }
        return items;
    }
}
