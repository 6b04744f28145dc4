/*
 * Runs the app's launch screen. It checks connectivity, fetches Firebase Remote Config and copies
 * its values into shared preferences, shows a consent screen on first run, then runs block,
 * maintenance and network checks before a background task fetches a server line and stores it.
 * After that, an optional Play in-app update check and a wait for an app-open ad lead to
 * MainActivity. Control moves through asynchronous callbacks: checkInternet, fetchRemoteConfig,
 * consent or checkInstallSource, startFlow, checkAppState, ServerDataTask, then checkForUpdate or
 * showAdAndLoadActivity, and finally launchMainActivity. Static fields carry state between steps
 * and other classes, and the flags flowStarted, configReady, updateChecked and adFlowInProgress
 * keep steps from repeating.
 */
package net.zalvedor.Ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import net.zalvedor.R;
import net.zalvedor.activities.MainActivity;
import net.zalvedor.core.ICSOpenVPNApplication;
import net.zalvedor.fragments.CustomDialogActivity;

import org.json.JSONObject;

import encoding.ByteEncoder;

public class SplashActivity extends AppCompatActivity {

    /**
     * Filename appended to the API URL path. getServerData reloads it from the "apiFilename"
     * preference on every call.
     */
    public static String apiFilename;
    /**
     * Preference "serverKey", used by getServerData as the JSON key when it reads the git failover
     * file.
     */
    public static String serverKeyName;
    /**
     * Split from the "apiDomain" preference. getServerData uses index 0 when the country code is
     * "ae" or empty, and index 1 otherwise, so a one-entry list throws inside that attempt and
     * moves on to the next source.
     */
    public static String[] apiDomains;
    /**
     * Parsed from the "locationApiHitDays" preference in checkAppState; a non-numeric stored value
     * throws NumberFormatException there.
     */
    public static int locationApiHitDays = 3;
    public static String locationPriority = "";
    /**
     * Set once checkAppState has started, so a repeated startFlow only restarts the countdown. The
     * offline "Try Again" button clears it, and so does checkInstallSource when a blocking dialog
     * was shown.
     */
    public static boolean flowStarted;
    /**
     * True once the flow has taken the app-open ad path; onNewIntent will not restart the flow
     * while it is set.
     */
    public static boolean openAdShown;
    /**
     * Country code sent as the first query parameter. It also picks the API domain: empty or
     * exactly lowercase "ae" selects the first domain, and anything else, including "AE", selects
     * the second.
     */
    public static String countryCode = "";
    public static String regionCode = "";
    public static String city = "";
    public static String ispName = "";
    public static String networkIp = "";
    /**
     * Domain chosen by the last getServerData attempt, kept so other classes can read which one
     * was used.
     */
    public static String selectedDomain = "";
    /**
     * Lower-cased and passed through ByteEncoder.encode before it goes into the query string.
     */
    public static String deviceKey = "";
    /**
     * Passed through ByteEncoder.encode and sent in the query slot named by apiKeys[4].
     */
    public static String appSecret = "";
    /**
     * Application cached lazily by the ad helpers and lifecycle callbacks. The cast to
     * ICSOpenVPNApplication is checked with instanceof everywhere except
     * ServerDataTask.onPreExecute.
     */
    private static Application application;
    /**
     * Set true only by ServerDataTask.onPostExecute. After that, startFlow skips checkAppState and
     * goes straight to checkForUpdate.
     */
    private static boolean configReady;
    /**
     * Sent in the query slot apiKeys[9]. loadServerConfig fills it only while it is empty, so the
     * first reason set in a process ("freshHit", "requestForNewVersion" or "newVersionConfig")
     * wins.
     */
    public static String requestReason = "";
    public static boolean adsReady = false, serviceUnavailable = false;
    /**
     * Set when the forced-maintenance or forced-update dialog is shown. checkInstallSource then
     * clears flowStarted and configReady so the flow can start again.
     */
    private static boolean maintenanceBlocked;
    /**
     * Set when checkAppState shows the connection dialog, and read by checkInstallSource in the
     * same way as maintenanceBlocked.
     */
    private static boolean offlineBlocked;
    /**
     * Makes sure ServerDataTask calls checkForUpdate at most once per process.
     */
    private static boolean updateChecked;
    /**
     * Last "inAppUpdateEnable" value seen by ServerDataTask: "false" skips the update check and
     * any other value runs it.
     */
    private static String updateMode;
    public static boolean splashFlag;
    /**
     * Most recent splash instance, set in onCreate. Static getServerData uses it to report
     * progress and skips reporting while it is null.
     */
    public static SplashActivity instance;
    /**
     * Read from "latestVersionCode" only when a Remote Config fetch succeeds, and kept only in
     * memory. A value above 135 under "forceUpdate" blocks the launch with an update dialog; it
     * stays 0 when no fetch has succeeded.
     */
    private static int latestVersion;
    /**
     * Context used for dialogs and the update flow. It is set in onCreate and must be non-null
     * before any dialog path runs.
     */
    public static Activity activeActivity;
    /**
     * Protocol tag of the stored server line, refreshed from the "currentProto" preference at the
     * end of loadServerConfig.
     */
    public static String currentProto;
    /**
     * Comma list from "allProtoGitFilenameList". Index 1 is used for protocol "P5", so that list
     * needs at least two entries.
     */
    public static String[] gitFilenames;
    /**
     * Comma list from "allProtoFailOverIPList", indexed in parallel with gitFilenames.
     */
    public static String[] failOverIps;
    /**
     * Prefix that is joined directly to a git filename to form the failover URL.
     */
    public static String gitLink = "";
    /**
     * Query parameter names read by index 0 through 12 in getServerData. With fewer than 13
     * entries the URL build throws, and that attempt falls through to the next source.
     */
    public static String[] apiKeys;
    /**
     * Split from "apiProto". loadServerConfig reads index 6 when no protocol is stored, so the
     * list needs seven or more entries.
     */
    public static String[] apiProtos;

    /**
     * Assigned in fetchRemoteConfig. uploadRemoteConfig reads it later, which is possible because
     * checkAppState only runs after the fetch has completed.
     */
    private FirebaseRemoteConfig remoteConfig;
    private String[] blockedCountries;
    /**
     * Play in-app update client, created in onCreate and used by checkForUpdate and
     * completeUpdate.
     */
    private AppUpdateManager updateManager;
    /**
     * Diagnostics line. It is hidden unless "splashProgressEnable" is "true", but reportProgress
     * still writes to it.
     */
    private TextView statusText;
    /**
     * Holds the pending app-open ad wait. showAdAndLoadActivity replaces it, and onDestroy clears
     * it so a wait cannot launch MainActivity after the activity is gone.
     */
    private Handler handler;
    private boolean installerInvalid = false;
    /**
     * Written by the countdown timer each tick. showAdAndLoadActivity overwrites it with the wait
     * length it uses.
     */
    private long countdownSeconds = 0;
    private String locationApi = "";
    /**
     * Set after MainActivity is started. onResume uses it to decide whether to call
     * showAdAndLoadActivity again.
     */
    private boolean launched = false;
    private boolean openPurchaseFragment = false;

    // Diagnostics: timing + status lines on the splash screen.
    private final long startTime = SystemClock.elapsedRealtime();
    /**
     * Time of the previous accepted progress step, used to compute the "+ms" delta for each step.
     */
    private long lastStepTime = startTime;
    /**
     * Highest progress percent accepted so far. reportProgress drops any step that is not above
     * it, so steps must rise along the flow.
     */
    private int lastProgress = 0;
    /**
     * Accumulates one formatted line per step; the whole log is printed once step 100 arrives.
     */
    private final StringBuilder progressLog = new StringBuilder();

