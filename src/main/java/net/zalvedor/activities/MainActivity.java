/*
 * Runs the VPN app's main screen and listens to VPN state and byte-count updates, turning them
 * into status text, button labels and session bookkeeping. Much of its state lives in public
 * static fields and in the shared preferences opened in onCreate; ReportTask and other classes
 * read these directly, and most methods here dereference prefs and prefsEditor without checks.
 * Each state update goes to onVpnStateChanged, which works out connectionState on the UI thread
 * and calls onConnectionStateChanged once per transition. On connect that records start times and
 * starts the free timer. On disconnect it computes duration and traffic, and then sendAnalyticsLog
 * appends a JSON entry to logFile.txt, which ReportTask later posts. Location, network address and
 * feedback lookups run on background threads.
 */
package net.zalvedor.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import features.AdBlockerDetector;
import features.FreeTimer;
import features.UpsellManager;

import common.BaseActivity;
import common.ReportDialog;

import settings.VpnExclusionSettings;

import app.vpn.ui.ServerListFragment;

import encoding.ByteEncoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import notifications.AnnouncementFetcher;
import notifications.AnnouncementPresenter;
import notifications.NotificationAdapter;
import notifications.NotificationDetailDialog;
import notifications.NotificationDisplayer;
import notifications.NotificationFetcher;
import notifications.NotificationViewModel;

import data.NotificationItem;
import data.SettingsStore;

import pager.MainPagerAdapter;
import pager.TabIndicator;

import com.google.android.play.core.review.ReviewManager;

