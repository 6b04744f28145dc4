/*
 * Runs the app's launch chain from a fresh boot in Robolectric and checks where it stops and what
 * it stores. Before each test the splash activity's static flags and the ViewModel factory
 * singleton are reset, so every test starts like a new process. data() copies the backend data
 * into a temp directory, edits remote-config values, stops any running backend and points
 * launch.data at the copy. Tests then agree to consent and check the top activity, the screen
 * text, the stored server-line fields and how many API request files the backend kept.
 */
package net.zalvedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import net.zalvedor.Ads.SplashActivity;
import net.zalvedor.Device;
import net.zalvedor.activities.MainActivity;
import net.zalvedor.fragments.CustomDialogActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2, the splash chain: internet check, remote config, consent, the checks and their dialogs,
 * the server line (API, domain, git, fail-over list), the update check, the open ad, the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {
    // the API's line (stubs/data/servers.txt) names the backend's VPN port, which is set per run
    private static String apiLine() {
        // Uses the running backend's VPN port, so it is only valid once a backend exists, and it
        // must equal the serverIPUDP the splash stores from the API.
        return "P5 tcp 127.0.0.1 " + Device.backend.getVpnPort() + " local 10 3 Loopback CA35";
    }

    @Before
    public void freshProcess() throws Exception {
        // Each test is a new start of the app's process: the splash's statics start over, and
        // so does the view-model factory, which keeps the first Application it was given.
        viewModelFactory();
        // The private static booleans are cleared by reflection, and setBoolean(null, ...) works
        // because the fields are static.
        for (String name : new String[]{"flowStarted", "configReady", "updateChecked", "openAdShown"}) {
            Field f = SplashActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
        SplashActivity.requestReason = "";
        SplashActivity.instance = null;
        // A device has an ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void defaultBackend() throws Exception {
        viewModelFactory();
        // Only tests that called data() have launch.data set, so only their backend is stopped
        // here, and the default backend of the other tests is left running.
        if (System.getProperty("launch.data") == null) return;
        System.clearProperty("launch.data");
        Device.backend.stop();
        Device.backend = null;
    }

    private static void viewModelFactory() throws Exception {
        // The factory's private static singleton is nulled by reflection so that the next use
        // creates a new factory.
        Field f = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the backend on a copy of stubs/data with the given remote-config values ("key", "value", ...). */
    private static void data(String... config) throws Exception {
        Path dir = Files.createTempDirectory("splash-data");
        for (File f : new File("stubs/data").listFiles()) Files.copy(f.toPath(), dir.resolve(f.getName()));
        Path rc = dir.resolve("remote-config.json");
        String json = new String(Files.readAllBytes(rc), StandardCharsets.UTF_8);
        for (int i = 0; i < config.length; i += 2) {
            // Each key and value pair replaces the first quoted value of that key, so
            // ("maintenanceMode", "true") sets that entry to "true" whatever it held.
            // quoteReplacement keeps the $ in values such as ${backendHost}/gone literal instead
            // of reading it as a group reference. A key missing from the file leaves the JSON
            // unchanged, and an odd argument count throws on config[i + 1].
            json = json.replaceFirst("\"" + config[i] + "\": \"[^\"]*\"", java.util.regex.Matcher.quoteReplacement("\"" + config[i] + "\": \"" + config[i + 1] + "\""));
        }
        Files.write(rc, json.getBytes(StandardCharsets.UTF_8));
        if (Device.backend != null) Device.backend.stop();
        Device.backend = null;
        System.setProperty("launch.data", dir.toString());
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE);
    }

    private static Device agreeAndRun() throws Exception {
        Device device = Device.boot();
        // Both waits are capped at 20 simulated seconds and their results are ignored, so each
        // caller checks the top activity itself.
        device.runUntil(CustomDialogActivity.class, 20_000);
        device.tap("Agree");
        device.runUntil(MainActivity.class, 20_000);
        return device;
    }

    private static int apiRequests() {
        // One api- file is counted per API request the backend kept, and a missing folder gives 0
        // because list returns null for it.
        String[] kept = new File("target/backend").list((d, n) -> n.startsWith("api-"));
        return kept == null ? 0 : kept.length;
    }

    @Test
    public void consentThenServerLineStoredThenMainScreen() throws Exception {
        int before = apiRequests();
        Device device = agreeAndRun();
        assertTrue(device.screen(), device.top() instanceof MainActivity);
        assertTrue(prefs().getBoolean("Agree", false));
        assertEquals(apiLine(), prefs().getString("serverIPUDP", ""));
        assertEquals("P5", prefs().getString("currentProto", ""));
        assertEquals("CA35", prefs().getString("certificate", ""));
        assertEquals(before + 1, apiRequests());
    }

    // Each stage of the server line takes over when the one before fails.

    @Test
    public void domainTakesOverFromApi() throws Exception {
        data("apiIP", "${backendHost}/gone");
        int before = apiRequests();
        agreeAndRun();
        // Although the API address points to a missing path, the stored line and the API request
        // count match the default run, and apiExceptionR stays empty.
        assertEquals(apiLine(), prefs().getString("serverIPUDP", ""));
        assertEquals(before + 1, apiRequests());
        assertTrue(prefs().getString("apiExceptionR", "").isEmpty());
    }

    @Test
    public void gitTakesOverFromApiAndDomain() throws Exception {
        data("apiIP", "${backendHost}/gone", "domainName", "${backendHost}/gone", "defaultFailOverGitFilename", "git.json");
        // git.json is written into the copied directory after data() has set launch.data to that
        // directory.
        Files.write(new File(System.getProperty("launch.data"), "git.json").toPath(),
                "{\"servers\": \"P5 tcp 127.0.0.1 11194 git 10 3 Loopback CA35\"}".getBytes(StandardCharsets.UTF_8));
        Device device = agreeAndRun();
        assertTrue(device.top() instanceof MainActivity);
        assertEquals("P5 tcp 127.0.0.1 11194 git 10 3 Loopback CA35", prefs().getString("serverIPUDP", ""));
        // The failed API and domain steps leave an apiExceptionR that contains a dash.
        assertTrue(prefs().getString("apiExceptionR", "").contains("-"));
    }

    @Test
    public void failOverListTakesOverFromGit() throws Exception {
        data("apiIP", "${backendHost}/gone", "domainName", "${backendHost}/gone", "defaultFailOverGitFilename", "missing.json",
                "defaultFailOverIP", "P5 tcp 127.0.0.1 11194 listed 10 3 Loopback CA35");
        Device device = agreeAndRun();
        assertTrue(device.top() instanceof MainActivity);
        assertEquals("P5 tcp 127.0.0.1 11194 listed 10 3 Loopback CA35", prefs().getString("serverIPUDP", ""));
        // The missing git file leaves gitExceptionR non-empty, and the line then comes from
        // defaultFailOverIP.
        assertFalse(prefs().getString("gitExceptionR", "").isEmpty());
    }

    @Test
    public void configWithoutFetchIntervalIsStoredAndGoesOn() throws Exception {
        data("minimumFetchIntervalInSeconds", "");
        assertTrue(agreeAndRun().top() instanceof MainActivity);
        assertFalse(prefs().getString("lastRemoteDataFetchTime", "").isEmpty());
    }

    // The dialogs that stop the chain.

    @Test
    public void maintenanceStopsAtItsDialog() throws Exception {
        data("maintenanceMode", "true");
        int before = apiRequests();
        Device device = agreeAndRun();
        assertTrue(device.top() instanceof SplashActivity);
        assertTrue(device.screen(), device.screen().contains("The servers are under maintenance. Please try again later."));
        // The API request count is unchanged, because maintenance stops the chain before the
        // server line is fetched.
        assertEquals(before, apiRequests());
    }

    @Test
    public void blockedDeviceStopsAtItsDialog() throws Exception {
        data("blockUIDList", "ffff0000,a1b2c3d4e5f60718");
        Device device = agreeAndRun();
        assertTrue(device.top() instanceof SplashActivity);
        assertTrue(device.screen(), device.screen().contains("This service is currently unavailable."));
    }

    @Test
    public void offlineDialogThenTryAgainGoesOn() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the internet check fail before consent, and the saved
        // network info is restored before Try Again is tapped.
        shadowOf(cm).setActiveNetworkInfo(null);
        Device device = Device.boot();
        device.run(1000);
        assertTrue(device.screen(), device.screen().contains("Please check your internet connection"));
        shadowOf(cm).setActiveNetworkInfo(online);
        device.tap("Try Again");
        device.runUntil(CustomDialogActivity.class, 20_000);
        device.tap("Agree");
        assertTrue(device.screen(), device.runUntil(MainActivity.class, 20_000));
    }

    @Test
    public void remoteConfigFailureAsksConsentOnceThenOfflineDialog() throws Exception {
        data();
        // Deleting remote-config.json from the copy makes the config fetch fail, and the chain
        // must end on the splash activity with the offline message.
        Files.delete(new File(System.getProperty("launch.data"), "remote-config.json").toPath());
        Device device = agreeAndRun();
        assertTrue(device.screen(), device.top() instanceof SplashActivity);
        assertTrue(device.screen(), device.screen().contains("Please check your internet connection"));
    }

    // The update check: with no Play Store its failure path carries on, unless the update is forced.

    @Test
    public void updateCheckFailureCarriesOnUnlessForced() throws Exception {
        data("inAppUpdateEnable", "true");
        assertTrue(agreeAndRun().top() instanceof MainActivity);
    }

    @Test
    public void updateOfATypeNotAllowedCarriesOn() throws Exception {
        data("inAppUpdateEnable", "true");
        Device device = Device.boot();
        FakeAppUpdateManager store = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        // The fake store reports an update to version code 2 that allows only the immediate type,
        // and the chain must still reach the main screen.
        store.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        Field updateManager = SplashActivity.class.getDeclaredField("updateManager");
        updateManager.setAccessible(true);
        // The fake is set on the running splash instance after boot but before consent, so the
        // later update check uses it instead of the manager the splash built.
        updateManager.set(SplashActivity.instance, store);
        device.runUntil(CustomDialogActivity.class, 20_000);
        device.tap("Agree");
        assertTrue(device.screen(), device.runUntil(MainActivity.class, 20_000));
    }

    @Test
    public void forcedUpdateStopsAtItsDialog() throws Exception {
        data("inAppUpdateEnable", "forceUpdate");
        Device device = agreeAndRun();
        // forceUpdate turns the same update-check failure into the Update Required dialog instead
        // of carrying on.
        assertTrue(device.screen(), device.screen().contains("Update Required"));
    }
}