    /**
     * Registered in checkForUpdate and unregistered in onDestroy. It reacts only to the DOWNLOADED
     * state.
     */
    private final InstallStateUpdatedListener installListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            // A flexible update reaches DOWNLOADED when the download ends.
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                // Installs the downloaded update and then continues the launch. If the ad flow has
                // already started, adFlowInProgress turns the second call into a no-op.
                completeUpdate();
                showAdAndLoadActivity();
            }
        }
    };

    /**
     * The first showAdAndLoadActivity call sets this, and nothing in this class ever clears it.
     * Every later call returns at once, whichever callback makes it.
     */
    private final AtomicBoolean adFlowInProgress = new AtomicBoolean(false);

    /**
     * Returns the instance set by the latest onCreate, or null before any splash has been created.
     */
    public static SplashActivity getInstance() {
        return instance;
    }

    // Tries the primary API, then the configured domain, then the git file, and finally a random failover IP.
    public static String getServerData(String value, String failoverLink, String failOverIP, String tvData) {
        // Reads the keys, domains and filename again on each call, so values copied by a newer
        // Remote Config fetch apply without a restart.
        apiKeys = ICSOpenVPNApplication.prefs.getString("apiKeys", ",,,,,,,,,").split(",");
        apiDomains = ICSOpenVPNApplication.prefs.getString("apiDomain", "google,facebook").split(",");
        apiFilename = ICSOpenVPNApplication.prefs.getString("apiFilename", "");
        try {

            String apiUrl = "https://" + (ICSOpenVPNApplication.prefs.getString("apiIP", "")) + "/";

            // The same domain choice is made in the second attempt, so both attempts use the same
            // path under different hosts.
            if (countryCode.equals("ae") || countryCode.toLowerCase().equals("")) {
                SplashActivity.selectedDomain = apiDomains[0];
            } else {
                SplashActivity.selectedDomain = apiDomains[1];
            }
            apiUrl += SplashActivity.selectedDomain + "/";
            apiUrl += apiFilename;

            // Each parameter name comes from apiKeys by position. The values are the country, the
            // encoded device key, "v.1.3.5", the protocol value, the encoded secret, the encoded
            // android_id, the encoded tvData, an empty slot, the encoded text "true",
            // requestReason, appID, the literal 2, and 1 or 0 for premium.
            URL url = new URL(apiUrl + "?" + apiKeys[0] + "=" +
                    countryCode + "&" +
                    apiKeys[1] + "=" +
                    new String(ByteEncoder.encode(deviceKey.toLowerCase().getBytes())) + "&" +
                    apiKeys[2] + "=v." + "1.3.5" + "&" +
                    apiKeys[3] + "=" + value + "&" +
                    apiKeys[4] + "=" +
                    new String(ByteEncoder.encode(appSecret.getBytes())) + "&" +
                    apiKeys[5] + "=" +
                    new String(ByteEncoder.encode(ICSOpenVPNApplication.prefs.getString("android_id", "").getBytes())) + "&" +
                    apiKeys[6] + "=" +
                    new String(ByteEncoder.encode(tvData.getBytes())) + "&" +
                    apiKeys[7] + "=" + "&" +
                    apiKeys[8] + "=" +
                    new String(ByteEncoder.encode(String.valueOf(true).getBytes())) + "&" +
                    apiKeys[9] + "=" + SplashActivity.requestReason + "&" +
                    apiKeys[10] + "=" + ICSOpenVPNApplication.prefs.getString("appID", "") + "&" +
                    apiKeys[11] + "=2" + "&" +
                    apiKeys[12] + "=" + (ICSOpenVPNApplication.prefs.getBoolean("premium", false) ? "1" : "0"));

            // Delegates to the default verifier, so host checking behaves as it would without this
            // object.
            HostnameVerifier allHostsValid = new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }

            };

            // The Firebase Performance wrapper records the request. The 5 second connect and read
            // timeouts bound each attempt to about 10 seconds.
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            httpsURLConnection.setReadTimeout(5000);
            httpsURLConnection.setConnectTimeout(5000);
            httpsURLConnection.setRequestMethod("GET");
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setHostnameVerifier(allHostsValid);
            httpsURLConnection.connect();

            InputStream inputStream = httpsURLConnection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            // Lines are joined with no separator, so line breaks in the body are dropped before
            // decoding.
            String str = "";
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                str = str + readLine;
            }
            bufferedReader.close();
            // The joined body is passed through ByteEncoder.decode and read as UTF-8; any decoding
            // failure throws into the catch below.
            String result = new String(ByteEncoder.decode(str), "UTF-8");

            // A valid reply has seven or more whitespace-separated fields. Shorter text throws
            // "invalid format", which records the text and moves on to the domain attempt.
            if (result.split("\\s+").length > 6) {
                bufferedReader.close();
                // Every "END" marker is removed before the reply is returned.
                if (result.contains("END")) {
                    result = result.replaceAll("END", "");
                } else if (result.length() == 0) {
                    String[] failOverIpList = failOverIP.split("/");
                    result = failOverIpList[new Random().nextInt(failOverIpList.length)];
                    return result;
                }

                // A successful reply clears both stored error strings, so they only ever describe
                // the latest failed run.
                ICSOpenVPNApplication.prefsEditor.putString("apiExceptionR", "");
                ICSOpenVPNApplication.prefsEditor.putString("gitExceptionR", "");
                ICSOpenVPNApplication.prefsEditor.commit();

                return result;
            } else {
                throw new RuntimeException("invalid format " + result);
            }

        } catch (Exception e) {
            // Step 70 shows only if no higher step has been reported yet. The error message
            // replaces any earlier "apiExceptionR" value.
            if (instance != null) instance.reportProgress(70, "Primary API failed -> trying domain");

            ICSOpenVPNApplication.prefsEditor.putString("apiExceptionR", e.getMessage());
            ICSOpenVPNApplication.prefsEditor.commit();
        }

        try {
            // The second attempt sends the same request to the host in "domainName". An empty name
            // throws at once and skips the network.
            String apiAddress = ICSOpenVPNApplication.prefs.getString("domainName", "");
            if (apiAddress.isEmpty()) throw new Exception("Address is empty. Exception triggered.");

            String apiUrl = "https://" + apiAddress + "/";

            if (countryCode.equals("ae") || countryCode.toLowerCase().equals("")) {
                SplashActivity.selectedDomain = apiDomains[0];
            } else {
                SplashActivity.selectedDomain = apiDomains[1];
            }
            apiUrl += SplashActivity.selectedDomain + "/";
            apiUrl += apiFilename;

            URL url = new URL(apiUrl + "?" + apiKeys[0] + "=" +
                    countryCode + "&" +
                    apiKeys[1] + "=" +
                    new String(ByteEncoder.encode(deviceKey.toLowerCase().getBytes())) + "&" +
                    apiKeys[2] + "=v." + "1.3.5" + "&" +
                    apiKeys[3] + "=" + value + "&" +
                    apiKeys[4] + "=" +
                    new String(ByteEncoder.encode(appSecret.getBytes())) + "&" +
                    apiKeys[5] + "=" +
                    new String(ByteEncoder.encode(ICSOpenVPNApplication.prefs.getString("android_id", "").getBytes())) + "&" +
                    apiKeys[6] + "=" +
                    new String(ByteEncoder.encode(tvData.getBytes())) + "&" +
                    apiKeys[7] + "=" + "&" +
                    apiKeys[8] + "=" +
                    new String(ByteEncoder.encode(String.valueOf(true).getBytes())) + "&" +
                    apiKeys[9] + "=" + SplashActivity.requestReason + "&" +
                    apiKeys[10] + "=" + ICSOpenVPNApplication.prefs.getString("appID", "") + "&" +
                    apiKeys[11] + "=2" + "&" +
                    apiKeys[12] + "=" + (ICSOpenVPNApplication.prefs.getBoolean("premium", false) ? "1" : "0"));

            HostnameVerifier allHostsValid = new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }

            };

            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            httpsURLConnection.setReadTimeout(5000);
            httpsURLConnection.setConnectTimeout(5000);
            httpsURLConnection.setRequestMethod("GET");
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setHostnameVerifier(allHostsValid);
            httpsURLConnection.connect();

            InputStream inputStream = httpsURLConnection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String str = "";
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                str = str + readLine;
            }
            bufferedReader.close();
            String result = new String(ByteEncoder.decode(str), "UTF-8");
            if (result.split("\\s+").length > 6) {
                bufferedReader.close();
                if (result.contains("END")) {
                    result = result.replaceAll("END", "");
                } else if (result.length() == 0) {
                    String[] failOverIpList = failOverIP.split("/");
                    result = failOverIpList[new Random().nextInt(failOverIpList.length)];
                    return result;
                }

                ICSOpenVPNApplication.prefsEditor.putString("apiExceptionR", "");
                ICSOpenVPNApplication.prefsEditor.putString("gitExceptionR", "");
                ICSOpenVPNApplication.prefsEditor.commit();

                return result;

            } else {
                throw new RuntimeException("invalid format " + result);
            }

        } catch (Exception e) {
            if (instance != null) instance.reportProgress(74, "Domain failed -> trying git");

            // Appends this error to the first one with a "-" separator, for example
            // "timeout-Address is empty. Exception triggered.".
            String exString = ICSOpenVPNApplication.prefs.getString("apiExceptionR", "");
            ICSOpenVPNApplication.prefsEditor.putString("apiExceptionR", exString + "-" + e.getMessage());
            ICSOpenVPNApplication.prefsEditor.commit();
        }

        try {
            // The third source is a plain GET of failoverLink that must return JSON. The value
            // under the serverKey key is a comma list of server lines, for example {"k":"a,b"}
            // with key k gives "a" or "b" at random.
            serverKeyName = ICSOpenVPNApplication.prefs.getString("serverKey", "");
            URL url = new URL(failoverLink);
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            httpsURLConnection.setReadTimeout(5000);
            httpsURLConnection.setConnectTimeout(5000);
            httpsURLConnection.setRequestMethod("GET");
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.connect();
            InputStream inputStream = httpsURLConnection.getInputStream();
            String responseString = SplashActivity.readStream(inputStream);
            JSONObject jsonObject;
            jsonObject = new JSONObject(responseString);

            String[] server = jsonObject.getString(serverKeyName).split(",");
            // getting random server string
            String chosenServer = server[new Random().nextInt(server.length)];
            // This put is not committed here, so it is written by the next commit on the shared
            // editor.
            ICSOpenVPNApplication.prefsEditor.putString("gitExceptionR", "");
            return chosenServer;

        } catch (Exception e) {
            // Any failure in the git step, including a missing JSON key, ends in the failover list
            // below.
            if (instance != null) instance.reportProgress(77, "Git failed -> using failover IP");

            ICSOpenVPNApplication.prefsEditor.putString("gitExceptionR", e.getMessage());
            ICSOpenVPNApplication.prefsEditor.commit();

            // The last resort needs no network. failOverIP is split on "/" and a random entry is
            // returned, so "a/b/c" gives one of three. An empty string yields "", and
            // loadServerConfig then stores nothing.
            String[] failOverIpList = failOverIP.split("/");
            return failOverIpList[new Random().nextInt(failOverIpList.length)];
        }
    }

    /**
     * Joins all lines without separators. On IOException it prints the trace and returns what was
     * read so far, possibly "", which then fails JSON parsing in the caller.
     */
    public static String readStream(InputStream body) {
        BufferedReader rd = new BufferedReader(new InputStreamReader(body));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return sb.toString();
    }

    private void startCountdown(long seconds) {
        // Ticks once per second for the given number of seconds; a zero or negative value finishes
        // almost at once and leaves countdownSeconds at 0.
        new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onFinish() {
                countdownSeconds = 0;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 1 rounds up, so 4300 ms left gives 4 + 1 = 5 seconds.
                long secondsLeft = millisUntilFinished / 1000 + 1;
                countdownSeconds = secondsLeft;
            }

        }.start();
    }

    private boolean isNetworkAvailable() {
        // True only when there is an active network that reports connected, so a network that is
        // still connecting counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Tries the store app's market: link first, and falls back to the web listing when no app
     * handles that scheme.
     */
    private void openStoreListing(DialogInterface dialog, int which) {
        String appPackageName = getPackageName(); // Automatically gets current package name
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void setStatusText(String text) {
        // The null check covers calls made before onCreate has found the view.
        if (statusText != null) {
            statusText.setText(text);
        }
    }

    private void completeUpdate() {
        updateManager.completeUpdate();
    }

    private void showConsentDialog() {
        // Starts the consent screen with request code 1. onActivityResult continues with
        // checkInstallSource only on RESULT_OK; any other result leaves the splash waiting.
        Intent intent = new Intent(activeActivity, CustomDialogActivity.class);
        startActivityForResult(intent, 1);
    }

    private void showUpdateRequiredDialog() {
        // Cannot be cancelled, and its only button opens the store listing. The launch does not
        // continue from this dialog.
        new AlertDialog.Builder(this)
                .setTitle("Update Required")
                .setMessage("A new version of the app is available. Please update to continue.")
                .setPositiveButton("Update", (dialog, which) -> openStoreListing(dialog, which))
                .setCancelable(false)
                .show();
    }

    private void checkForUpdate() {

        // Two separate getAppUpdateInfo requests are made, one for success handling and one for
        // failure handling. Each path either starts an update or continues to the ad flow.
        updateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {

                // Only "forceUpdate" selects an immediate update; any other value a flexible one.
                int updateType = ICSOpenVPNApplication.prefs.getString("inAppUpdateEnable", "false").equalsIgnoreCase("forceUpdate") ?
                        AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE;

                // Any state other than an available update, or an update type that is not
                // allowed, goes on to the ad flow.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(updateType)) {
                    // Request code 222 routes the outcome of the update screen to
                    // onActivityResult. If the intent cannot be sent, the launch continues without
                    // updating.
                    try {
                        updateManager.startUpdateFlowForResult(appUpdateInfo, updateType, activeActivity, 222);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        showAdAndLoadActivity();
                    }
                } else {
                    // Also reached when an update exists but the chosen type is not allowed.
                    Log.e("inAppUpdate", "UPDATE_NOT_AVAILABLE: ");
                    showAdAndLoadActivity();
                }
            }
        });

        updateManager.getAppUpdateInfo().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Under "forceUpdate", a failed update query blocks the app with a store dialog
                // instead of continuing. Any other setting proceeds to the ad flow.
                if (ICSOpenVPNApplication.prefs.getString("inAppUpdateEnable", "").equalsIgnoreCase("forceUpdate")) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activeActivity, R.style.RoundDialogAlt);
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.setTitle("Update Required");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("An update to " + getString(R.string.app_name) + " required to continue.");

                    alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                        }
                    });

                    // Lets a later checkInstallSource clear flowStarted and configReady.
                    maintenanceBlocked = true;

                    if (!activeActivity.isFinishing()) {
                        alertDialog.show();
                    }

                } else {
                    showAdAndLoadActivity();
                }
            }
        });

        // Registered after both queries, so a flexible download that finishes later still reaches
        // installListener.
        updateManager.registerListener(installListener);
    }

    void saveDeviceInfo() {
        // The stored id is replaced only when none is stored, or when the current one is non-empty
        // and differs from it. An empty current id never overwrites a stored one.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        if (ICSOpenVPNApplication.prefs.getString("android_id", "").length() == 0 ||
                (!ICSOpenVPNApplication.prefs.getString("android_id", "").equals(androidId)
                        && androidId.length() > 0))
            ICSOpenVPNApplication.prefsEditor.putString("android_id", androidId);
        // Model, SDK level, a fixed app name and version "1.3.5" are rewritten and committed on
        // every flow start.
        ICSOpenVPNApplication.prefsEditor.putString("device", Build.MODEL);
        ICSOpenVPNApplication.prefsEditor.putString("app_name", "net.zalvedor");
        ICSOpenVPNApplication.prefsEditor.putString("os", Build.VERSION.SDK_INT + "");
        ICSOpenVPNApplication.prefsEditor.putString("app_version", "1.3.5");
        ICSOpenVPNApplication.prefsEditor.commit();
    }

    void startFlow() {
        // "loadingTime" is in milliseconds and integer division turns it into whole seconds, so
        // "5000" gives 5 and "2500" gives 2. A non-numeric value throws here.
        int loadingTime = Integer.parseInt(ICSOpenVPNApplication.prefs.getString("loadingTime", "5000")) / 1000;
        saveDeviceInfo();

        // Until ServerDataTask finishes, this starts checkAppState once and a countdown. After it
        // finishes, only the update check runs.
        if (!configReady) {
            // Start flow once
            if (!flowStarted) {
                flowStarted = true;
                checkAppState();
            }

            // Start countdown
            startCountdown(loadingTime);
        } else {
            checkForUpdate();
        }
    }

    void fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // The interval saved by the previous successful fetch is used, with 1 second when nothing
        // is stored.
        long minimumFetchIntervalInSeconds = ICSOpenVPNApplication.prefs.getLong("minimumFetchIntervalInSeconds", 1);

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(minimumFetchIntervalInSeconds)
                .build();

        remoteConfig.setConfigSettingsAsync(configSettings);

        // The consent or install step runs after every completion, success or failure.
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                // Step 25 is reported on both outcomes; the text shows which one happened.
                reportProgress(25, task.isSuccessful() ? "Remote Config fetched" : "Remote Config FAILED (cached values)");
                // Values are copied only on success. After a failure the preferences keep whatever
                // the last successful fetch stored.
                if (task.isSuccessful()) {

                    // Boolean.parseBoolean gives true only for "true" in any letter case, so
                    // missing or other text stores false.
                    ICSOpenVPNApplication.prefsEditor.putBoolean("adModuleLogEnable",
                            Boolean.parseBoolean(remoteConfig.getString("adModuleLogEnable")));
                    ICSOpenVPNApplication.prefsEditor.putLong("cacheClearTime", remoteConfig.getLong("cacheClearTime"));
                    ICSOpenVPNApplication.prefsEditor.putBoolean("exclusionTestEnable",
                            Boolean.parseBoolean(remoteConfig.getString("exclusionTestEnable")));
                    // checkAppState reads this as "false", "true" or "install", and any other text
                    // also goes through the connection/server branch.
                    ICSOpenVPNApplication.prefsEditor.putString("maintenanceMode", remoteConfig.getString("maintenanceMode"));
                    ICSOpenVPNApplication.prefsEditor.putString("maintenanceMessage", remoteConfig.getString("maintenanceMessage"));

                    ICSOpenVPNApplication.prefsEditor.putString("googleBannerAdId", remoteConfig.getString("googleBannerAdId"));
                    ICSOpenVPNApplication.prefsEditor.putString("adxBannerAdId", remoteConfig.getString("adxBannerAdId"));
                    ICSOpenVPNApplication.prefsEditor.putString("googleInterstitialAdId", remoteConfig.getString("googleInterstitialAdId"));
                    ICSOpenVPNApplication.prefsEditor.putString("adxInterstitialAdId", remoteConfig.getString("adxInterstitialAdId"));
                    ICSOpenVPNApplication.prefsEditor.putString("googleRewardInterstitialAdId", remoteConfig.getString("googleRewardInterstitialAdId"));
                    ICSOpenVPNApplication.prefsEditor.putString("googleRewardedAdId", remoteConfig.getString("googleRewardedAdId"));
                    ICSOpenVPNApplication.prefsEditor.putString("applovinInterstitialAdId", remoteConfig.getString("applovinInterstitialAdId"));
                    ICSOpenVPNApplication.prefsEditor.putString("applovinRewardedAdId", remoteConfig.getString("applovinRewardedAdId"));
                    ICSOpenVPNApplication.prefsEditor.putString("facebookBannerAdId", remoteConfig.getString("facebookBannerAdId"));
                    ICSOpenVPNApplication.prefsEditor.putString("facebookInterstitialAdId", remoteConfig.getString("facebookInterstitialAdId"));

                    ICSOpenVPNApplication.prefsEditor.putString("applovinAppOpenAdId", remoteConfig.getString("applovinAppOpenAdId"));
                    ICSOpenVPNApplication.prefsEditor.putString("googleAppOpenAdId", remoteConfig.getString("googleAppOpenAdId"));
                    ICSOpenVPNApplication.prefsEditor.putString("adxAppOpenAdId", remoteConfig.getString("adxAppOpenAdId"));
                    ICSOpenVPNApplication.prefsEditor.putString("appOpenAdList", remoteConfig.getString("appOpenAdList"));

                    ICSOpenVPNApplication.prefsEditor.putString("otherAdInterval", remoteConfig.getString("otherAdInterval"));
                    ICSOpenVPNApplication.prefsEditor.putString("googleRewardedAdRequestTime", remoteConfig.getString("googleRewardedAdRequestTime"));
                    ICSOpenVPNApplication.prefsEditor.putString("googleAdInterval", remoteConfig.getString("googleAdInterval"));
                    ICSOpenVPNApplication.prefsEditor.putString("adxAdInterval", remoteConfig.getString("adxAdInterval"));

                    ICSOpenVPNApplication.prefsEditor.putString("rewardedAdList", remoteConfig.getString("rewardedAdList"));
                    ICSOpenVPNApplication.prefsEditor.putString("otherRewardedAdRequestTime", remoteConfig.getString("otherRewardedAdRequestTime"));

                    ICSOpenVPNApplication.prefsEditor.putString("bannerAdList", remoteConfig.getString("bannerAdList"));

                    ICSOpenVPNApplication.prefsEditor.putString("interstitialAdList", remoteConfig.getString("interstitialAdList"));

                    ICSOpenVPNApplication.prefsEditor.putString("connectedAdList", remoteConfig.getString("connectedAdList"));
                    ICSOpenVPNApplication.prefsEditor.putString("disconnectedAdList", remoteConfig.getString("disconnectedAdList"));
                    // startFlow and showAdAndLoadActivity parse this value as an integer, so the
                    // remote value must be numeric.
                    ICSOpenVPNApplication.prefsEditor.putString("loadingTime", remoteConfig.getString("loadingTime"));
                    ICSOpenVPNApplication.prefsEditor.putString("loadingAdList", remoteConfig.getString("loadingAdList"));
                    ICSOpenVPNApplication.prefsEditor.putString("loadingAdInterval", remoteConfig.getString("loadingAdInterval"));
                    ICSOpenVPNApplication.prefsEditor.putString("appOpenAdInterval", remoteConfig.getString("appOpenAdInterval"));
                    ICSOpenVPNApplication.prefsEditor.putString("interstitialAdTime", remoteConfig.getString("interstitialAdTime"));
                    ICSOpenVPNApplication.prefsEditor.putString("bannerAdTime", remoteConfig.getString("bannerAdTime"));
                    ICSOpenVPNApplication.prefsEditor.putString("requestForNewVersion", remoteConfig.getString("requestForNewVersion"));
                    ICSOpenVPNApplication.prefsEditor.putString("defaultFailOverGitFilename", remoteConfig.getString("defaultFailOverGitFilename"));
                    ICSOpenVPNApplication.prefsEditor.putString("allProtoFailOverIPList", remoteConfig.getString("allProtoFailOverIPList"));
                    ICSOpenVPNApplication.prefsEditor.putString("allProtoFailOverGitLink", remoteConfig.getString("allProtoFailOverGitLink"));
                    ICSOpenVPNApplication.prefsEditor.putString("allProtoGitFilenameList", remoteConfig.getString("allProtoGitFilenameList"));
                    // Host for the first API attempt in getServerData.
                    ICSOpenVPNApplication.prefsEditor.putString("apiIP", remoteConfig.getString("apiIP"));
                    ICSOpenVPNApplication.prefsEditor.putString("connectionTime", remoteConfig.getString("connectionTime"));
                    ICSOpenVPNApplication.prefsEditor.putString("locationApiHitDays", remoteConfig.getString("locationApiHitDays"));
                    ICSOpenVPNApplication.prefsEditor.putString("sendAnalytics", remoteConfig.getString("sendAnalytics"));
                    // Comma list of query parameter names; getServerData needs at least 13
                    // entries.
                    ICSOpenVPNApplication.prefsEditor.putString("apiKeys", remoteConfig.getString("apiKeys"));
                    ICSOpenVPNApplication.prefsEditor.putString("apiDomain", remoteConfig.getString("apiDomain"));
                    ICSOpenVPNApplication.prefsEditor.putString("apiProto", remoteConfig.getString("apiProto"));
                    ICSOpenVPNApplication.prefsEditor.putString("apiFilename", remoteConfig.getString("apiFilename"));
                    ICSOpenVPNApplication.prefsEditor.putString("locationPriority", remoteConfig.getString("locationPriority"));
                    ICSOpenVPNApplication.prefsEditor.putString("blockedCountries", remoteConfig.getString("blockedCountries"));
                    ICSOpenVPNApplication.prefsEditor.putString("analyticsTime", remoteConfig.getString("analyticsTime"));
                    ICSOpenVPNApplication.prefsEditor.putString("serverKey", remoteConfig.getString("serverKey"));
                    // The preference name is "locationAPI" while the remote key is "locationApi".
                    // Several keys below differ in case the same way, and readers must use the
                    // preference names.
                    ICSOpenVPNApplication.prefsEditor.putString("locationAPI", remoteConfig.getString("locationApi"));

                    ICSOpenVPNApplication.prefsEditor.putString("analyticsAPI", remoteConfig.getString("analyticsApi"));
                    ICSOpenVPNApplication.prefsEditor.putString("feedbackAPI", remoteConfig.getString("feedbackApi"));
                    ICSOpenVPNApplication.prefsEditor.putString("defaultFailOverIP", remoteConfig.getString("defaultFailOverIP"));
                    ICSOpenVPNApplication.prefsEditor.putString("anaPackageAPI", remoteConfig.getString("anaPackageApi"));
                    ICSOpenVPNApplication.prefsEditor.putString("excludedPackageList", remoteConfig.getString("excludedPackageList"));
                    ICSOpenVPNApplication.prefsEditor.putString("excludeWordList", remoteConfig.getString("excludeWordList"));
                    ICSOpenVPNApplication.prefsEditor.putString("excludeSourceList", remoteConfig.getString("excludeSourceList"));

                    ICSOpenVPNApplication.prefsEditor.putString("pingURL", remoteConfig.getString("pingUrl"));
                    ICSOpenVPNApplication.prefsEditor.putString("checkLiveApp", remoteConfig.getString("checkLiveApp"));

                    ICSOpenVPNApplication.prefsEditor.putString("freeTimeEnable", remoteConfig.getString("freeTimeEnable"));
                    ICSOpenVPNApplication.prefsEditor.putString("freeTimeButtonText", remoteConfig.getString("freeTimeButtonText"));
                    ICSOpenVPNApplication.prefsEditor.putString("freeTimeAdText", remoteConfig.getString("freeTimeAdText"));
                    ICSOpenVPNApplication.prefsEditor.putString("freeTimeDuration", remoteConfig.getString("freeTimeDuration"));
                    ICSOpenVPNApplication.prefsEditor.putString("freeTimeAdInterval", remoteConfig.getString("freeTimeAdInterval"));
                    ICSOpenVPNApplication.prefsEditor.putString("freeTimeInterstitialAdList", remoteConfig.getString("freeTimeInterstitialAdList"));
                    ICSOpenVPNApplication.prefsEditor.putString("freeTimeInterstitialAdProtoList", remoteConfig.getString("freeTimeInterstitialAdProtoList"));
                    ICSOpenVPNApplication.prefsEditor.putString("freeTimeNotificationTime", remoteConfig.getString("freeTimeNotificationTime"));
                    ICSOpenVPNApplication.prefsEditor.putString("freeTimeInitialDuration", remoteConfig.getString("freeTimeInitialDuration"));

                    ICSOpenVPNApplication.prefsEditor.putString("inAppUpdateEnable", remoteConfig.getString("inAppUpdateEnable"));
                    ICSOpenVPNApplication.prefsEditor.putString("freeTimeButtonEnable", remoteConfig.getString("freeTimeButtonEnable"));
                    // Stored as "appID" and sent in the query slot apiKeys[10].
                    ICSOpenVPNApplication.prefsEditor.putString("appID", remoteConfig.getString("appId"));
                    ICSOpenVPNApplication.prefsEditor.putString("maintenanceLink", remoteConfig.getString("maintenanceLink"));
                    ICSOpenVPNApplication.prefsEditor.putString("gitNotificationIntervalTime", remoteConfig.getString("gitNotificationIntervalTime"));
                    ICSOpenVPNApplication.prefsEditor.putString("gitNotificationInactiveDays", remoteConfig.getString("gitNotificationInactiveDays"));
                    ICSOpenVPNApplication.prefsEditor.putString("privacyPolicyLink", remoteConfig.getString("privacyPolicyLink"));
                    ICSOpenVPNApplication.prefsEditor.putString("satisfactoryUsage", remoteConfig.getString("satisfactoryUsage"));
                    ICSOpenVPNApplication.prefsEditor.putString("supportEmail", remoteConfig.getString("supportEmail"));
                    ICSOpenVPNApplication.prefsEditor.putString("reportList", remoteConfig.getString("reportList"));
                    ICSOpenVPNApplication.prefsEditor.putString("satisfactoryDuration", remoteConfig.getString("satisfactoryDuration"));
                    ICSOpenVPNApplication.prefsEditor.putString("serverFlashList", remoteConfig.getString("serverFlashList"));
                    ICSOpenVPNApplication.prefsEditor.putString("gitNotificationImageName", remoteConfig.getString("gitNotificationImageName"));
                    ICSOpenVPNApplication.prefsEditor.putString("gitNotificationFilename", remoteConfig.getString("gitNotificationFilename"));

                    ICSOpenVPNApplication.prefsEditor.putString("configAPI", remoteConfig.getString("configAPI"));
                    // checkAppState matches both UID lists by substring against the stored
                    // android_id.
                    ICSOpenVPNApplication.prefsEditor.putString("testUIDList", remoteConfig.getString("testUIDList"));
                    ICSOpenVPNApplication.prefsEditor.putString("blockUIDList", remoteConfig.getString("blockUIDList"));

                    ICSOpenVPNApplication.prefsEditor.putString("connectCount", remoteConfig.getString("connectCount"));
                    ICSOpenVPNApplication.prefsEditor.putString("connectDuration", remoteConfig.getString("connectDuration"));

                    ICSOpenVPNApplication.prefsEditor.putString("issuedOperatorList", remoteConfig.getString("issuedOperatorList"));
                    ICSOpenVPNApplication.prefsEditor.putString("tlsOperatorList", remoteConfig.getString("tlsOperatorList"));
                    ICSOpenVPNApplication.prefsEditor.putString("networkSite", remoteConfig.getString("networkSite"));
                    ICSOpenVPNApplication.prefsEditor.putString("subscriptionIds", remoteConfig.getString("subscriptionIds"));

                    // Host for the second API attempt; an empty value makes getServerData skip
                    // straight to git.
                    ICSOpenVPNApplication.prefsEditor.putString("domainName", remoteConfig.getString("domainName"));

                    ICSOpenVPNApplication.prefsEditor.putBoolean("premiumMode", remoteConfig.getBoolean("premiumMode"));

                    ICSOpenVPNApplication.prefsEditor.putString("browserFeature", remoteConfig.getString("browserFeature"));

                    // Kept only in this static field, so after a failed fetch in a new process it
                    // is 0 and no forced update is shown.
                    latestVersion = (int) remoteConfig.getLong("latestVersionCode");
                    // loadServerConfig compares this with "currentVersionConfig" and clears the
                    // stored protocol when it is larger.
                    ICSOpenVPNApplication.prefsEditor.putLong("newVersionConfig", remoteConfig.getLong("newVersionConfig"));

                    ICSOpenVPNApplication.prefsEditor.putString("excludedRouteList", remoteConfig.getString("excludedRouteList"));

                    ICSOpenVPNApplication.prefsEditor.putString("yandexBannerAdId", remoteConfig.getString("yandexBannerAdId"));
                    ICSOpenVPNApplication.prefsEditor.putString("yandexInterstitialAdId", remoteConfig.getString("yandexInterstitialAdId"));
                    ICSOpenVPNApplication.prefsEditor.putString("yandexRewardedAdId", remoteConfig.getString("yandexRewardedAdId"));

                    ICSOpenVPNApplication.prefsEditor.putString("yandexAppOpenAdId", remoteConfig.getString("yandexAppOpenAdId"));

                    ICSOpenVPNApplication.prefsEditor.putString("yandexAdInterval", remoteConfig.getString("yandexAdInterval"));

                    ICSOpenVPNApplication.prefsEditor.putString("adBlockerCheckEnable", remoteConfig.getString("adBlockerCheckEnable"));
                    ICSOpenVPNApplication.prefsEditor.putString("adBlockerCheckDns", remoteConfig.getString("adBlockerCheckDns"));
                    ICSOpenVPNApplication.prefsEditor.putString("adBlockerCheckProxy", remoteConfig.getString("adBlockerCheckProxy"));
                    ICSOpenVPNApplication.prefsEditor.putString("adBlockerCheckVpn", remoteConfig.getString("adBlockerCheckVpn"));

                    ICSOpenVPNApplication.prefsEditor.putString("adBlockerUIDList", remoteConfig.getString("adBlockerUIDList"));

                    ICSOpenVPNApplication.prefsEditor.putString("connect_timeout_ms", remoteConfig.getString("connect_timeout_ms"));
                    ICSOpenVPNApplication.prefsEditor.putString("disconnect_timeout_ms", remoteConfig.getString("disconnect_timeout_ms"));

                    ICSOpenVPNApplication.prefsEditor.putString("chartboostInterstitialAdId", remoteConfig.getString("chartboostInterstitialAdId"));

                    ICSOpenVPNApplication.prefsEditor.putString("vungleAppId", remoteConfig.getString("vungleAppId"));
                    ICSOpenVPNApplication.prefsEditor.putString("vungleInterstitialAdId", remoteConfig.getString("vungleInterstitialAdId"));
                    ICSOpenVPNApplication.prefsEditor.putString("vungleAppOpenAdId", remoteConfig.getString("vungleAppOpenAdId"));

                    ICSOpenVPNApplication.prefsEditor.putString("adBlockerExcludeVpnProviderList", remoteConfig.getString("adBlockerExcludeVpnProviderList"));
                    ICSOpenVPNApplication.prefsEditor.putString("disableExcludeVpnOnAdBlocker", remoteConfig.getString("disableExcludeVpnOnAdBlocker"));

                    ICSOpenVPNApplication.prefsEditor.putString("announcements", remoteConfig.getString("announcements"));

                    ICSOpenVPNApplication.prefsEditor.putString("disconnectedAdReloadDelay", remoteConfig.getString("disconnectedAdReloadDelay"));
                    ICSOpenVPNApplication.prefsEditor.putString("openAdReloadDelay", remoteConfig.getString("openAdReloadDelay"));

                    // onCreate reads this on the next launch; the current screen's visibility was
                    // already set before the fetch.
                    ICSOpenVPNApplication.prefsEditor.putString("splashProgressEnable", remoteConfig.getString("splashProgressEnable"));

                    ICSOpenVPNApplication.prefsEditor.putBoolean("excludeVPN",
                            Boolean.parseBoolean(remoteConfig.getString("excludeVPN")));

                    // A missing or non-numeric remote value is stored as 0.
                    ICSOpenVPNApplication.prefsEditor.putLong("minimumFetchIntervalInSeconds", remoteConfig.getLong("minimumFetchIntervalInSeconds"));

                    ICSOpenVPNApplication.prefsEditor.putString("connectAdTimeoutExcludeSdkList", remoteConfig.getString("connectAdTimeoutExcludeSdkList"));

                    // Fetch time is recorded in GMT+6 using getFormattedTime.
                    ICSOpenVPNApplication.prefsEditor.putString("lastRemoteDataFetchTime", getFormattedTime());
                    ICSOpenVPNApplication.prefsEditor.commit();
                }

                // Runs after success or failure. Without the stored "Agree" flag the consent
                // screen opens; otherwise the install check continues the flow.
                if (!ICSOpenVPNApplication.prefs.getBoolean("Agree", false)) {
                    showConsentDialog(); // Show dialog
                } else {
                    checkInstallSource();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // The complete listener also fires on failure and goes on from there.
            @Override
            public void onFailure(Exception e) {
                // Only logs, because the complete listener above already continues the flow.
                e.printStackTrace();
            }
        });
    }

    void checkAppState() {
        List<String> subscriptionIds = new ArrayList<>();
        String subscriptionList = ICSOpenVPNApplication.prefs.getString("subscriptionIds", "").trim();
        if (!subscriptionList.isEmpty()) {
            String[] parts = subscriptionList.split(",");
            for (String part : parts) {
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) {
                    subscriptionIds.add(trimmed);
                }
            }
        }

        // The API settings are loaded only when maintenanceMode is exactly "false" or absent. In
        // "true" or "install" mode these fields keep their previous values.
        if (ICSOpenVPNApplication.prefs.getString("maintenanceMode", "false").equals("false")) {
            apiKeys = ICSOpenVPNApplication.prefs.getString("apiKeys", "").split(",");
            apiDomains = ICSOpenVPNApplication.prefs.getString("apiDomain", "").split(",");
            apiProtos = ICSOpenVPNApplication.prefs.getString("apiProto", "").split(",");
            apiFilename = ICSOpenVPNApplication.prefs.getString("apiFilename", "");
            locationApi = ICSOpenVPNApplication.prefs.getString("locationAPI", "");
            locationPriority = ICSOpenVPNApplication.prefs.getString("locationPriority", "");
            locationApiHitDays = Integer.parseInt(ICSOpenVPNApplication.prefs.getString("locationApiHitDays", "3"));
            blockedCountries = ICSOpenVPNApplication.prefs.getString("blockedCountries", "").split(",");
        }

        // Both block flags are cleared before the checks below set them again.
        offlineBlocked = false;
        maintenanceBlocked = false;

        String testUidList = ICSOpenVPNApplication.prefs.getString("testUIDList", "");
        String blockUidList = ICSOpenVPNApplication.prefs.getString("blockUIDList", "");

        // Matching is a substring test on the whole list string. An empty stored android_id
        // matches any non-empty list, because contains("") is true.
        if (!testUidList.isEmpty() && testUidList.contains(ICSOpenVPNApplication.prefs.getString("android_id", ""))) {
            // The upload runs in the background and does not hold up the checks below.
            uploadRemoteConfig();
        }

        // A blocked UID gets an exit-only dialog, and the flow stops here.
        if (!blockUidList.isEmpty() && blockUidList.contains(ICSOpenVPNApplication.prefs.getString("android_id", ""))) {
            showBlockedDialog();
            return;
        }

        // "true" blocks only while online. Offline, it falls to the last branch, where the failed
        // network test shows the connection dialog instead.
        if (isNetworkAvailable() && ICSOpenVPNApplication.prefs.getString("maintenanceMode", "false").equals("true")) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activeActivity, R.style.RoundDialogAlt);
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setTitle("Warning");
            alertDialog.setCancelable(false);
            alertDialog.setMessage(ICSOpenVPNApplication.prefs.getString("maintenanceMessage", ""));
            alertDialog.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    // The process ends after finish, so nothing further in the flow runs.
                    System.exit(0);
                }
            });
            maintenanceBlocked = true;
            if (!activeActivity.isFinishing()) {
                alertDialog.show();
            }
        } else if (ICSOpenVPNApplication.prefs.getString("maintenanceMode", "false").equals("install")) {
            // "install" mode shows the message whether or not there is a network. Its button opens
            // "maintenanceLink" and then exits.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activeActivity, R.style.RoundDialogAlt);
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setTitle("Warning");
            alertDialog.setCancelable(false);
            alertDialog.setMessage(ICSOpenVPNApplication.prefs.getString("maintenanceMessage", ""));
            alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(ICSOpenVPNApplication.prefs.getString("maintenanceLink", ""))));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(ICSOpenVPNApplication.prefs.getString("maintenanceLink", ""))));
                    }
                    finish();
                    System.exit(0);
                }
            });
            if (!activeActivity.isFinishing()) {
                alertDialog.show();
            }
        } else {
            // Continues only when online and a "defaultFailOverIP" is set, since loadServerConfig
            // falls back to that list. The return skips the connection dialog.
            if (isNetworkAvailable() && ICSOpenVPNApplication.prefs.getString("defaultFailOverIP", "").length() != 0) {
                gitFilenames = ICSOpenVPNApplication.prefs.getString("allProtoGitFilenameList", "").split(",");
                failOverIps = ICSOpenVPNApplication.prefs.getString("allProtoFailOverIPList", "").split(",");
                gitLink = ICSOpenVPNApplication.prefs.getString("allProtoFailOverGitLink", "");
                reportProgress(45, "Maintenance/block/network checks passed");
                // onPreExecute runs on the UI thread, while loadServerConfig runs on the
                // background executor.
                new ServerDataTask().execute();
                return;
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activeActivity, R.style.RoundDialogAlt);
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setTitle("Warning");
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Please check your internet connection");
            alertDialog.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing both flags makes startFlow run checkAppState again from the top.
                    configReady = false;
                    flowStarted = false;
                    startFlow();
                }
            });
            offlineBlocked = true;
            if (!activeActivity.isFinishing()) {
                alertDialog.show();
            }
        }
    }

    /**
     * Runs on the ServerDataTask background thread. It decides whether a new server line must be
     * fetched and then writes the line's fields to preferences; the network calls inside block for
     * up to several timeouts.
     */
    public void loadServerConfig() {
        gitFilenames = ICSOpenVPNApplication.prefs.getString("allProtoGitFilenameList", "").split(",");
        failOverIps = ICSOpenVPNApplication.prefs.getString("allProtoFailOverIPList", "").split(",");
        gitLink = ICSOpenVPNApplication.prefs.getString("allProtoFailOverGitLink", "");

        // The first run sets the stored config number to 1, so a remote "newVersionConfig" of 2 or
        // more is needed to force a refetch.
        if (ICSOpenVPNApplication.prefs.getLong("currentVersionConfig", 0) == 0) {
            ICSOpenVPNApplication.prefsEditor.putLong("currentVersionConfig", 1);
            ICSOpenVPNApplication.prefsEditor.commit();
        }

        // A missing "appVersion" reads as 135, so both a fresh install and a stored 135 count as
        // "freshHit" while no reason is set.
        if (ICSOpenVPNApplication.prefs.getInt("appVersion", 135) == 135 && SplashActivity.requestReason.isEmpty()) {
            SplashActivity.requestReason = "freshHit";
        }

        // Under "requestForNewVersion" the protocol is cleared only when a version other than 135
        // is stored. The stored version is then set to 135.
        if (ICSOpenVPNApplication.prefs.getString("requestForNewVersion", "").equalsIgnoreCase("true")) {
            if (ICSOpenVPNApplication.prefs.getInt("appVersion", 135) != 135)
                ICSOpenVPNApplication.prefsEditor.putString("currentProto", "");

            if (SplashActivity.requestReason.isEmpty()) SplashActivity.requestReason = "requestForNewVersion";

            ICSOpenVPNApplication.prefsEditor.putInt("appVersion", 135);
            ICSOpenVPNApplication.prefsEditor.commit();
        } else if (ICSOpenVPNApplication.prefs.getLong("newVersionConfig", 0) >
                ICSOpenVPNApplication.prefs.getLong("currentVersionConfig", 0)) {
            // A larger remote number clears the protocol and advances the stored one; for example,
            // new 3 and current 2 forces a fetch and stores 3.
            ICSOpenVPNApplication.prefsEditor.putString("currentProto", "");

            if (SplashActivity.requestReason.isEmpty()) SplashActivity.requestReason = "newVersionConfig";

            ICSOpenVPNApplication.prefsEditor.putLong("currentVersionConfig", ICSOpenVPNApplication.prefs.getLong("newVersionConfig", 0));

            ICSOpenVPNApplication.prefsEditor.commit();
        }

        // The first time premium is seen, a fetch is forced. The "premiumServer" flag keeps this
        // from happening again.
        if (ICSOpenVPNApplication.prefs.getBoolean("premium", false)
                && !ICSOpenVPNApplication.prefs.getBoolean("premiumServer", false)) {
            ICSOpenVPNApplication.prefsEditor.putString("currentProto", "");
            ICSOpenVPNApplication.prefsEditor.putBoolean("premiumServer", true);
            ICSOpenVPNApplication.prefsEditor.commit();
        }

        String gitFilenameDefault = ICSOpenVPNApplication.prefs.getString("defaultFailOverGitFilename", "");
        String failOverIPDefault = ICSOpenVPNApplication.prefs.getString("defaultFailOverIP", "");

        // With no stored protocol, a fresh line is fetched using the default git file and failover
        // list, with apiProtos[6] as the protocol value.
        if (ICSOpenVPNApplication.prefs.getString("currentProto", "").isEmpty()) {

            String failoverResult;
            String pFileName = gitFilenameDefault;
            String pFailOverIP = failOverIPDefault;
            String value = apiProtos[6];

            failoverResult = getServerData(value, gitLink + pFileName, pFailOverIP, "");
            // The reply is split on single spaces. Field 0 is the protocol, 5 timeout, 6 retry, 7
            // operator and 8 certificate.
            String[] sresult = failoverResult.split(" ");

            // Nine or more fields store every value, including the certificate.
            if (sresult.length > 8) {

                ICSOpenVPNApplication.prefsEditor.putString("serverIPUDP", failoverResult);
                ICSOpenVPNApplication.prefsEditor.putString("udpMode", "true");
                ICSOpenVPNApplication.prefsEditor.putString("timeout", sresult[5]);
                ICSOpenVPNApplication.prefsEditor.putString("retry", sresult[6]);
                ICSOpenVPNApplication.prefsEditor.putString("currentProto", sresult[0]);
                ICSOpenVPNApplication.prefsEditor.putString("operator", sresult[7]);
                ICSOpenVPNApplication.prefsEditor.putString("certificate", sresult[8]);
                ICSOpenVPNApplication.prefsEditor.commit();

            } else {

                // Seven fields store through retry, and eight also store the operator. Six or
                // fewer store nothing, so the previous values stay.
                if (sresult.length > 6) {

                    ICSOpenVPNApplication.prefsEditor.putString("serverIPUDP", failoverResult);
                    ICSOpenVPNApplication.prefsEditor.putString("udpMode", "true");
                    ICSOpenVPNApplication.prefsEditor.putString("timeout", sresult[5]);
                    ICSOpenVPNApplication.prefsEditor.putString("retry", sresult[6]);
                    ICSOpenVPNApplication.prefsEditor.putString("currentProto", sresult[0]);
                    if (sresult.length > 7) {
                        ICSOpenVPNApplication.prefsEditor.putString("operator", sresult[7]);
                    }
                    ICSOpenVPNApplication.prefsEditor.commit();

                }

            }
            // Reads back from preferences, so it reflects the new protocol only when a line was
            // stored above.
            currentProto = ICSOpenVPNApplication.prefs.getString("currentProto", "");
        } else {
            currentProto = ICSOpenVPNApplication.prefs.getString("currentProto", "");
            // The third whitespace field of the stored line is used as lastPort, or "" when the
            // line has fewer than three fields.
            String[] splitUDPMode = ICSOpenVPNApplication.prefs.getString("serverIPUDP", "").split("\\s+");
            String lastPort = splitUDPMode.length > 2 ? splitUDPMode[2] : "";
            // Refetches when the stored line does not contain the protocol text, or when lastPort
            // appears in "serverFlashList". For example, lastPort "443" with list "443,8080"
            // refetches, and an empty lastPort always matches.
            if (!(ICSOpenVPNApplication.prefs.getString("serverIPUDP", "").contains(currentProto))

                    || ICSOpenVPNApplication.prefs.getString("serverFlashList", "").contains(lastPort)) {

                String failoverResult;
                String pFileName = gitFilenameDefault;
                String pFailOverIP = failOverIPDefault;
                String value;

                // "P5" uses entry 1 of the git filename and failover lists with value "5"; every
                // other protocol uses the defaults with an empty value.
                if (currentProto.equals("P5")) {
                    pFileName = gitFilenames[1];
                    pFailOverIP = failOverIps[1];
                    value = "5";
                } else {
                    value = "";
                }

                failoverResult = getServerData(value, gitLink + pFileName, pFailOverIP, "");
                // Parsed and stored with the same field rules as the fresh-fetch branch above.
                String[] sresult = failoverResult.split(" ");

                if (sresult.length > 8) {

                    ICSOpenVPNApplication.prefsEditor.putString("serverIPUDP", failoverResult);
                    ICSOpenVPNApplication.prefsEditor.putString("udpMode", "true");
                    ICSOpenVPNApplication.prefsEditor.putString("timeout", sresult[5]);
                    ICSOpenVPNApplication.prefsEditor.putString("retry", sresult[6]);
                    ICSOpenVPNApplication.prefsEditor.putString("currentProto", sresult[0]);
                    ICSOpenVPNApplication.prefsEditor.putString("operator", sresult[7]);
                    ICSOpenVPNApplication.prefsEditor.putString("certificate", sresult[8]);
                    ICSOpenVPNApplication.prefsEditor.commit();

                } else {

                    if (sresult.length > 6) {

                        ICSOpenVPNApplication.prefsEditor.putString("serverIPUDP", failoverResult);
                        ICSOpenVPNApplication.prefsEditor.putString("udpMode", "true");
                        ICSOpenVPNApplication.prefsEditor.putString("timeout", sresult[5]);
                        ICSOpenVPNApplication.prefsEditor.putString("retry", sresult[6]);
                        ICSOpenVPNApplication.prefsEditor.putString("currentProto", sresult[0]);
                        if (sresult.length > 7) {
                            ICSOpenVPNApplication.prefsEditor.putString("operator", sresult[7]);
                        }
                        ICSOpenVPNApplication.prefsEditor.commit();

                    }

                }
            }
        }
    }

    // Posts all remote config values as an encoded JSON body to the config API.
    void uploadRemoteConfig() {
        // Runs on AsyncTask's shared executor. Every exception is swallowed, so a failed upload
        // never affects the launch.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // Reading getAll twice is consistent because nothing activates new values on
                    // this thread between the two calls.
                    int size = remoteConfig.getAll().keySet().size();
                    String[] configKeys = new String[size];
                    remoteConfig.getAll().keySet().toArray(configKeys);

                    // Builds "key":"value" pairs separated by commas, so keys a and b with values
                    // 1 and 2 give "a":"1","b":"2". Values are inserted as they are.
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < size; i++) {

                        stringBuilder.append("\"");
                        stringBuilder.append(configKeys[i]);
                        stringBuilder.append("\"");

                        stringBuilder.append(":");

                        stringBuilder.append("\"");
                        stringBuilder.append(remoteConfig.getString(configKeys[i]));
                        stringBuilder.append("\"");

                        if (i != size - 1) {
                            stringBuilder.append(",");
                        }
                    }

                    HostnameVerifier allHostsValid = new HostnameVerifier() {
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    };
                    // Posts to the "configAPI" preference; an empty or malformed value throws and
                    // is swallowed.
                    URL url = new URL(ICSOpenVPNApplication.prefs.getString("configAPI", ""));

                    // The body is one form field "a" holding the JSON text after
                    // ByteEncoder.encode.
                    String val = "a=" + new String(ByteEncoder.encode(("{\n" + stringBuilder + " }").getBytes()));

                    HttpsURLConnection connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    connection.setRequestMethod("POST");
                    // The length is the byte count of the body string sent by writeBytes.
                    connection.setRequestProperty("Content-Length", "" + val.getBytes().length);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setHostnameVerifier(allHostsValid);

                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    wr.writeBytes(val);

                    // Reading the response code sends the request and waits for the reply.
                    if (connection.getResponseCode() == 200) {
                        Log.e("", "Success");
                        wr.flush();
                        wr.close();
                        connection.disconnect();
                    } else {
                        Log.e("", "Fail");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void showAdAndLoadActivity() {
        // Only the first caller gets past this point. installListener, both update callbacks,
        // onActivityResult and onResume can all call this method.
        if (!adFlowInProgress.compareAndSet(false, true)) {
            Log.d("SplashActivity", "ShowAdAndLoadActivity: already in progress \u2014 ignoring duplicate call");
            return;
        }
        reportProgress(90, "Update check done, starting ad flow");

        // A forced update with a remote version above 135 shows the blocking dialog, and no ad or
        // launch follows.
        if (ICSOpenVPNApplication.prefs.getString("inAppUpdateEnable", "false").equalsIgnoreCase("forceUpdate")
                && latestVersion > 135) {
            showUpdateRequiredDialog();
        } else {

            // A failed ad load, or consent that allows ad requests, waits the full loadingTime, so
            // "3000" gives 3000 ms. Otherwise -1 means no wait.
            if (ICSOpenVPNApplication.adLoadFailed) {
                countdownSeconds = Integer.parseInt(ICSOpenVPNApplication.prefs.getString("loadingTime", "5000")) / 1000;
            } else if (AdManager.consentInformation.canRequestAds()) {
                countdownSeconds = Integer.parseInt(ICSOpenVPNApplication.prefs.getString("loadingTime", "5000")) / 1000;
            } else {
                countdownSeconds = -1;
            }

            long delayMillis = countdownSeconds * 1000;

            if (handler != null) {
                // Removes any wait still pending on the previous handler before it is replaced.
                handler.removeCallbacksAndMessages(null);
            }

            // Binds to the looper of the calling thread, which must have one.
            handler = new Handler();

            // Only a positive wait is scheduled. A loadingTime under 1000, such as "800", gives 0
            // and takes the immediate branch.
            if (delayMillis > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportProgress(95, "Open ad wait finished (loadingTime)");
                        // The ad is skipped for premium users, or when either app-open ad id
                        // preference is empty.
                        if (ICSOpenVPNApplication.prefs.getBoolean("premium", false) ||
                                ICSOpenVPNApplication.prefs.getString("primaryAppOpenAd", "").isEmpty() ||
                                ICSOpenVPNApplication.prefs.getString("googleAppOpenAdId", "").isEmpty()) {
                            launchMainActivity();
                            openAdShown = false;

                        } else {

                            // When showAppOpenAd returns false, MainActivity launches at once.
                            // When it returns true, the launch is left to the ad's own handling,
                            // and openAdShown is set in both cases.
                            if (!ICSOpenVPNApplication.adManager.showAppOpenAd(ICSOpenVPNApplication.prefs.getString("primaryAppOpenAd", ""), true)) {

                                launchMainActivity();
                            }
                            openAdShown = true;

                        }
                    }
                }, delayMillis);
            } else {

                // Consent is checked again here because the immediate branch is also reached by a
                // zero wait. Without consent the app launches without an ad.
                if (AdManager.consentInformation.canRequestAds()) {

                    reportProgress(95, "Open ad wait finished (loadingTime)");
                    if (ICSOpenVPNApplication.prefs.getBoolean("premium", false) ||
                            ICSOpenVPNApplication.prefs.getString("primaryAppOpenAd", "").isEmpty() ||
                            ICSOpenVPNApplication.prefs.getString("googleAppOpenAdId", "").isEmpty()) {
                        launchMainActivity();
                        openAdShown = false;
                    } else {

                        openAdShown = true;

                        if (!ICSOpenVPNApplication.adManager.showAppOpenAd(ICSOpenVPNApplication.prefs.getString("primaryAppOpenAd", ""), true)) {
                            launchMainActivity();
                        }
                    }
                } else {
                    launchMainActivity();
                }
            }
        }
    }

    /**
     * Caches the Application and delegates to its showAdxAd. Its onFinished callback shows the
     * forced-update dialog or launches MainActivity. Returns false without showing anything when
     * the Application is not ICSOpenVPNApplication.
     */
    public boolean showAdxAd() {

        if (application == null) {
            application = getApplication();
        }
        // The result comes straight from the application's method, so it reports whether that ad
        // path was taken.
        if (application instanceof ICSOpenVPNApplication) {
            ICSOpenVPNApplication myApplication = (ICSOpenVPNApplication) application;
            return myApplication.showAdxAd(this, new ICSOpenVPNApplication.AdxShowCallback() {
                @Override
                public void onFinished() {
                    if (ICSOpenVPNApplication.prefs.getString("inAppUpdateEnable", "false").equalsIgnoreCase("forceUpdate")
                            && latestVersion > 135) {
                        showUpdateRequiredDialog();
                    } else {
                        launchMainActivity();
                    }
                    openAdShown = true;
                }
            });
        } else {
            Log.e("SplashActivity", "Failed to cast application to MyApplication.");
            openAdShown = false;
            return false;
        }

    }

    /**
     * Posts the dialog to the UI thread, so it can be called from any thread.
     */
    void showBlockedDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activeActivity);
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setTitle("Service Unavailable");
                alertDialog.setCancelable(false);
                alertDialog.setMessage("This service is currently unavailable.");
                alertDialog.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        System.exit(0);
                    }
                });
                if (!activeActivity.isFinishing()) {
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Same pattern as showAdxAd, delegating to the application's Google ad path with its own
     * finish callback.
     */
    public boolean showGoogleAd() {

        if (application == null) {
            application = getApplication();
        }
        if (application instanceof ICSOpenVPNApplication) {
            ICSOpenVPNApplication myApplication = (ICSOpenVPNApplication) application;
            return myApplication.showGoogleAd(this, new ICSOpenVPNApplication.GoogleShowCallback() {
                @Override
                public void onFinished() {
                    if (ICSOpenVPNApplication.prefs.getString("inAppUpdateEnable", "false").equalsIgnoreCase("forceUpdate")
                            && latestVersion > 135) {
                        showUpdateRequiredDialog();
                    } else {
                        launchMainActivity();
                    }
                    openAdShown = true;
                }
            });
        } else {
            Log.e("SplashActivity", "Failed to cast application to MyApplication.");
            openAdShown = false;
            return false;
        }

    }

    /**
     * Same pattern as showAdxAd, delegating to the application's showVungleAd.
     */
    public boolean showVungleAd() {

        if (application == null) {
            application = getApplication();
        }
        if (application instanceof ICSOpenVPNApplication) {
            ICSOpenVPNApplication myApplication = (ICSOpenVPNApplication) application;
            return myApplication.showVungleAd(this, new ICSOpenVPNApplication.VungleShowCallback() {
                @Override
                public void onFinished() {
                    if (ICSOpenVPNApplication.prefs.getString("inAppUpdateEnable", "false").equalsIgnoreCase("forceUpdate")
                            && latestVersion > 135) {
                        showUpdateRequiredDialog();
                    } else {
                        launchMainActivity();
                    }
                    openAdShown = true;
                }
            });
        } else {
            Log.e("SplashActivity", "Failed to cast application to MyApplication.");
            openAdShown = false;
            return false;
        }

    }

    /**
     * Same pattern as showAdxAd, delegating to the application's showYandexAd.
     */
    public boolean showYandexAd() {

        if (application == null) {
            application = getApplication();
        }
        if (application instanceof ICSOpenVPNApplication) {
            ICSOpenVPNApplication myApplication = (ICSOpenVPNApplication) application;
            return myApplication.showYandexAd(this, new ICSOpenVPNApplication.YandexShowCallback() {
                @Override
                public void onFinished() {
                    if (ICSOpenVPNApplication.prefs.getString("inAppUpdateEnable", "false").equalsIgnoreCase("forceUpdate")
                            && latestVersion > 135) {
                        showUpdateRequiredDialog();
                    } else {
                        launchMainActivity();
                    }
                    openAdShown = true;
                }
            });
        } else {
            Log.e("SplashActivity", "Failed to cast application to MyApplication.");
            openAdShown = false;
            return false;
        }

    }

    /**
     * Starts the whole chain. Offline, it shows a retry dialog; online, it reports step 10 and
     * fetches Remote Config.
     */
    void checkInternet() {
        if (!isNetworkAvailable()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activeActivity);
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.setTitle("Warning");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Please check your internet connection");
                    alertDialog.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs the check again before dismissing, so a still-offline device
                            // gets a fresh dialog.
                            checkInternet();
                            dialog.dismiss();
                        }
                    });
                    if (!activeActivity.isFinishing()) {
                        alertDialog.show();
                    }
                }
            });
            return;
        }
        reportProgress(10, "Internet check OK");
        fetchRemoteConfig();
    }

    void checkInstallSource() {

        try {
            String installerPackageName = getPackageManager().getInstallerPackageName(getPackageName());
            if (installerPackageName == null || !installerPackageName.equals("com.android.vending")) {
                installerInvalid = true;
                String message = "The app " + getString(R.string.app_name) + " must be reinstalled from the Google Play Store";
            }

            // Play services availability check
            int checkGoogle = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activeActivity);
            if (!installerInvalid && checkGoogle != ConnectionResult.SUCCESS) {
                installerInvalid = true;
                String message = "The app " + getString(R.string.app_name) + " must be reinstalled from the Google Play Store";
            }

            installerInvalid = false;

            // After a blocking dialog on an earlier pass, both flags are cleared so startFlow runs
            // checkAppState again.
            if (offlineBlocked || maintenanceBlocked) {
                flowStarted = false;
                configReady = false;
            }
            reportProgress(35, "Consent / install checks passed");
            // Reached on both consent paths: after "Agree" was stored, or straight from
            // onActivityResult.
            startFlow();
        } catch (Exception e) {
            // An exception here is only logged, and the flow stops without a dialog.
            e.printStackTrace();
        }
    }

    String getFormattedTime() {

        try {
            // Locale.US keeps ASCII digits, and the fixed GMT+6 zone makes the stamp independent
            // of the device time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+6"));
            return sdf.format(new Date());

        } catch (Exception e) {
            return "0000-00-00 00:00:00";
        }
    }

    public void launchMainActivity() {
        // Launches when online, or when MainActivity.connectionState is "Connected" even without a
        // network; otherwise a retry dialog calls this method again.
        if (!isNetworkAvailable() && !MainActivity.connectionState.equals("Connected")) {
            if (!isNetworkAvailable()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activeActivity, R.style.RoundDialogAlt);
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setTitle("Warning");
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Please check your internet connection");
                alertDialog.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchMainActivity();
                    }
                });
                if (!activeActivity.isFinishing()) {
                    alertDialog.show();
                }
            }
            return;
        }
        reportProgress(100, "Launching MainActivity");
        // Opens MainActivity with no transition and finishes the splash. launched tells onResume
        // that this step has already happened.
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(0, 0);
        launched = true;
        finish();
    }

    /**
     * Called from the UI thread and from the background fetch, so the state update is locked.
     * Steps not above lastProgress are logged as repeats and skipped; for example, a 70 after 74
     * is ignored.
     */
    void reportProgress(int step, String message) {
        final long now = SystemClock.elapsedRealtime();
        final String screenText;

        synchronized (this) {
            if (step <= lastProgress) {
                android.util.Log.d("SplashProgress", "(repeat) " + step + "% " + message);
                return;
            }
            // Both times come from elapsedRealtime, so changes to the wall clock do not distort
            // the deltas.
            final long sinceLast = now - lastStepTime;
            final long sinceStart = now - startTime;
            lastStepTime = now;
            lastProgress = step;

            screenText = step + "%  " + message
                    + "\n+" + sinceLast + " ms  |  total " + sinceStart + " ms";

            // Produces aligned lines such as " 25%  Remote Config fetched ... +  312 ms  (total
            // 840 ms)".
            final String line = String.format(java.util.Locale.US,
                    "%3d%%  %-42s +%5d ms  (total %d ms)", step, message, sinceLast, sinceStart);
            progressLog.append(line).append('\n');
            android.util.Log.i("SplashProgress", line);

            // The full summary is logged once, when launch reaches step 100.
            if (step >= 100) {
                android.util.Log.i("SplashProgress", "---- Splash summary ----\n" + progressLog);
            }
        }

        // The text is posted to the UI thread outside the lock, so the background thread never
        // touches the view.
        runOnUiThread(() -> setStatusText(screenText));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Consent accepted: the flow continues first and "Agree" is stored after, so later runs
        // skip the consent screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // User agreed
            checkInstallSource();
            ICSOpenVPNApplication.prefsEditor.putBoolean("Agree", true);
            ICSOpenVPNApplication.prefsEditor.commit();
        }

        // Any result other than RESULT_OK from the update screen continues to the ad flow with a
        // toast. For RESULT_OK, a flexible update continues through installListener once the
        // download finishes.
        if (requestCode == 222) {
            if (resultCode != RESULT_OK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAdAndLoadActivity();
                        Toast.makeText(activeActivity, "Update canceled.", Toast.LENGTH_SHORT).show();

                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Disable Back button entirely for this activity
        // Do NOT call super.onBackPressed()
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When another live splash already exists, this one finishes at once, so only one instance
        // drives the shared static flow.
        if (instance != null && instance != this && !instance.isFinishing()) {
            finish();
            return;
        }
        activeActivity = this;
        instance = this;

        setContentView(R.layout.activity_splash);

        statusText = findViewById(R.id.status_text);
        // Visible only when the stored value is exactly "true", which comes from the previous
        // successful fetch.
        boolean diagnosticsEnable = "true".equals(ICSOpenVPNApplication.prefs.getString("splashProgressEnable", "false"));
        statusText.setVisibility(diagnosticsEnable ? View.VISIBLE : View.GONE);
        // Step 5 is the first reported step, and later steps must be higher to show.
        reportProgress(5, "Splash UI ready");

        TextView tvAppVersion = findViewById(R.id.appVersion);
        tvAppVersion.setText("V. 1.3.5");

        updateManager = AppUpdateManagerFactory.create(this);

        // Portrait is requested on every SDK level except Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // edge-to-edge layout: let content draw behind status/navigation bars
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Bar colors are set only below API 35; from API 35 on, these lines do not run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }
        // keep content clear of system bars
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Only top and bottom padding follow the bar sizes; left and right stay 0.
            v.setPadding(0, bars.top, 0, bars.bottom);
            return insets;
        });
        // status/navigation bar icons, light
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        insetsController.setAppearanceLightStatusBars(true);
        insetsController.setAppearanceLightNavigationBars(true);

        // Check if the intent action is to open a specific fragment
        if (getIntent() != null && "OPEN_PURCHASE_FRAGMENT".equals(getIntent().getAction())) {
            openPurchaseFragment = true;
        }

        // Everything else in the flow follows from this call through callbacks.
        checkInternet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending ad wait so it cannot launch MainActivity from a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (updateManager != null) updateManager.unregisterListener(installListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The flow restarts from checkInternet only when no ad is on screen, the ad flow has not
        // started, and no open ad was shown.
        if (!isFinishing() && !isDestroyed()) {
            if (application == null) {
                application = getApplication();
            }
            if ((!(application instanceof ICSOpenVPNApplication) || !((ICSOpenVPNApplication) application).isAnyAdShowing())
                    && !adFlowInProgress.get() && !openAdShown) {
                checkInternet();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after MainActivity has been launched and no ad is showing. adFlowInProgress
        // decides whether the call does anything.
        if (activeActivity != null && launched) {
            if (application == null) {
                application = getApplication();
            }
            if (!(application instanceof ICSOpenVPNApplication) || !((ICSOpenVPNApplication) application).isAnyAdShowing()) {
                showAdAndLoadActivity();
            }
        }
    }

    /**
     * Wraps loadServerConfig so the blocking network calls run off the UI thread. Ad setup comes
     * before it and the update or ad decision after it; the Long result is always 0.
     */
    private class ServerDataTask extends AsyncTask<URL, Void, Long> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The ad SDKs start on the UI thread before the fetch, so ads can load while server
            // data is fetched.
            ICSOpenVPNApplication.adManager.initSdks(activeActivity, AdManager.adPresenceFlags[2]);
            ICSOpenVPNApplication.adManager.initAds(activeActivity);
            SplashActivity.this.reportProgress(55, "Ad SDKs init + interstitial requested");

            if (application == null) application = getApplication();
            ((ICSOpenVPNApplication) application).requestOpenAd(application);
            // Step 60 follows the open-ad request made just above.
            SplashActivity.this.reportProgress(60, "Open ad requested");

        }

        @Override
        protected Long doInBackground(URL... urls) {

            // Reported from the background thread, which reportProgress handles with its lock and
            // a UI post.
            SplashActivity.this.reportProgress(65, "Server data request started");
            SplashActivity.this.loadServerConfig();
            SplashActivity.this.reportProgress(80, "Server data received");
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {
            SplashActivity.this.reportProgress(85, "Server data applied");
            // Set before the update decision so a later startFlow goes straight to checkForUpdate.
            configReady = true;

            updateMode = ICSOpenVPNApplication.prefs.getString("inAppUpdateEnable", "false");
            // Exactly "false", which is also the default, skips the update check. Any other value
            // runs checkForUpdate once per process.
            if (updateMode.equals("false")) {
                showAdAndLoadActivity();
            } else {
                if (!updateChecked) {
                    updateChecked = true;
                    checkForUpdate();
                }
            }
        }
    }
}
