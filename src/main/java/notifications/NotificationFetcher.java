package notifications;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import data.NotificationItem;
import data.SettingsStore;

/**
 * Fetches the notification file, at the git fail-over link (pref "allProtoFailOverGitLink")
 * joined with pref "gitNotificationFilename", as SplashActivity joins the server files. The first
 * listener starts the one fetch of this fetcher; it runs off the main thread and its results reach
 * the listeners on the main looper.
 */
public class NotificationFetcher {

    public interface NotificationListener {
        void onItem(NotificationItem item);

        void onError(Exception exception);

        // The HTTP status of an answer that carried no file.
        void onCode(int code);
    }

    protected final SettingsStore store;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<NotificationListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started = false;

    public NotificationFetcher(Context context) {
        store = SettingsStore.of(context);
    }

    public void addListener(NotificationListener listener) {
        listeners.add(listener);
        if (!started) {
            started = true;
            AsyncTask.execute(this::fetch);
        }
    }

    /**
     * Returns the JSON of the items, or null when there is none: no link set, or an answer
     * other than 200 (reported through onCode).
     */
    protected String load() throws IOException {
        String link = store.getString("allProtoFailOverGitLink", "");
        String fileName = store.getString("gitNotificationFilename", "");
        if (link.isEmpty() || fileName.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(link + fileName).openConnection();
        try {
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                handler.post(() -> {
                    for (NotificationListener listener : listeners) {
                        listener.onCode(code);
                    }
                });
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            reader.close();
            return builder.toString();
        } finally {
            connection.disconnect();
        }
    }

    private void fetch() {
        try {
            String json = load();
            if (json == null || json.trim().isEmpty()) {
                return;
            }
            List<NotificationItem> items = NotificationItem.parseList(json, store);
            handler.post(() -> {
                for (NotificationItem item : items) {
                    for (NotificationListener listener : listeners) {
                        listener.onItem(item);
                    }
                }
            });
        } catch (IOException | JSONException e) {
            handler.post(() -> {
                for (NotificationListener listener : listeners) {
                    listener.onError(e);
                }
            });
        }
    }
}
