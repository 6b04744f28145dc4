package net.zalvedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Plays the device for the start (Launch) and the job tests: the backend stand-in, a device
 * fingerprint, the Application, the launcher activity, and then what Android would do while the
 * app runs: it turns the main looper, starts the activities and services the app asks for,
 * delivers activity results, answers the VPN consent as the user would, and taps, prints and
 * saves the screen.
 */
public class Device {
    public static Backend backend;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Each screen opened for a result, with the screen that started it. */
    private final Map<ActivityController<? extends Activity>, ActivityController<? extends Activity>> starters = new HashMap<>();
    /** Finished screens' results, in the order they finished, each waiting until its starter is on top. */
    private final List<Result> results = new ArrayList<>();
    /** The open screen that first used each request code: Robolectric keeps one list of starts for all screens. */
    private final Map<Integer, ActivityController<? extends Activity>> codeOwners = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<String> toasts = new ArrayList<>();
    private int shots = 0;

    /** Starts the backend, plays a device and creates the Application; then the launcher. */
    @SuppressWarnings("unchecked")
    public static Device boot() throws Exception {
        if (backend != null && !backend.dataDir().equals(new File(System.getProperty("launch.data", "stubs/data")))) {
            backend.stop();
            backend = null;
        }
        if (backend == null) {
            backend = Backend.start(new File(System.getProperty("launch.data", "stubs/data")));
        }
        System.setProperty("remoteconfig.url", backend.getUrl() + "/remote-config");
        ShadowBuild.setFingerprint("zalvedor/device/generic:15/AP3A/1:user/release-keys");
        Application app = RuntimeEnvironment.getApplication();
        // As Android does, the manifest's content providers start before the Application.
        for (android.content.pm.ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<? extends android.content.ContentProvider>) Class.forName(p.name)).create(p);
        }
        // The user has allowed what the app asks for (notifications).
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        app.onCreate();
        // The user's downloaded configs (the data's .ovpn files) lie on the device's storage.
        File storage = android.os.Environment.getExternalStorageDirectory();
        storage.mkdirs();
        for (File f : new File(System.getProperty("launch.data", "stubs/data")).listFiles((d, n) -> n.endsWith(".ovpn"))) {
            try (java.io.InputStream in = new java.net.URL(backend.getUrl() + "/files/" + f.getName()).openStream()) {
                java.nio.file.Files.copy(in, new File(storage, f.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Device device = new Device();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        device.open(launcher, -1, null);
        return device;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The open activities' controllers, bottom first, to move them through their lifecycle (to the background and back). */
    public List<ActivityController<? extends Activity>> controllers() {
        return java.util.Collections.unmodifiableList(stack);
    }

    /** Runs the device for the given simulated time, letting background threads work too. */
    public void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
            route();
        }
    }

    /** Runs until an activity of the given class is on top, or the time is up. */
    public boolean runUntil(Class<? extends Activity> cls, long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            if (cls.isInstance(top())) return true;
            run(50);
        }
        return cls.isInstance(top());
    }

    private void route() throws Exception {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && (toasts.isEmpty() || !toasts.get(toasts.size() - 1).equals(toast))) {
            toasts.add(toast);
            System.out.println("[toast] " + toast);
        }
        Application app = RuntimeEnvironment.getApplication();
        // A screen that starts others while opening does so in the next pass, on top.
        ActivityController<? extends Activity> onTop = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while (onTop != null && (next = shadowOf(onTop.get()).getNextStartedActivityForResult()) != null) forResult.add(next);
        // The application's list holds the activities' starts too: open only the others.
        List<Intent> others = new ArrayList<>();
        Intent fromApp;
        while ((fromApp = shadowOf(app).getNextStartedActivity()) != null) {
            final Intent started = fromApp;
            if (forResult.stream().noneMatch(r -> r.intent.filterEquals(started))) others.add(fromApp);
        }
        for (ShadowActivity.IntentForResult r : forResult) {
            // Started by the screen whose request code it is (androidx gives each screen its own),
            // else by the one on top.
            ActivityController<? extends Activity> starter = codeOwners.get(r.requestCode);
            if (starter == null || !stack.contains(starter)) codeOwners.put(r.requestCode, starter = onTop);
            open(r.intent, r.requestCode, starter);
        }
        for (Intent intent : others) open(intent, -1, null);
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) startService(service);
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) close(c, i);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode, ActivityController<? extends Activity> starter) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = intent.getComponent();
        if (cn == null && intent.getAction() != null) {
            android.content.pm.ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && app.getPackageName().equals(ri.activityInfo.packageName)) {
                cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
        }
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            // Outside the app: the system's VPN consent is answered as the user would (OK);
            // other outside screens (store, share, mail) only show in the log.
            System.out.println("[outside] " + intent);
            if (requestCode >= 0) {
                shadowOf(starter.get()).receiveResult(intent, Activity.RESULT_OK, new Intent());
            }
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        if (requestCode >= 0) starters.put(c, starter);
        System.out.println("[activity] " + cls.getSimpleName());
    }

    private void close(ActivityController<? extends Activity> c, int index) {
        Activity finished = c.get();
        stack.remove(index);
        ActivityController<? extends Activity> starter = starters.remove(c);
        c.pause().stop().destroy();
        if (starter != null) {
            results.add(new Result(starter, finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent()));
        }
        results.removeIf(r -> !stack.contains(r.starter()));
        if (index > 0 && index == stack.size() && !top().isFinishing()) {
            // As on Android, the screen back on top gets its results before it resumes, in the order they finished.
            ActivityController<? extends Activity> back = stack.get(index - 1);
            for (Result r : new ArrayList<>(results)) {
                if (r.starter() != back) continue;
                results.remove(r);
                shadowOf(back.get()).receiveResult(r.request(), r.code(), r.data());
            }
            back.resume();
        }
    }

    private record Result(ActivityController<? extends Activity> starter, Intent request, int code, Intent data) {}

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        ComponentName cn = intent.getComponent();
        if (cn == null) return;
        ServiceController<? extends Service> c = services.get(cn.getClassName());
        if (c == null) {
            c = Robolectric.buildService((Class<? extends Service>) Class.forName(cn.getClassName()), intent).create();
            services.put(cn.getClassName(), c);
        }
        // Binds find the service by their intent (one default would serve every service the same binder).
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, cn, c.get().onBind(intent));
        c.withIntent(intent).startCommand(0, 1);
    }

    /** Taps a view by its id name, or a button (of a dialog or the screen) by its text, or "back". */
    public void tap(String what) {
        if (what.equals("back")) {
            top().onBackPressed();
            return;
        }
        Dialog dialog = dialog();
        if (dialog != null && click(dialog.getWindow().getDecorView(), what)) return;
        Activity a = top();
        int id = a.getResources().getIdentifier(what, "id", a.getPackageName());
        View v = id == 0 ? null : a.findViewById(id);
        if (v != null) {
            v.performClick();
            return;
        }
        if (!click(a.getWindow().getDecorView(), what)) throw new IllegalStateException("nothing to tap: " + what);
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equalsIgnoreCase(((TextView) v).getText().toString())) {
            View target = v;
            while (!target.isClickable() && target.getParent() instanceof View) {
                if (target.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    return list.performItemClick(target, position, list.getItemIdAtPosition(position));
                }
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (click(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The texts on screen: the top activity's, then a showing dialog's. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        if (a != null) {
            sb.append("== ").append(a.getClass().getSimpleName()).append('\n');
            texts(a.getWindow().getDecorView(), sb);
        }
        Dialog d = dialog();
        if (d != null) {
            sb.append("== dialog\n");
            texts(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) sb.append("  ").append(t.replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }

    /** Writes the screen (and a showing dialog over it) to target/screens/. */
    public File shot(String label) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawARGB(90, 0, 0, 0);
            canvas.save();
            canvas.translate(Math.max(0, (b.getWidth() - dv.getWidth()) / 2f), Math.max(0, (b.getHeight() - dv.getHeight()) / 2f));
            dv.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, String.format("%02d-%s.png", ++shots, label.replaceAll("[^A-Za-z0-9_-]", "_")));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Prints the screen and saves it. */
    public void show(String label) throws Exception {
        System.out.println(screen());
        System.out.println("[screenshot] " + shot(label));
    }

    /** A copy of the backend's data with one file's texts replaced (pairs of from, to). */
    public static String data(String file, String... fromTo) throws Exception {
        Path dir = Files.createTempDirectory("data");
        try (Stream<Path> files = Files.list(new File("stubs/data").toPath())) {
            for (Path f : (Iterable<Path>) files::iterator) Files.copy(f, dir.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        Path f = dir.resolve(file);
        String text = new String(Files.readAllBytes(f), "UTF-8");
        for (int i = 0; i < fromTo.length; i += 2) {
            org.junit.Assert.assertTrue(fromTo[i], text.contains(fromTo[i]));
            text = text.replace(fromTo[i], fromTo[i + 1]);
        }
        Files.write(f, text.getBytes("UTF-8"));
        return dir.toString();
    }

    /** Boots, agrees, imports local.ovpn through the file chooser and comes back to the list. */
    public static Device imported() throws Exception {
        Device device = boot();
        device.runUntil(net.zalvedor.fragments.CustomDialogActivity.class, 20_000);
        device.tap("Agree");
        device.runUntil(net.zalvedor.activities.MainActivity.class, 60_000);
        device.run(15_000);
        device.importLocal();
        return device;
    }

    /** Chooses local.ovpn in the open file chooser, then closes the choosers that follow. */
    public void importLocal() throws Exception {
        tap("local.ovpn");
        run(8_000);
        while (top() instanceof net.zalvedor.activities.FileSelect) {
            tap("back");
            run(8_000);
        }
    }
}