import net.zalvedor.R;
import net.zalvedor.Ads.SplashActivity;
import net.zalvedor.core.ConnectionStatus;
import net.zalvedor.core.ICSOpenVPNApplication;
import net.zalvedor.core.OpenVPNService;
import net.zalvedor.core.VpnManager;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements VpnManager.VpnStatusListener, VpnManager.VpnByteListener  {
    /**
     * Views are kept in static fields so code outside this instance can reach them; they are
     * assigned from the layout in onCreate and stay null until the first activity has been
     * created.
     */
    public static TextView statusText;
    public static TextView expireText;
    public static TextView buttonText;
    public static LinearLayout progressLayout;
    public static FreeTimer freeTimer;
    /**
     * Holds the displayed connection status text. onVpnStateChanged copies the status label into
     * it, and many branches compare it to the exact strings Connected and Not connected, so a
     * change to a status string resource changes which branches run.
     */
    public static String connectionState = "Not connected";
    public static UpsellManager upsellManager;
    public static TextView infoText;
    public static RelativeLayout freeTimeLayout;
    static TextView titleText;
    static TextView downloadText;
    static TextView uploadText;
    static ReviewInfo reviewInfo;
    public static SharedPreferences prefs;
    static ReviewManager reviewManager;
    static Handler handler;
    public static SharedPreferences.Editor prefsEditor;
    public static String connectDate, disconnectDate;
    public static LinearLayout premiumBanner;

    /**
     * While true, the UI runnable in onVpnStateChanged skips every status and button update; only
     * a state whose text equals the connect label clears it there, and exitApp also resets it.
     */
    public static Boolean connecting = false;
    public static Boolean premiumPromptShown = false;
    public static Boolean loadingAdReady = false;
    /**
     * Edge flag that lets onConnectionStateChanged run once per transition: it is set when a
     * Connected status is first handled and cleared when a not-connected or error status is
     * handled, so repeated updates of the same state do nothing.
     */
    static boolean isConnected = false;
    public static Activity currentActivity = null;
    public static String connectionType = "", networkName = "", networkStatus = "";
    public static String exitMessage = "";
    public static boolean appRunning = true;
    public static boolean initialized = false;
    public static String defaultProtocol = "gl";

    private static final String TAG = MainActivity.class.getSimpleName();
    public static int reconnectDelay = 480000;
    public static boolean serviceStopped = false;
    public static long lastTime = 0;

    public static String platform = "android", appType = "", networkKind = "";
    public static String connectTime = "", disconnectTime = "", sessionDuration = "";
    public static String uploadData = "", downloadData = "", vpnIp = "", protoVersion = "";

    public static boolean analyticsEnabled = false;
    public static boolean networkOnline = false, restartPending = false;
    /**
     * Replaced in onCreate from the analyticsTime preference. The stored log is posted only when
     * the value elapsed since analyticsSendTime is greater than this one, both in sendAnalyticsLog
     * and in the first onVpnStateChanged call.
     */
    public static int analyticsIntervalMin = 2880;
    public static boolean exitRequested = false;
    public static String currentProto = "";
    /**
     * Static counter, so the appInfo value in a log entry is New only for the first entry written
     * in this process and Old after that.
     */
    static int launchCount = 0;
    public static boolean exclusionTestEnabled = false;

    public static ImageButton floatingButton = null;
    public static TextView titleLabel = null;
    public static boolean connectionPending = false;
    public static MainActivity instance = null;
    public static List primaryList = new ArrayList<>();
    public static List secondaryList = new ArrayList<>();
    public static List extraList = new ArrayList<>();
    public static String pendingConfig = "", pendingStatus = "";

    /**
     * Default of one hour in milliseconds. onCreate replaces it from freeTimeInitialDuration when
     * free time is enabled and hands it to a newly created FreeTimer.
     */
    public static long freeTimeMs = 3600000L;
    public static String selectedServer = "", disconnectCause = "";
    public static boolean ignoreStatusUpdates = false, configFetched = false;
    /**
     * Makes the analytics check and the NOPROCESS recovery at the top of onVpnStateChanged run on
     * the first call only in each process.
     */
    static boolean analyticsSent = false;
    public static boolean inForeground = false;
    /**
     * Outcome code of the last in-app review request, written into each log entry as review and
     * reset to 0 after the entry is written. requestReview sets it to -1, 2, 3 or 4.
     */
    static int reviewResult = 0;
    /**
     * Set while the ad blocker dialog is shown, so checkAdBlocker does not start another
     * detection. It is volatile so a write made by the dialog callback on another thread is seen
     * by later reads.
     */
    private static volatile boolean adBlockerActive = false;

    private NotificationFetcher notificationFetcher;
    private SettingsStore remoteConfig;
    private ViewPager viewPager;
    public MainPagerAdapter mPagerAdapter;
    Intent notificationIntent;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    private LinearLayout fragmentContainer;
    private ImageButton drawerOpenButton;
    private TextView badgeText;
    private View drawerView;
    private RecyclerView recyclerView;
    private View emptyView;
    private View statusView;
    private NotificationAdapter notificationAdapter;
    private NotificationViewModel viewModel;
    private AnnouncementPresenter announcementPresenter;
    private AnnouncementFetcher announcementFetcher;
    /**
     * Keeps the Connected branch of the UI runnable in onVpnStateChanged from repeating its
     * ServerListFragment resets on every repeated Connected update; any other status clears it.
     */
    boolean connectHandled = false;
    public String logLevel = "3";
    String locationApi = "";
    /**
     * When true, setupPager and onResume may build the pager. They clear it after adding the
     * server list page, and onCreate, onStart and onDestroy set it again.
     */
    public boolean needsReload = true;
    BroadcastReceiver connectivityReceiver = null;
    /**
     * Lets setupPager show the loading interstitial at most once for each activity instance.
     */
    boolean firstResume = true;
    /**
     * Filled asynchronously from Firebase Installations in onCreate. ReportTask copies it into the
     * fiamID preference once it is not empty, so a report sent before the ID arrives leaves the
     * stored value as it was.
     */
    String installationId = "";
    /**
     * Encoded summary of the last positive ad blocker detection, written into the adData field of
     * each log entry; it stays empty until a detection reports a blocker.
     */
    String adDataJson = "";
    /**
     * Registered as a field initializer because the activity result API requires registration
     * before the activity is started. The granted flag is passed to onPermissionResult.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    this::onPermissionResult
            );

    public MainActivity() {
    }

    // option 6 adds the first configured duration, option 5 the second
    public static void addFreeTime(int option) {
        // The two preferences are parallel comma-separated lists. With the defaults, option 6 adds
        // 7200000 ms labelled 2 hours, and option 5 adds 3600000 ms labelled with the text after
        // the comma, which keeps its leading space. Any other option adds 0 ms but still shows the
        // toast and restarts the timer.
        String[] buttonTexts = prefs.getString("freeTimeButtonText", "2 hours, 1 hour").split(",");
        String[] durations = prefs.getString("freeTimeDuration", "7200000,3600000").split(",");
        long addedMs;
        String addedText;
        if (option == 6) {
            addedMs = Long.parseLong(durations[0]);
            addedText = buttonTexts[0];
        } else if (option == 5) {
            addedMs = Long.parseLong(durations[1]);
            addedText = buttonTexts[1];
        } else {
            addedText = "";
            addedMs = 0;
        }
        // Clamping first keeps an expired, negative balance from eating into the added time: at
        // -60000 ms, adding 3600000 leaves 3600000 rather than 3540000.
        if (FreeTimer.remainingMs < 0) {
            FreeTimer.remainingMs = 0;
        }
        FreeTimer.remainingMs += addedMs;
        freeTimer.update();
        final String finalText = addedText;
        // Posted through currentActivity so the toast runs on the UI thread whichever thread calls
        // this static method.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(currentActivity, finalText + " added successfully.", Toast.LENGTH_SHORT).show();
            }
        });
        // The timer is stopped and started again after update so the countdown continues from the
        // new remainingMs.
        freeTimer.stop();
        freeTimer.start();
    }

    public static MainActivity getInstance() {

        if (instance == null) {
            instance = new MainActivity();
        }

        return instance;
    }

    /**
     * Subtracts date1 from date2 in epoch milliseconds, so the value is negative when date2 is the
     * earlier date. The analytics send checks depend on that sign.
     */
    public static long elapsedTime(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, timeUnit);
    }


    /**
     * Builds one JSON object for the session that just ended, from the static session fields and
     * many preferences, and appends it to logFile.txt. It then resets the per-session ad counters,
     * provider lists, ping values and announcement log. Finally it posts the file when
     * analyticsAPI is set and enough time has passed since analyticsSendTime. Any failure while
     * writing is swallowed, and in that case none of the resets happen.
     */
    private void sendAnalyticsLog() {

        String proto = prefs.getString("currentProto", "");
        // Both delays stay -1 when either timestamp is missing or unparsable, because the parse
        // exception is ignored. connectionPDD is the number of seconds from connectVPN to
        // connect_time: 12:00:00 to 12:00:07 gives 7000 ms, and dividing by 1000 gives 7.
        long connectionPDD = -1, serverPDD = -1;


        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date1 = dateFormat.parse(prefs.getString("connectVPN", ""));
            Date date2 = dateFormat.parse(prefs.getString("connect_time", ""));
            connectionPDD = elapsedTime(date1, date2, TimeUnit.MILLISECONDS) / 1000;
        } catch (Exception ignored) {

        }
        String userType = "";
        String apiException = "", gitException = "";
        // Same calculation as above, measured from vpnStart instead, which gives serverPDD in
        // seconds.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date1 = dateFormat.parse(prefs.getString("vpnStart", ""));
            Date date2 = dateFormat.parse(prefs.getString("connect_time", ""));
            serverPDD = elapsedTime(date1, date2, TimeUnit.MILLISECONDS) / 1000;
        } catch (Exception ignored) {

        }
        if (prefs.getBoolean("premium", false)) {
            userType = "1";
        } else userType = "0";



        apiException = prefs.getString("apiExceptionR", "");
        gitException = prefs.getString("gitExceptionR", "");

        // NewInstalled is written only once, so appType is New only for the first entry after
        // installation. commit writes synchronously, so the flag is stored before the log is
        // written.
        if (prefs.getString("NewInstalled", "").isEmpty()) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("NewInstalled", "New");
            editor.commit();
            appType = "New";
        } else
            appType = "Old";

        String appInfo = "";
        if (launchCount == 0) {
            appInfo = "New";
            launchCount++;
        } else
            appInfo = "Old";


        // Anything other than MobileData is reported as WiFi, including an empty connectionType.
        if(connectionType.equals("MobileData"))
            networkKind = "MobileData";
        else
            networkKind = "WiFi";

        // For P5 the VPN address is the third whitespace-separated token of serverIPUDP once
        // newlines are removed; for example "one two three" gives three. With fewer than three
        // tokens vpnIp keeps its earlier value.
        if (proto.equals("P5")){
            protoVersion = "5";
            String[] split = prefs.getString("serverIPUDP", "").replaceAll("\\n", "").split("\\s+");

            if (split.length > 2) {
                vpnIp = split[2];
            }
        }

        // With the api location priority, the fields come from the values fetchLocation stored.
        // Otherwise only the networkIP written by fetchNetworkIp is used, and the other three are
        // set to Unknown.
        if (SplashActivity.locationPriority.equals("api")){
            SplashActivity.networkIp = prefs.getString("network_ip", "Unknown");
            SplashActivity.ispName = prefs.getString("isp_name", "Unknown");
            SplashActivity.city = prefs.getString("city", "Unknown");
            SplashActivity.regionCode = prefs.getString("country", "Unknown");
        }
        else {
            SplashActivity.networkIp = prefs.getString("networkIP", "Unknown");
            SplashActivity.ispName = "Unknown";
            SplashActivity.city = "Unknown";
            SplashActivity.regionCode = "Unknown";
        }
        // Makes sure the log file exists before it is opened for appending; a creation failure is
        // ignored and the FileWriter below then decides the outcome.
        File file = new File(getApplicationContext().getFilesDir(), "logFile.txt");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException ignored) {

        }

        // The announcement log is stored encoded with ByteEncoder and is decoded into plain text
        // before it goes into the entry.
        String encodedListAnnouncementSeenLog = prefs.getString("listAnnouncementSeenLog", "");
        String decodedListAnnouncementSeenLog = "";
        if (!encodedListAnnouncementSeenLog.isEmpty()) {
            decodedListAnnouncementSeenLog = new String(ByteEncoder.decode(encodedListAnnouncementSeenLog));
        }

        try {
            FileWriter fileWriter = new FileWriter(file, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            // A comma and newline go before every entry except the first, so the file holds
            // objects separated by commas with no surrounding brackets. ReportTask wraps the
            // content in an array when it sends it.
            if (file.length() > 0) {
                bufferedWriter.write(",\n");
            }
            // Values are joined into the text directly between quotes. Only errorAPI and errorGit
            // go through JSONObject.quote, which adds the quotes and escapes the content. Note
            // that the local appType goes under the app_info key and appInfo under the appType
            // key.
            String logData = "    {\n" +
                    "      \"country\": \"" + SplashActivity.regionCode + "\",\n" +
                    "      \"city\": \"" + SplashActivity.city + "\",\n" +
                    "      \"isp_name\": \"" + SplashActivity.ispName + "\",\n" +
                    "      \"app_version\":\"" + prefs.getString("app_version", "") + "\",\n" +
                    "      \"network_ip\": \"" + SplashActivity.networkIp + "\",\n" +
                    "      \"connect_time\": \"" + connectTime + "\",\n" +
                    "      \"disconnect_time\": \"" + disconnectTime + "\",\n" +
                    "      \"connectionPDD\": \"" + connectionPDD + "\",\n" +
                    "      \"serverPDD\": \"" + serverPDD + "\",\n" +
                    "      \"duration\": \"" + sessionDuration + "\",\n" +
                    "      \"disconnectCause\": \"" + prefs.getString("disconnectCause", "") + "\",\n" +
                    "      \"up_data\": \"" + uploadData + "\",\n" +
                    "      \"down_data\": \"" + downloadData + "\",\n" +
                    "      \"vpn_ip\": \"" + vpnIp + "\",\n" +
                    "      \"errorAPI\": " + JSONObject.quote(apiException) + ",\n" +
                    "      \"errorGit\": " + JSONObject.quote(gitException) + ",\n" +
                    "      \"proto\": \"" + protoVersion + "\",\n" +
                    "      \"app_info\": \"" + appType + "\",\n" +
                    "      \"appType\": \"" + appInfo + "\",\n" +
                    "      \"device_network\": \"" + networkName + "\",\n" +
                    "      \"review\": \"" + reviewResult + "\",\n" +
                    "      \"type\": \"" + userType + "\",\n" +
                    "      \"playStore\": \"\",\n" +
                    "      \"bannerAdShowCount\": \"" + prefs.getInt("bannerAdShowCount", 0) + "\",\n" +
                    "      \"loadingAdCount\": \"" + prefs.getInt("countLoadingInterstitial", 0) + "\",\n" +
                    "      \"appOpenAdCount\": \"" + prefs.getInt("countOpenAd", 0) + "\",\n" +
                    "      \"interstitialAdCount\": \"" + prefs.getInt("countInterstitialAd", 0) + "\",\n" +
                    "      \"connectedAdCount\": \"" + prefs.getInt("countConnectedInterstitial", 0) + "\",\n" +
                    "      \"disconnectedAdCount\": \"" + prefs.getInt("countDisconnectedInterstitial", 0) + "\",\n" +
                    "      \"rewardedAdCount\": \"" + prefs.getInt("countRewardAdCount", 0) + "\",\n" +
                    "      \"freeTimeInterstitialAdCount\": \"" + prefs.getInt("countFreeTimeInterstitialAd", 0) + "\",\n" +
                    "      \"freeTimeInterstitialAdRequestCount\": \"" + prefs.getInt("countFreeTimeInterstitialAdRequest", 0) + "\",\n" +
                    "      \"freeTimeRewardedAdRequestCount\": \"" + prefs.getInt("countFreeTimeRewardedAdRequest", 0) + "\",\n" +
                    "      \"connectedAdRequestCount\": \"" + prefs.getInt("countConnectedAdRequest", 0) + "\",\n" +
                    "      \"disconnectedAdRequestCount\": \"" + prefs.getInt("countDisconnectedAdRequest", 0) + "\",\n" +
                    "      \"interstitialAdRequestCount\": \"" + prefs.getInt("countInterstitialAdRequest", 0) + "\",\n" +
                    "      \"loadingAdRequestCount\": \"" + prefs.getInt("countLoadingAdRequest", 0) + "\",\n" +
                    "      \"appOpenAdRequestCount\": \"" + prefs.getInt("countOpenAdRequest", 0) + "\",\n" +
                    "      \"loadingAdProviderList\": \"" + prefs.getString("listLoadingAdProvider", "") + "\",\n" +
                    "      \"appOpenAdProviderList\": \"" + prefs.getString("listOpenAdProvider", "") + "\",\n" +
                    "      \"interstitialAdProviderList\": \"" + prefs.getString("listInterstitialAdProvider", "") + "\",\n" +
                    "      \"connectedAdProviderList\": \"" + prefs.getString("listConnectedAdProvider", "") + "\",\n" +
                    "      \"disconnectedAdProviderList\": \"" + prefs.getString("listDisconnectedAdProvider", "") + "\",\n" +
                    "      \"rewardedAdProviderList\": \"" + prefs.getString("listRewardedAdProvider", "") + "\",\n" +
                    "      \"bannerAdRequestProvider\": \"" + prefs.getString("bannerAdRequestProvider", "") + "\",\n" +
                    "      \"freeTimeInterstitialAdProviderList\": \"" + prefs.getString("listFreeTimeInterstitialAdProvider", "") + "\",\n" +
                    "      \"lastPingSuccess\": \"" + Objects.toString(prefs.getAll().get("last_ping_success"), "") + "\",\n" +
                    "      \"lastPingAvg\": \"" + Objects.toString(prefs.getAll().get("last_ping_avg"), "") + "\",\n" +
                    "      \"lastPingMin\": \"" + Objects.toString(prefs.getAll().get("last_ping_min"), "") + "\",\n" +
                    "      \"lastPingMax\": \"" + Objects.toString(prefs.getAll().get("last_ping_max"), "") + "\",\n" +
                    "      \"lastPingLoss\": \"" + Objects.toString(prefs.getAll().get("last_ping_loss"), "") + "\",\n" +
                    "      \"countBannerAdLog\": \"" + prefs.getInt("countBannerAdLog", 0) + "\",\n" +
                    "      \"bannerAdLog\": \"" + prefs.getString("listBannerAdLog", "") + "\",\n" +
                    "      \"countAppOpenAdLog\": \"" + prefs.getInt("countOpenAdLog", 0) + "\",\n" +
                    "      \"appOpenAdLog\": \"" + prefs.getString("listOpenAdLog", "") + "\",\n" +
                    "      \"countInterstitialAdLog\": \"" + prefs.getInt("countInterstitialAdLog", 0) + "\",\n" +
                    "      \"interstitialAdLog\": \"" + prefs.getString("listInterstitialAdLog", "") + "\",\n" +
                    "      \"countRewardAdLog\": \"" + prefs.getInt("countRewardAdLog", 0) + "\",\n" +
                    "      \"rewardAdLog\": \"" + prefs.getString("listRewardAdLog", "") + "\",\n" +
                    "      \"lastRemoteDataFetchTime\": \"" + prefs.getString("lastRemoteDataFetchTime", "") + "\",\n" +
                    "      \"adData\": \"" + adDataJson + "\",\n" +
                    "      \"announcementSeenLog\": \"" + decodedListAnnouncementSeenLog + "\",\n" +
                    "      \"countAnnouncementSeenLog\": \"" + prefs.getInt("countAnnouncementSeenLog", 0) + "\"\n" +
                    "    }";

            // Closing the writer flushes the entry. The counters below are reset only after this
            // succeeds, so after a failed write the counts carry over into the next entry.
            bufferedWriter.write(logData);
            bufferedWriter.close();
            prefsEditor.putInt("countLoadingInterstitial", 0);
            prefsEditor.putInt("countOpenAd", 0);
            prefsEditor.putInt("countInterstitialAd", 0);
            prefsEditor.putInt("countConnectedInterstitial", 0);
            prefsEditor.putInt("countDisconnectedInterstitial", 0);
            prefsEditor.putInt("countRewardAdCount", 0);
            prefsEditor.putInt("countFreeTimeInterstitialAdRequest", 0);
            prefsEditor.putInt("countFreeTimeInterstitialAd", 0);
            prefsEditor.putInt("countFreeTimeRewardedAdRequest", 0);
            prefsEditor.putInt("countConnectedAdRequest", 0);
            prefsEditor.putInt("countDisconnectedAdRequest", 0);
            prefsEditor.putInt("bannerAdShowCount", 0);
            prefsEditor.putInt("countInterstitialAdRequest", 0);
            prefsEditor.putInt("countLoadingAdRequest", 0);
            prefsEditor.putInt("countOpenAdRequest", 0);
            prefsEditor.putInt("countOpenAdLog", 0);
            prefsEditor.putInt("countInterstitialAdLog", 0);
            prefsEditor.putInt("countRewardAdLog", 0);
            prefsEditor.putInt("countBannerAdLog", 0);
            prefsEditor.putString("listLoadingAdProvider", "");
            prefsEditor.putString("listOpenAdProvider", "");
            prefsEditor.putString("listInterstitialAdProvider", "");
            prefsEditor.putString("listConnectedAdProvider", "");
            prefsEditor.putString("listDisconnectedAdProvider", "");
            prefsEditor.putString("listRewardedAdProvider", "");
            prefsEditor.putString("listFreeTimeInterstitialAdProvider", "");
            prefsEditor.putString("disconnectCause", "");
            prefsEditor.putString("listBannerAdLog", "");
            prefsEditor.putString("listOpenAdLog", "");
            prefsEditor.putString("listInterstitialAdLog", "");
            prefsEditor.putString("listRewardAdLog", "");
            prefsEditor.putString("bannerAdRequestProvider", "");
            prefsEditor.remove("last_ping_success");
            prefsEditor.remove("last_ping_avg");
            prefsEditor.remove("last_ping_min");
            prefsEditor.remove("last_ping_max");
            prefsEditor.remove("last_ping_loss");

            prefsEditor.putString("listAnnouncementSeenLog", "");
            prefsEditor.putInt("countAnnouncementSeenLog", 0);

            prefsEditor.commit();
            reviewResult = 0;
            // When no analyticsSendTime is stored, the 2001 default makes the elapsed value large,
            // so the first eligible log is posted right away. After a successful post ReportTask
            // stores the send time, and that starts the next interval.
            if (!prefs.getString("analyticsAPI", "").isEmpty()) {

                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
                long diff = 0;
                try {
                    Date date1 = dateFormat.parse(formatDateUs());
                    Date date2 = dateFormat.parse(prefs.getString("analyticsSendTime", "01/01/2001 00:00:00"));
                    diff = elapsedTime(date2, date1, TimeUnit.MINUTES);
                } catch (Exception ignored) {

                }
                File logFile = new File(getApplicationContext().getFilesDir(), "logFile.txt");
                if (diff > analyticsIntervalMin) {
                    if (logFile.exists()) {
                        sendAnalyticsReport(false, new ArrayList<>(),"");
                    }
                }

            }


        } catch (Exception ignored) {

        }

    }

    /**
     * Checks the running services for one whose component class name matches. It is used before
     * NotificationService is started so a second copy is not launched.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts detection only for users who are not premium, only when no blocked dialog is already
     * showing, and only when the adBlockerCheckEnable string parses as true, ignoring case. The
     * result is handled asynchronously in handleAdBlockerResult.
     */
    private void checkAdBlocker() {
        if (prefs.getBoolean("premium", false)) return;
        if (adBlockerActive) return;
        if (!Boolean.parseBoolean(prefs.getString("adBlockerCheckEnable", "false"))) return;
        AdBlockerDetector.detect(currentActivity, result -> handleAdBlockerResult(result));
    }

    /**
     * Runs only when disableExcludeVpnOnAdBlocker is true. It turns VPN exclusion off if the
     * detected provider contains any entry of the comma list, compared after trimming and
     * lowercasing; for example, the list " Filter, dns" matches the provider "MyFilterApp" through
     * "filter". The loop stops at the first match, and it writes only if exclusion was on.
     */
    private void applyAdBlockerVpnExclusion(AdBlockerDetector.DetectionResult result) {
        if (Boolean.parseBoolean(prefs.getString("disableExcludeVpnOnAdBlocker", "false"))) {
            String providerList = prefs.getString("adBlockerExcludeVpnProviderList", "");
            if (!providerList.isEmpty() && result.provider != null && !result.provider.isEmpty()) {
                String resultProvider = result.provider.toLowerCase(Locale.US);
                for (String provider : providerList.split(",")) {
                    String trimmed = provider.trim().toLowerCase(Locale.US);
                    if (!trimmed.isEmpty() && resultProvider.contains(trimmed)) {
                        if (prefs.getBoolean("excludeVPN", true)) {
                            prefsEditor.putBoolean("excludeVPN", false);
                            prefsEditor.commit();
                            VpnExclusionSettings.enabled = false;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Every result is saved first. When a blocker was detected, a JSON summary is encoded into
     * adDataJson for the next log entry, and VPN exclusion may be switched off.
     */
    private void handleAdBlockerResult(AdBlockerDetector.DetectionResult result) {
        AdBlockerDetector.saveResult(prefsEditor, result);

        if (result.detected) {
            try {
                JSONObject adData = new JSONObject();
                adData.put("adBlockerDetected", result.detected);
                adData.put("adBlockerType", result.type.name());
                adData.put("adBlockerProvider", result.provider);
                adData.put("adBlockerDetail", result.detail);
                adDataJson = new String(ByteEncoder.encode(adData.toString().getBytes()));
            } catch (Exception ignored) {}
            applyAdBlockerVpnExclusion(result);
        }

        if (result.detected) {
            // The blocking dialog appears only when the stored android_id is found as a substring
            // of adBlockerUIDList. adBlockerActive stays true until the dialog's callback clears
            // it, which blocks further checks.
            String uidList = prefs.getString("adBlockerUIDList", "");
            String uid = prefs.getString("android_id", "");
            if (!uidList.isEmpty() && uidList.contains(uid)) {
                adBlockerActive = true;
                AdBlockerDetector.showBlockedDialog(currentActivity, result, () -> {
                    adBlockerActive = false;
                });
            }
        }
    }

    /**
     * Sets networkOnline from the currently active network, then registers one connectivity
     * receiver. The null check stops a repeat call from registering a second receiver, and
     * onDestroy unregisters it.
     */
    private void registerConnectivityReceiver() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkOnline = connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected();
        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    ConnectivityManager cm =
                            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                    // networkName keeps its earlier value when neither Wi-Fi nor mobile data is
                    // connected.
                    if (wifiNetwork.isConnected()) {
                        networkName = "Wifi";
                    } else if (mobileNetwork.isConnected()) {
                        networkName = "MobileData";
                    }
                    networkOnline = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();

                    // Every broadcast that finds the device online starts a new location lookup on
                    // a background thread.
                    if (networkOnline) {
                        fetchLocation();
                    }
                }
            };
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, intentFilter);
        }
    }
    /**
     * Asks only when the permission has not been granted yet. onCreate calls this only on Android
     * 13 and later, where POST_NOTIFICATIONS exists.
     */
    private void requestNotificationPermission() {
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {

            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    private void onPermissionResult(Boolean granted) {
        if (!granted) {
            Toast.makeText(this,
                    "Permission denied",
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Joins lines with no separators, so a multi-line body comes back as a single line. On a read
     * error it returns whatever was read so far.
     */
    public static String readStream(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder buffer = new StringBuilder();
        try {
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
        }
        return buffer.toString();
    }

    @Override
    public void onStatusMessage(String message) {

    }


    /**
     * Called from the location thread when the country is in blockedCountries. Users who are not
     * premium are disconnected with the cause Blocked, which ends up in the next log entry.
     * adsReady ends true for them and false for premium users.
     */
    void handleBlockedCountry() {
        SplashActivity.adsReady = false;
        if (!prefs.getBoolean("premium", false))
        {
            SplashActivity.adsReady = true;
            ServerListFragment.instance.disconnect("Blocked");
            prefsEditor.putString("disconnectCause", "Blocked");
            prefsEditor.commit();
        }
    }

    /**
     * Shows the primary loading interstitial only when loadingAdReady is set, the user is not
     * premium and an ad unit is configured. The show time is saved before the ad is requested.
     */
    public void showLoadingAd() {

        if (loadingAdReady && !prefs.getBoolean("premium", false)) {
            if (!prefs.getString("primaryLoadingAd", "").isEmpty()) {
                prefsEditor.putString("loading_ad_show_time", formatDateUs());
                prefsEditor.commit();
                ICSOpenVPNApplication.adManager.showInterstitialAdDelayed(currentActivity, prefs.getString("primaryLoadingAd", ""), 3, 0);
            }

        }
    }



    /**
     * Requests ReviewInfo ahead of time. requestReview can launch the flow only after this
     * completes successfully; on failure reviewInfo keeps whatever value it had before, which is
     * null at first.
     */
    public void initReviewManager(){
        reviewManager = com.google.android.play.core.review.ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            } else {

                Log.i("InAppReview", "Review Failed to start: ");

            }
        });
    }

    /**
     * Uses the stored operator preference if it is not blank, otherwise the telephony operator
     * name, and N/A when that name is empty or cannot be read. It returns true when the name is
     * not a substring of issuedOperatorList, so an empty list always gives true. fetchLocation
     * calls the location API only when this returns true.
     */
    boolean isOperatorUnlisted() {
        String operatorName = "N/A";
        String issuedOperators = prefs.getString("issuedOperatorList", "");
        String currentOperator = prefs.getString("operator", "");
        if (currentOperator.trim().isEmpty()) {
            try {
                if (!((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkOperatorName().isEmpty()) {
                    operatorName = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkOperatorName();
                }
            } catch (Exception ignored) {

            }
        } else operatorName = currentOperator;
        return !issuedOperators.contains(operatorName);
    }

    /**
     * ReportTask calls this to remove the log file after a successful upload; the result of delete
     * is ignored.
     */
    void deleteFile(File file) {
        file.delete();

    }

    /**
     * Finishes the splash activity and the current activity, resets the static session flags, then
     * ends the whole process with System.exit, which also stops any background threads of this
     * app.
     */
    public void exitApp() {
        Activity splash = SplashActivity.instance;
        if (splash != null) {
            splash.finish();
        }
        currentActivity.finish();
        exitMessage = "";
        exitRequested = true;
        serviceStopped = false;
        restartPending = false;
        appRunning = false;
        connecting = false;
        System.exit(0);
    }

    /**
     * Adds the server list page and attaches the pager and the tab strip while a reload is
     * pending. It skips this when already connected and the adapter has pages. On the first run
     * with the button still showing the connect label, a user who is not premium sees the loading
     * interstitial, unless the app-open ad has already been shown.
     */
    public void setupPager(){
        if (needsReload){
            if(!connectionState.equals("Connected") || mPagerAdapter.getCount() <= 0){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        needsReload = false;
                        mPagerAdapter.addPage(R.string.available_servers_heading, ServerListFragment.class);
                        viewPager.setAdapter(mPagerAdapter);
                        viewPager.beginFakeDrag();
                        TabIndicator slidingTabs = findViewById(R.id.slidingTabs);
                        slidingTabs.setViewPager(viewPager);
                        if (firstResume) {
                            if (buttonText.getText().toString().contains(getString(R.string.connect))) {
                                firstResume = false;
                                if (!prefs.getBoolean("premium", false)) {
                                    if (!prefs.getString("primaryLoadingAd", "").isEmpty()) {
                                        if (!SplashActivity.openAdShown) {
                                            ICSOpenVPNApplication.adManager.showInterstitialAdDelayed(currentActivity, prefs.getString("primaryLoadingAd", ""), 3, 0);
                                            prefsEditor.putString("loading_ad_show_time", formatDateUs());
                                            prefsEditor.commit();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets up the notification drawer: adapter, view model observers for the list and the badge,
     * and listeners on both fetchers. It looks up views, so it must run after setContentView, and
     * drawerLayout is assigned before it in onCreate so the open and close handlers can use it.
     */
    private void initViews() {
        remoteConfig = SettingsStore.of(this);
        announcementFetcher = new AnnouncementFetcher(this);
        notificationFetcher = new NotificationFetcher(this);
        drawerOpenButton = findViewById(R.id.fabShowNotifications);
        badgeText = findViewById(R.id.tvBadgeCount);
        drawerView = findViewById(R.id.drawerNav);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        statusView = findViewById(R.id.layList);
        View drawerClose = findViewById(R.id.btnClose);
        drawerOpenButton.setOnClickListener(this::openDrawer);
        if (drawerClose != null) {
            drawerClose.setOnClickListener(this::closeDrawer);
        }
        notificationAdapter = new NotificationAdapter(this::showNotificationDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(notificationAdapter);
        announcementPresenter = new AnnouncementPresenter(statusView, remoteConfig);
        viewModel = new ViewModelProvider(this).get(NotificationViewModel.class);
        viewModel.getItems().observe(this, this::updateNotificationList);
        viewModel.getBadgeCount().observe(this, this::updateBadge);
        fetchAnnouncements();
        fetchNotifications();

    }

    private void openDrawer(View view) {
        if (drawerLayout != null && drawerView != null) {
            drawerLayout.openDrawer(drawerView);
        }
    }

    private void closeDrawer(View view) {
        if (drawerLayout != null && drawerView != null) {
            drawerLayout.closeDrawer(drawerView);
        }
    }

    private void showNotificationDetail(NotificationItem item) {
        NotificationDetailDialog.newInstance(item.detail).show(getSupportFragmentManager(), "notification_detail");
    }

    /**
     * A null or empty list shows the empty view and hides the list; otherwise the list is shown.
     */
    private void updateNotificationList(List<NotificationItem> items) {
        notificationAdapter.submitList(items);
        boolean isEmpty = items == null || items.isEmpty();
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * The badge is hidden for a null, zero or negative count. Counts above 99 show as 99+; for
     * example 150 reads 99+, while 42 reads 42.
     */
    private void updateBadge(Integer count) {
        int badge = count == null ? 0 : count;
        if (badge <= 0) {
            badgeText.setVisibility(View.GONE);
            return;
        }
        badgeText.setVisibility(View.VISIBLE);
        badgeText.setText(badge > 99 ? "99+" : String.valueOf(badge));
    }
    /**
     * Reads a private file from the context's files directory and joins its lines without line
     * breaks. A missing or unreadable file is logged and returns an empty string.
     */
    String readFileText(Context context, String fileName) {
        try {
            InputStream inputStream = context.openFileInput(fileName);

            if (inputStream != null) {
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(isr);

                StringBuilder builder = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                inputStream.close();
                return builder.toString();
            }

        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return "";
    }


    /**
     * Each announcement is passed to NotificationDisplayer. Items not yet marked displayed are
     * also shown in the on-screen presenter, but only while the activity is in the foreground, and
     * that display is posted to the UI thread. Errors and status codes are ignored.
     */
    private void fetchAnnouncements() {
        AnnouncementFetcher fetcher = announcementFetcher;
        if (fetcher == null) return;
        fetcher.addListener(new AnnouncementFetcher.AnnouncementListener() {
            @Override
            public void onItem(NotificationItem item) {
                NotificationDisplayer.show(currentActivity, item);
                if (!item.displayed && inForeground) {
                    runOnUiThread(() -> showInPresenter(item));
                }
            }

            @Override
            public void onError(Exception exception) {

            }

            @Override
            public void onCode(int code) {

            }

            private void showInPresenter(NotificationItem item) {
                if (announcementPresenter != null) {
                    announcementPresenter.showItem(item);
                }
            }
        });
    }

    /**
     * Handles the notification feed the same way as fetchAnnouncements handles announcements,
     * using the same presenter and the same foreground check.
     */
    private void fetchNotifications() {
        NotificationFetcher fetcher = notificationFetcher;
        if (fetcher == null) return;
        fetcher.addListener(new NotificationFetcher.NotificationListener() {
            @Override
            public void onItem(NotificationItem item) {
                NotificationDisplayer.show(currentActivity, item);
                if (!item.displayed && inForeground) {
                    runOnUiThread(() -> showInPresenter(item));
                }
            }

            @Override
            public void onError(Exception exception) {

            }

            @Override
            public void onCode(int code) {

            }

            private void showInPresenter(NotificationItem item) {
                if (announcementPresenter != null) {
                    announcementPresenter.showItem(item);
                }
            }
        });
    }




    /**
     * Sends a GET request on a background thread to feedbackAPI, with the app name, device id, VPN
     * address, protocol and version joined into the URL. The response body is opened but not read.
     * Any failure ends the attempt silently. onConnectionStateChanged calls this only when
     * exclusionTestEnable is set.
     */
    public void sendFeedbackRequest() {

        String proto = prefs.getString("currentProto","");
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // For P5, vpnIp is the third whitespace token of serverIPUDP. With fewer
                    // tokens the index throws, and the catch ends the request.
                    if(proto.equals("P5"))
                        vpnIp = prefs.getString("serverIPUDP", "").replaceAll("\\n", "").split("\\s+")[2];
                    URL url = new URL(prefs.getString("feedbackAPI", "") + "appName:" + prefs.getString("app_name", "") + "_deviceId:" + prefs.getString("android_id", "") + "_vpnIP:" + vpnIp + "_protoName:" + proto + "_appVersion:" + prefs.getString("app_version", ""));

                    // The verifier passes each check to the platform default hostname verifier, so
                    // host checks behave as they would with no custom verifier set.
                    HostnameVerifier hv =
                            new HostnameVerifier() {
                                public boolean verify(String urlHostName, SSLSession session) {
                                    HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                                    return defaultVerifier.verify(urlHostName, session);

                                }
                            };

                    // The connection is wrapped for Firebase Performance monitoring. The cast
                    // requires an https URL; any other scheme throws and is caught below.
                    HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setReadTimeout(5000 /*milliseconds*/);
                    conn.setConnectTimeout(5000 /* milliseconds */);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setHostnameVerifier(hv);
                    // Starts the query
                    conn.connect();

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));


                    in.close();
                    conn.disconnect();
                } catch (Exception ignored) {

                }

            }
        });

    }

    /**
     * Runs on a background thread. It queries locationAPI only when the URL is set and the
     * operator is not in issuedOperatorList, and otherwise falls back to fetchNetworkIp. The
     * response must contain countryCode, city, asname and query; these are cached in
     * SplashActivity statics and in prefs, and the country is then checked against
     * blockedCountries.
     */
    void fetchLocation() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                locationApi = prefs.getString("locationAPI","");

                if (!locationApi.isEmpty() && isOperatorUnlisted()) {
                    try{
                        URL url = new URL(locationApi);

                        HostnameVerifier hv =
                                new HostnameVerifier() {
                                    public boolean verify(String urlHostName, SSLSession session) {
                                        HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                                        return defaultVerifier.verify(urlHostName, session);

                                    }
                                };

                        HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                        conn.setReadTimeout(5000 /*milliseconds*/);
                        conn.setConnectTimeout(5000 /* milliseconds */);
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        conn.setHostnameVerifier(hv);
                        // Starts the query
                        conn.connect();
                        String resultString = readStream(conn.getInputStream());

                        JSONObject jsonObject = new JSONObject(resultString);

                        SplashActivity.regionCode = jsonObject.getString("countryCode");
                        SplashActivity.city = jsonObject.getString("city");
                        SplashActivity.ispName = jsonObject.getString("asname");
                        SplashActivity.networkIp = jsonObject.getString("query");
                        prefsEditor.putString("country", SplashActivity.regionCode);
                        prefsEditor.putString("city",SplashActivity.city);
                        prefsEditor.putString("isp_name",SplashActivity.ispName);
                        prefsEditor.putString("network_ip",SplashActivity.networkIp);
                        prefsEditor.commit();
                        String blocked = prefs.getString("blockedCountries", "");
                        String[] blockedList = blocked.split(",");
                        // Each comma entry is compared exactly but ignoring case, for example the
                        // list "US,CA" matches the code "ca". Entries are not trimmed. The loop
                        // stops at the first match.
                        for (String s : blockedList) {
                            if (SplashActivity.regionCode.equalsIgnoreCase(s)) {
                                handleBlockedCountry();
                                break;
                            }
                        }

                    }catch (Exception ignored){
                        // Unknown values are stored only when no country was known before, so a
                        // failed lookup keeps any earlier values.
                        if (SplashActivity.regionCode.isEmpty()){
                            SplashActivity.regionCode = "Unknown";
                            SplashActivity.city = "Unknown";
                            SplashActivity.ispName = "Unknown";
                            SplashActivity.networkIp = "Unknown";
                            prefsEditor.putString("country", SplashActivity.regionCode);
                            prefsEditor.putString("city",SplashActivity.city);
                            prefsEditor.putString("isp_name",SplashActivity.ispName);
                            prefsEditor.putString("network_ip",SplashActivity.networkIp);
                            prefsEditor.commit();
                        }
                    }
                }
                else fetchNetworkIp();
            }
        });
    }


    /**
     * Sets restartPending. For users who are not premium it clears bannerRequested before calling
     * showBanner, so the banner is requested again. It then builds the pager.
     */
    void onAppStart() {
        restartPending = true;
        if (!prefs.getBoolean("premium", false)) {
            ICSOpenVPNApplication.adManager.bannerRequested=false;
            ICSOpenVPNApplication.adManager.showBanner(currentActivity);
        }
        setupPager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is fixed on every SDK level except Android 8.0, where the requested orientation
        // is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        // The VPN manager is initialized and bound only when currentActivity is still null, which
        // is the first creation in this process; currentActivity is assigned further down in this
        // method.
        if (currentActivity == null) {
            VpnManager.initialize(this);
            VpnManager.bind(this);
        }


        setContentView(R.layout.activity_main);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Status and navigation bar colors are set only below API 35; the decor no longer fits the
        // system windows, so content draws behind the transparent status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {

            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.navigation_color));
        }
        // Pads the drawer and the toolbar by the system bar insets. The insets are returned
        // unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.navigationView),
                (v, insets) -> {
                    Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(0, bars.top, 0, bars.bottom);
                    return insets;
                }
        );
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.toolbar),
                (v, insets) -> {
                    Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(0, bars.top, 0, bars.bottom);
                    return insets;
                }
        );
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());

        controller.setAppearanceLightStatusBars(true);
        controller.setAppearanceLightNavigationBars(true);
        // Assigned here, before the review manager, the upsell manager, the ad manager and the
        // timer setup below, all of which use it.
        currentActivity = this;
        initReviewManager();

        drawerLayout = findViewById(R.id.main);
        navigationView = findViewById(R.id.navigationView);
        navigationView.getHeaderView(0);
        findViewById(R.id.btnMenu).setOnClickListener(v -> {
            drawerLayout.openDrawer(GravityCompat.START);
        });
        initViews();

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
            requestNotificationPermission();
        // Each drawer menu item runs its action and then closes the drawer. Returning true marks
        // the item as handled.
        navigationView.setNavigationItemSelectedListener(item -> {
            int id = item.getItemId();

            if (id==R.id.menuShare){
                shareApp(getApplicationContext());
            }else if (id==R.id.menuLike){
                rateApp(getApplicationContext());
            } else if (id == R.id.menuSupport) {
                sendSupportEmail(prefs.getString("supportEmail", ""), "Need help from support", "");
            } else if (id == R.id.menuReport) {
                new ReportDialog().show(getSupportFragmentManager() , "report");

            }

            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        });

        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    installationId = task.getResult();
                }
            }
        });

        // While connected, a reload is requested so the pager is rebuilt for this new instance.
        if(connectionState.equals("Connected"))
        {
            needsReload = true;
        }
        // The static prefs and editor are assigned again on every creation. Everything below reads
        // them, so this assignment must stay ahead of that code.
        prefs = getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putLong("lastRun", System.currentTimeMillis());
        prefsEditor.commit();

        upsellManager = new UpsellManager(currentActivity);
        upsellManager.start();
        // Free time is on in both the true and the timer modes. A timer left from an earlier
        // activity in this process is restarted when the VPN is already connected, and otherwise
        // it is left as it is. A new timer gets the duration from freeTimeInitialDuration.
        if (prefs.getString("freeTimeEnable", "false").equals("timer") || prefs.getString("freeTimeEnable", "false").equals("true"))
        {

            freeTimeMs = Long.parseLong(prefs.getString("freeTimeInitialDuration", "3600000"));

            if(freeTimer != null){
                if(VpnManager.getStatusResId(VpnManager.currentState) == R.string.state_connected)
                {
                    isConnected = true;
                    freeTimer.stop();
                    freeTimer.start();
                }
            }
            else{
                freeTimer = FreeTimer.create();
                freeTimer.setDuration(freeTimeMs);
            }
        }


        handler = new Handler();
        floatingButton = findViewById(R.id.btn_floating);
        titleLabel = findViewById(R.id.titleFloating);

        premiumBanner = findViewById(R.id.premiumBanner);

        // The ad manager is created only if the application has not created it yet. Ad readiness
        // is marked before the ad blocker check starts.
        if (ICSOpenVPNApplication.adManager == null) {
            ICSOpenVPNApplication.adManager = net.zalvedor.Ads.AdManager.getInstance();
        }
        ICSOpenVPNApplication.adManager.markLoadingAdReady(currentActivity);
        checkAdBlocker();

        // Both values are strings in prefs. A non-numeric analyticsTime makes parseInt throw here.
        analyticsEnabled = Boolean.parseBoolean(prefs.getString("sendAnalytics","true"));
        analyticsIntervalMin = Integer.parseInt(prefs.getString("analyticsTime", "172800000"));

        currentProto = prefs.getString("currentProto","P5");


        exitRequested = false;

        statusText = findViewById(R.id.status);
        buttonText = findViewById(R.id.connectBtn);
        titleText = findViewById(R.id.titleText);
        progressLayout = findViewById(R.id.progressData);
        // Restores the connected look of the button and title when the VPN was already connected
        // before this instance was created.
        if (connectionState.equals("Connected"))
        {
            buttonText.setText(R.string.connected);
            progressLayout.setVisibility(View.INVISIBLE);
            titleText.setTextColor(currentActivity.getColor(R.color.white));
        }
        saveUserType();
        expireText = findViewById(R.id.expireText);
        expireText.setText(prefs.getString("expire",""));
        downloadText = findViewById(R.id.downloadText);
        uploadText = findViewById(R.id.uploadText);
        freeTimeLayout = findViewById(R.id.freeTimeLayout);
        // The free-time offer: the first button shows a rewarded ad, the others the free-time interstitial.
        LinearLayout addHoursLayout = findViewById(R.id.addHoursLayout);
        TextView freeTimeAdText = new TextView(this);
        freeTimeAdText.setText(prefs.getString("freeTimeAdText", ""));
        addHoursLayout.addView(freeTimeAdText);
        String[] freeTimeButtonTexts = prefs.getString("freeTimeButtonText", "2 hours, 1 hour").split(",");
        // One button is created for each comma entry, with its text trimmed. For example, the
        // default "2 hours, 1 hour" gives a 2 hours button for the rewarded ad and a 1 hour button
        // for the free-time interstitial.
        for (int i = 0; i < freeTimeButtonTexts.length; i++) {
            // Only index 0 counts as rewarded; the final copy is captured by the click listener.
            final boolean rewarded = i == 0;
            Button addHoursButton = new Button(this);
            addHoursButton.setText(freeTimeButtonTexts[i].trim());
            addHoursButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rewarded)
                        ICSOpenVPNApplication.adManager.showRewardedAd(currentActivity);
                    else
                        ICSOpenVPNApplication.adManager.showInterstitialAdDelayed(currentActivity, prefs.getString("primaryFreeTimeAd", ""), 5, 0);
                }
            });
            addHoursLayout.addView(addHoursButton);
        }

        viewPager = findViewById(R.id.pager);
        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(),  this);
        TextView appVersion = findViewById(R.id.appVersion);
        appVersion.setText("V. 1.3.5");
        // The receiver is registered before onAppStart, so networkOnline already reflects the
        // current network by the time the pager and banner are set up.
        registerConnectivityReceiver();
        onAppStart();
        // Clears the dialog flag after the ad blocker check has started, so a detection that
        // arrives later sets it again.
        adBlockerActive = false;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * While connected, sets appRunning and restartPending, and always requests a pager reload for
     * the next instance. The receiver is unregistered after super.onDestroy; it belongs to this
     * instance, so each activity unregisters only its own.
     */
    @Override
    public void onDestroy() {
        if (connectionState.equals("Connected")) {
            appRunning = true;
            restartPending = true;
        }
        needsReload = true;

        super.onDestroy();
        if(connectivityReceiver != null)
            unregisterReceiver(connectivityReceiver);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (viewPager != null) {
            viewPager.setVisibility(View.VISIBLE);
        }



        // Premium users never see the premium banner.
        if (prefs.getBoolean("premium",false))
        {
            if(premiumBanner != null){
                premiumBanner.setVisibility(View.GONE);
            }
        }

        if (connectionState.equals("Connected")) {

            // A premium user still connected to a non-premium server is asked to upgrade. Once
            // they choose later, premiumPromptShown stops the question for the rest of the
            // process.
            if (!prefs.getBoolean("premiumServer", false)) {
                if (prefs.getBoolean("premium",false)){
                    if (!premiumPromptShown)
                        showPremiumUpgradeDialog(currentActivity,true);
                }
            }
            // Builds the server page only when the adapter is still empty; this is the connected
            // case that setupPager skips.
            if(needsReload){
                if(mPagerAdapter.getCount() <= 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            needsReload = false;
                            mPagerAdapter.addPage(R.string.available_servers_heading, ServerListFragment.class);
                            viewPager.setAdapter(mPagerAdapter);
                            viewPager.beginFakeDrag();
                            TabIndicator slidingTabs = findViewById(R.id.slidingTabs);
                            slidingTabs.setViewPager(viewPager);
                        }
                    });
                }
            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // inForeground decides whether incoming announcements and notifications are also shown in
        // the on-screen presenter; onStop clears it.
        inForeground = true;
        if(connectionState.equals("Connected")){
            needsReload = true;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        inForeground = false;
    }

    /**
     * Shares a plain-text store link built from this app's package name, through a chooser.
     */
    public void shareApp(Context context) {
    String appPackageName = context.getPackageName();

    Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this cool application");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appPackageName);

        startActivity(Intent.createChooser(shareIntent, "Share via"));
}

    /**
     * Builds a mailto intent with ACTION_SENDTO for the given recipient, subject and body, and
     * starts it.
     */
    public void sendSupportEmail(String recipient, String subject, String content) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO)
                .setData(Uri.parse("mailto:" + recipient))
                .putExtra(Intent.EXTRA_EMAIL, recipient)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, content);
        startActivity(emailIntent);

    }

    /**
     * Tries the store app's market URI first. When no activity can handle it, it falls back to the
     * web page for the same package.
     */
    public void rateApp(Context context) {
        String appPackageName = context.getPackageName();

        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }



    /**
     * Runs a ReportTask on the shared AsyncTask executor. An empty list and an empty description
     * mean the stored log file is sent. shouldExit closes the app once the task finishes.
     */
    public void sendAnalyticsReport(boolean shouldExit,final List reportItem,final String itemDescription) {
        AsyncTask.execute(new ReportTask(this, reportItem, itemDescription, shouldExit));
    }

    /**
     * Called from the UI runnable in onVpnStateChanged only when isConnected changes, with either
     * Connected or Not Connected. Connect starts the session: upsell, free timer, start timestamps
     * and a server ping. Disconnect ends it: stops the timer, works out duration and traffic,
     * writes the log and may ask for a review.
     */
    void onConnectionStateChanged(String state) {
        if (state.equals("Connected")) {
            if (!prefs.getBoolean("premium", false))
                upsellManager.showUpsell(currentActivity);

            // In the true mode, the free-time panel is shown and a toast states the remaining
            // minutes; for example 5400000 ms divided by 1000 and then by 60 gives 90. In the
            // timer mode only the timer starts.
            if (prefs.getString("freeTimeEnable", "false").equals("true")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(currentActivity, "After "+ FreeTimer.remainingMs/1000/60 + " minutes VPN will be disconnected automatically.", Toast.LENGTH_LONG).show();
                        freeTimeLayout.setVisibility(View.VISIBLE);
                        freeTimer.start();
                        if (prefs.getString("freeTimeButtonEnable", "true").equals("false")) {
                            LinearLayout addHoursLayout = findViewById(R.id.addHoursLayout);
                            addHoursLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                });

            }
            else if(prefs.getString("freeTimeEnable", "false").equals("timer")){
                freeTimer.start();
            }

            // Keeps the server details used for this session, so later changes to serverIPUDP do
            // not change it.
            prefsEditor.putString("serverDetails", prefs.getString("serverIPUDP", ""));
            prefsEditor.commit();
            // Both values come from nowGmt6. connect_time is later compared with connectVPN and
            // vpnStart in sendAnalyticsLog, and connect_date is read by the NOPROCESS recovery in
            // onVpnStateChanged.
            connectTime = nowGmt6();
            connectDate = nowGmt6();
            // The ping runs on its own single-thread executor. shutdown lets the queued task
            // finish and then lets the thread end.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                try {
                    ServerListFragment.instance.pingServer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            executor.shutdown();
            prefsEditor.putString("connect_time", connectTime);
            prefsEditor.putString("connect_date", connectDate);

            prefsEditor.putString("status", "connected");
            prefsEditor.commit();
            if(notificationIntent != null)
                stopService(notificationIntent);
            // The feedback request is sent only when the exclusion test is enabled.
            exclusionTestEnabled = prefs.getBoolean("exclusionTestEnable",false);
            if(exclusionTestEnabled)
                sendFeedbackRequest();
        }

        else if (state.equals("Not Connected")) {
            // The retention upsell appears only for users who are not premium and only when the
            // free timer caused the disconnect.
            if (!prefs.getBoolean("premium", false)) {
                if (prefs.getString("disconnectCause", "").equals("maxTimer")) {
                    upsellManager.showRetentionUpsell(currentActivity);
                }
            }
            if (prefs.getString("freeTimeEnable", "false").equals("true")) {
                freeTimeLayout.setVisibility(View.GONE);
                freeTimer.stop();
            }
            else if(prefs.getString("freeTimeEnable", "false").equals("timer")){
                freeTimer.stop();
            }
            disconnectTime = nowGmt6();
            disconnectDate = nowGmt6();
            prefsEditor.putString("status", "disconnected");
            prefsEditor.commit();
            // Duration in seconds between the two GMT+6 stamps. For example, 10:00:00 to 10:25:30
            // is 1530000 ms, which gives 1530. If either stamp fails to parse, the duration is 0.
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date date1 = dateFormat.parse(connectDate);
                Date date2 = dateFormat.parse(disconnectDate);
                sessionDuration = Long.toString((elapsedTime(date1, date2, TimeUnit.MILLISECONDS)) / 1000);
            } catch (Exception e) {
                Log.e(TAG, "SimpleDateFormat: " + e);
                sessionDuration = "0";
            }

            // Stored byte totals are divided by 1024 with integer division; for example 2048000
            // bytes gives 2000.
            uploadData = Long.toString(prefs.getLong("upload", 0)/1024);
            downloadData = Long.toString(prefs.getLong("download", 0)/1024);
            // The session fields set above must be in place before this call, because the log
            // entry reads them.
            sendAnalyticsLog();

            // The notification service starts only when gitNotificationInactiveDays is set and the
            // service is not running yet.
            if (!prefs.getString("gitNotificationInactiveDays","").isEmpty()){
                notificationIntent = new Intent(this, NotificationService.class);
                if (!isServiceRunning(NotificationService.class)) startService(notificationIntent);
            }
            // A review is requested only when both limits are exceeded. With the defaults, that
            // means more than 100000 in combined traffic units and more than 1200 seconds; for
            // example 90000 plus 20000 over 1500 seconds qualifies.
            long durationSec = Long.parseLong(sessionDuration);
            long totalTraffic = Long.parseLong(uploadData) + Long.parseLong(downloadData);
            try{
                if((totalTraffic > Long.parseLong(prefs.getString("satisfactoryUsage", "100000"))) && durationSec > Long.parseLong(prefs.getString("satisfactoryDuration", "1200"))){
                    requestReview();
                }

            }catch (Exception ignored){

            }

        }
    }

    /**
     * Formats the running totals and the per-interval rates. The format string puts the rate (the
     * second argument) before the total (the first). The interval differences are halved before
     * they are formatted as rates. The views are updated on the UI thread, and only while
     * connectionState is Connected.
     */
    @Override
    public void onBytesUpdated(long in, long out, long diffIn, long diffOut){
        Resources res = getResources();

        final String downloadStat = String.format("%2$s %1$s",
                OpenVPNService.formatBytes(in, false,res),
                OpenVPNService.formatBytes(diffIn / 2, true,res));

        final String uploadStat = String.format("%2$s %1$s",
                OpenVPNService.formatBytes(out, false,res),
                OpenVPNService.formatBytes(diffOut / 2, true,res));

        if(downloadText!=null && uploadText!=null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(connectionState.equals("Connected")){
                        downloadText.setText(downloadStat);
                        uploadText.setText(uploadStat);
                    }
                }
            });

        }

    }


    /**
     * Reopens prefs with a fresh editor on every call. The first call in a process runs the
     * analytics check, and if the state is NOPROCESS while the saved status is still connected, it
     * rebuilds the ended session from the stored values with the cause error and logs it. The UI
     * runnable then maps the state to status text, button label and colors, and sets
     * connectionState, which drives onConnectionStateChanged through isConnected.
     */
    @Override
    public void onVpnStateChanged(String state, String details, int error, ConnectionStatus status, Intent intent) {
        prefs = getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        if(!analyticsSent){
            if (!prefs.getString("analyticsAPI", "").isEmpty()) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
                long diff = 0;
                try {
                    Date date1 = dateFormat.parse(formatDateUs());
                    // Unlike sendAnalyticsLog, a missing send time defaults to a future date. The
                    // elapsed value is then negative, so nothing is posted here until a real send
                    // time has been stored.
                    Date date2 = dateFormat.parse(prefs.getString("analyticsSendTime", "01/01/2050 00:00:00"));
                    diff = elapsedTime(date2, date1, TimeUnit.MINUTES);
                } catch (Exception ignored) {

                }
                File logFile = new File(getApplicationContext().getFilesDir(), "logFile.txt");
                if (diff > analyticsIntervalMin) {
                    if (logFile.exists()) {
                        sendAnalyticsReport(false, new ArrayList<>(), "");
                    }
                }

            }
            analyticsSent = true;
            if (Objects.equals(state, "NOPROCESS")) {
                if (prefs.getString("status", "").equals("connected")) {
                    try {

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        // Missing stored dates default to the current time, which gives a duration
                        // of about zero.
                        Date date1 = dateFormat.parse(prefs.getString("connect_date", nowGmt6()));
                        Date date2 = dateFormat.parse(prefs.getString("disconnect_date", nowGmt6()));
                        sessionDuration = Long.toString((elapsedTime(date1, date2, TimeUnit.MILLISECONDS)) / 1000);
                    } catch (Exception e) {
                        sessionDuration = "0";
                    }
                    uploadData = Long.toString(prefs.getLong("upload", 0) / 1024);
                    downloadData = Long.toString(prefs.getLong("download", 0) / 1024);
                    prefsEditor.putString("disconnectCause", "error");
                    prefsEditor.commit();

                    connectTime = prefs.getString("connect_time", nowGmt6());
                    disconnectTime = prefs.getString("disconnect_time", nowGmt6());
                    prefsEditor.putString("status", "disconnected");
                    prefsEditor.commit();


                    sendAnalyticsLog();
                }
            }
        }
        if(currentActivity != null){
            currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!state.equals("NOPROCESS")) {

                        // While the VPN is exiting, the status reads Please Wait and the pending
                        // flag is cleared; the status update below can then replace this text.
                        if (state.equals("Exiting")) {
                            connectionState = "Please Wait";
                            connectionPending = false;
                        }
                        // While connecting is set, all of these updates are skipped. In that mode
                        // only a state equal to the connect label text clears the flag.
                        if (!connecting) {
                            // States whose text is the auth-failed resource take the else branch.
                            // There the UI is reset only for USER_VPN_PERMISSION_CANCELLED; any
                            // other such state shows the stored connectionState with a Connecting
                            // label.
                            if (VpnManager.getStatusResId(state) != R.string.state_auth_failed) {
                                statusText.setText(VpnManager.getStatusResId(state));
                                // A Disconnecting label is left as it is, so updates that arrive
                                // during a disconnect do not replace it.
                                if(!buttonText.getText().toString().contains("Disconnecting")){
                                    progressLayout.setVisibility(View.VISIBLE);
                                    // The in-progress labels follow VpnManager.currentState, while
                                    // the connected check below uses the incoming state.
                                    if (VpnManager.getStatusResId(VpnManager.currentState) == R.string.state_connecting) {
                                        buttonText.setText("Connecting");
                                    } else if (VpnManager.getStatusResId(VpnManager.currentState) == R.string.state_getconfig) {
                                        buttonText.setText("Connecting");
                                    } else if (VpnManager.getStatusResId(VpnManager.currentState) == R.string.state_wait) {
                                        buttonText.setText("Connecting");
                                    } else if (VpnManager.getStatusResId(VpnManager.currentState) == R.string.state_connectretry) {
                                        buttonText.setText("Connecting");
                                    } else if (VpnManager.getStatusResId(VpnManager.currentState) == R.string.state_auth) {
                                        buttonText.setText("Connecting");
                                    } else if (VpnManager.getStatusResId(state) == R.string.state_connected) {

                                        buttonText.setText(R.string.connected);
                                        buttonText.setTextColor(ContextCompat.getColor(currentActivity, R.color.white));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                        titleText.setTextColor(currentActivity.getColor(R.color.white));

                                    }
                                }

                                // connectionState takes the displayed text, so the Connected
                                // checks below match only if the connected status resource reads
                                // exactly Connected.
                                connectionState = statusText.getText().toString();
                                connectionPending = true;
                            } else {
                                if (state.equals("USER_VPN_PERMISSION_CANCELLED")) {
                                    statusText.setText("Not connected");
                                    buttonText.setText(R.string.connect);
                                    ServerListFragment.instance.connectButton.setProgress(0.0f);
                                    ServerListFragment.instance.connectSucceeded = false;
                                    buttonText.setTextColor(ContextCompat.getColor(currentActivity, R.color.mdblack));
                                    titleText.setTextColor(ContextCompat.getColor(currentActivity, R.color.mdblack));
                                    progressLayout.setVisibility(View.INVISIBLE);
                                    connectionState = "Not connected";
                                    connectionPending = false;
                                    Toast.makeText(currentActivity, "VPN permission required to start vpn process.", Toast.LENGTH_SHORT).show();
                                } else {
                                    statusText.setText(connectionState);
                                    buttonText.setText("Connecting");
                                }
                            }

                            if (connectionState.equals("Connected")) {
                                connectionPending = false;
                                if(!buttonText.getText().toString().contains("Disconnecting")){
                                    buttonText.setText(R.string.connected);
                                    buttonText.setTextColor(ContextCompat.getColor(currentActivity, R.color.white));
                                    progressLayout.setVisibility(View.INVISIBLE);
                                    titleText.setTextColor(currentActivity.getColor(R.color.white));
                                }

                            }
                        } else if (state.equals(getString(R.string.connect))) {
                            connecting = false;
                            connectionPending = false;
                        }
                    } else {
                        // For NOPROCESS, the idle UI is restored unless the button is showing
                        // Please wait or Updating config, so those two steps keep their label.
                        if (!buttonText.getText().toString().contains("Please wait") && !buttonText.getText().toString().contains("Updating config")) {
                            statusText.setText("Not connected");
                            buttonText.setText(R.string.connect);
                            ServerListFragment.instance.connectButton.setProgress(0.0f);
                            ServerListFragment.instance.connectSucceeded = false;
                            buttonText.setTextColor(ContextCompat.getColor(currentActivity, R.color.mdblack));
                            titleText.setTextColor(ContextCompat.getColor(currentActivity, R.color.mdblack));
                            progressLayout.setVisibility(View.INVISIBLE);
                            connectionState = "Not connected";
                            connectionPending = false;
                        }


                    }
                    // Not connected and the three error texts count as disconnected. The first
                    // such update after a connection fires the Not Connected transition.
                    if (connectionState.equals("Not connected") || connectionState.contains("internet connection") || connectionState.contains("internet balance") || connectionState.equals("Wrong User/Pass or Multiple users using same PIN")) {
                        connectHandled = false;


                        if (isConnected) {
                            isConnected = false;
                            onConnectionStateChanged("Not Connected");


                        }

                    } else if (connectionState.equals("Connected")) {
                        // The first Connected update resets the ServerListFragment reconnect flags
                        // and fires the Connected transition once. Later Connected updates do
                        // nothing until another status clears connectHandled.
                        if (!connectHandled) {
                            ServerListFragment.requestedReconnect = true;
                            ServerListFragment.pendingLaunch = false;
                            ServerListFragment.lastSelectedIndex = -1;
                            ServerListFragment.vpnLaunched = true;
                            connectHandled = true;
                            if (!isConnected) {
                                isConnected = true;
                                onConnectionStateChanged("Connected");
                            }

                        }
                    } else {
                        connectHandled = false;
                    }

                }

            });
        }

    }

    /**
     * Premium takes precedence over a detected ad blocker, and free is the fallback. The stored
     * adBlockerDetected value is compared as the string true.
     */
    public void saveUserType(){
        String saveType = "free";
        if (prefs.getBoolean("premium", false)){
            saveType = "premium";
        }else if (prefs.getString("adBlockerDetected", "false").equals("true")){
            saveType = "adblocker";
        }

        prefsEditor.putString("userType", saveType);
        prefsEditor.commit();

    }

    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();

        // Popping a fragment from the back stack takes priority over the exit and background
        // handling below.
        if (fm.getBackStackEntryCount() > 0){
            fm.popBackStack();
            fragmentContainer.setVisibility(View.GONE);
            return;
        }
        // When disconnected or showing one of the error texts, the user is asked before the app
        // exits. Otherwise the home screen is brought forward and the task moves to the
        // background.
        if (connectionState.equals("Not connected") || connectionState.contains("internet connection") || connectionState.contains("internet balance") || connectionState.equals("Wrong User/Pass or Multiple users using same PIN"))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            builder.setIcon(R.drawable.ic_alert);
            builder.setTitle("Exit");
            builder.setMessage("Are you sure?");


            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    exitApp();

                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.show();

        }
        else {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            this.moveTaskToBack(true);

        }

    }
    /**
     * Formats in a fixed GMT+6 zone, whatever the device zone is. Both ends of a session are
     * stamped here and parsed back with the same pattern, and sessionDuration is the difference.
     * If formatting fails it returns a stamp of all zeros.
     */
    String nowGmt6() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+6"));
            Calendar calendar = Calendar.getInstance();
            return sdf.format(calendar.getTime());
        } catch (Exception e) {
            return "0000-00-00 00:00:00";
        }
    }

    /**
     * Runs curl with the networkSite value on the calling thread; fetchLocation calls it from its
     * background thread. Output is read on a helper thread while the caller waits up to one
     * second, and the process is destroyed if it has not finished by then. The trimmed output is
     * stored as networkIP, or Unknown when it is empty or when anything fails.
     */
    public void fetchNetworkIp() {
        String cmd = prefs.getString("networkSite","");
        if (cmd.isEmpty()) return;
        Process mIpAddrProcess = null;
        BufferedReader reader = null;
        try {
            mIpAddrProcess = Runtime.getRuntime().exec("curl "+cmd);
            final StringBuilder fetchedIp = new StringBuilder();
            final BufferedReader finalReader = reader = new BufferedReader(new InputStreamReader(mIpAddrProcess.getInputStream()));

            Thread readerThread = new Thread(() -> {
                try {
                    String line;
                    while ((line = finalReader.readLine()) != null) fetchedIp.append(line);
                } catch (Exception ignored) {}
            });
            readerThread.start();
            boolean done = false;
            try {
                done = mIpAddrProcess.waitFor(1000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {}
            if (!done) {
                readerThread.interrupt();
                mIpAddrProcess.destroy();
            }
            // The join has no timeout. It returns once the process's output stream ends, either
            // because the process finished or because it was destroyed.
            readerThread.join();
            String resultString = fetchedIp.toString().trim();
            if (!resultString.isEmpty()) {
                prefsEditor.putString("networkIP", resultString);
            } else {
                prefsEditor.putString("networkIP", "Unknown");
            }
            prefsEditor.commit();

        } catch (Exception e) {
            prefsEditor.putString("networkIP", "Unknown");
            prefsEditor.commit();
        } finally {
            try { if (reader != null) reader.close(); } catch (Exception ignored) {}
            // exitValue throws IllegalThreadStateException while the process is still running, and
            // in that case the process is destroyed.
            try {
                if (mIpAddrProcess != null) {
                    mIpAddrProcess.exitValue();
                }
            } catch (IllegalThreadStateException e) {
                if (mIpAddrProcess != null)
                    mIpAddrProcess.destroy();
            }
        }
    }

    /**
     * Timestamp in the device zone with the MM/dd/yyyy pattern. This is the format that
     * analyticsSendTime and loading_ad_show_time are stored in and parsed back with. It is
     * separate from the GMT+6 session stamps.
     */
    String  formatDateUs(){
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Yes disconnects first only when
     * callVPN is true, then updates the config and connects. Later stops the question for the rest
     * of the process and clears premiumServer.
     */
    public void showPremiumUpgradeDialog(Context context, boolean callVPN) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Upgrade to Premium Server");
        builder.setMessage("Do you want to disconnect the VPN and upgrade to the premium server, or do it in the next connection?");

        builder.setPositiveButton("Yes, Upgrade Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callVPN)
                    ServerListFragment.instance.disconnect("premium");
                ServerListFragment.instance.updateConfigAndConnect();
            }
        });

        builder.setNegativeButton("No, Do it Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Handle the negative action here
                premiumPromptShown = true;
                prefsEditor.putBoolean("premiumServer", false);
                prefsEditor.commit();

            }
        });

        builder.setCancelable(false);
        builder.show();
    }
    /**
     * The result is recorded for the next log entry: 2 on success, 3 on failure, 4 on cancel, and
     * -1 when no ReviewInfo is available (with a toast). The value 1 set at the start of the
     * callback is always replaced by one of these.
     */
    public void requestReview() {
            if (reviewInfo != null) {
                Task<Void> reviewFlowTask = reviewManager.launchReviewFlow(this, reviewInfo);
                reviewFlowTask.addOnCompleteListener(task -> {
                    reviewResult = 1;
                    if (task.isSuccessful()) {
                        reviewResult = 2;
                    } else if(!task.isCanceled()) {
                        reviewResult = 3;
                    }
                    else if(task.isCanceled()){
                        reviewResult = 4;
                    }
                });

        } else {
            reviewResult = -1;
            Toast.makeText(this, "Something went wrong!Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

}
