/*
 * Posts a report to the analyticsAPI endpoint on a background thread, for both the periodic log
 * upload and user reports. With no keywords and no description, it reads logFile.txt as the log
 * array; otherwise it sends the indices of matching reportList entries and the description. The
 * JSON is encoded with ByteEncoder and sent as form field a. A 200 reply to a log upload deletes
 * the file and stores analyticsSendTime; user reports get a toast. Afterwards an exit runnable
 * closes the app if exitAfter is set.
 */
package net.zalvedor.activities;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import encoding.ByteEncoder;

import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * It reads MainActivity's static prefs, editor and currentActivity, so it must run only after
 * MainActivity.onCreate has assigned them.
 */
class ReportTask implements Runnable {

    final MainActivity activity;
    final List keywords;
    final String description;
    final boolean exitAfter;

    ReportTask(MainActivity activity, List keywords, String description, boolean exitAfter) {
        this.activity = activity;
        this.keywords = keywords;
        this.description = description;
        this.exitAfter = exitAfter;
    }

    @Override
    public void run() {
        // Stays true unless the log file is attached. It separates a user report, which shows
        // toasts, from a silent log upload, which deletes the file on success.
        boolean isLogEmpty = true;
        String json = null;
        try {
            String analyticsUrl = "";
            // When analytics is disabled nothing is sent and control goes straight to
            // ExitAfterReport.
            if (MainActivity.analyticsEnabled) {
                if(!MainActivity.prefs.getString("analyticsAPI", "").isEmpty())
                    analyticsUrl = MainActivity.prefs.getString("analyticsAPI", "");
                // Device, package name, SDK level and version are written only once, when app_name
                // has never been stored.
                if (MainActivity.prefs.getString("app_name", "").isEmpty()){
                    MainActivity.prefsEditor.putString("device", Build.MODEL);
                    MainActivity.prefsEditor.putString("app_name", "net.zalvedor");
                    MainActivity.prefsEditor.putString("os", String.valueOf(Build.VERSION.SDK_INT));
                    MainActivity.prefsEditor.putString("app_version", "1.3.5");
                    MainActivity.prefsEditor.commit();
                }
                if(!activity.installationId.isEmpty()){
                    SharedPreferences.Editor editor = MainActivity.prefs.edit();
                    editor.putString("fiamID",activity.installationId);
                    editor.commit();
                }
                File filesDir = MainActivity.currentActivity.getFilesDir();

                File logFile = new File(filesDir, "logFile.txt");
                String content = null;
                // The log is attached only for a plain upload: the file must exist and both
                // keywords and description must be empty.
                if (logFile.exists() && keywords.isEmpty() && description.isEmpty()) {
                    content = activity.readFileText(MainActivity.currentActivity, "logFile.txt");
                    isLogEmpty = false;
                }

                String updateTime = "", installTime = "";
                // Install and update times are formatted in GMT+6 like the session stamps; if the
                // lookup fails, both stay empty.
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+6"));
                    PackageManager pm = MainActivity.currentActivity.getPackageManager();
                    String packageName = MainActivity.currentActivity.getPackageName();
                    PackageInfo pi = pm.getPackageInfo(packageName, 0);
                    installTime = dateFormat.format(new Date(pi.firstInstallTime));
                    updateTime = dateFormat.format(new Date(pi.lastUpdateTime));
                } catch (Exception e) {

                }
                String reportList = MainActivity.prefs.getString("reportList", "");
                String[] reportItems = reportList.split(",");

                // For each keyword, collects the indices of reportList entries that contain it.
                // For example, the keyword Slow with the list "Slow speed,Crash,Slow connect"
                // gives "0,2". An entry matched by two keywords appears twice.
                StringBuilder index = new StringBuilder();
                for (int n = 0;n<keywords.size();n++) {
                    for (int j = 0;j<reportItems.length;j++) {
                        if (reportItems[j].contains((CharSequence)keywords.get(n))) {
                            if (index.length() == 0) {
                                index = new StringBuilder(String.valueOf(j));
                            } else
                                index.append(",").append(j);
                        }

                    }
                }
                // The log file content is placed between the brackets, so its comma-separated
                // objects become the elements of the log array.
                json = "{\n" +
                        " \"u_id\":\"" + MainActivity.prefs.getString("android_id", "") + "\",\n  \"device\":\"" + MainActivity.prefs.getString("device", "") + "\",\n  \"platform\":\"" + MainActivity.platform + "\",\n  \"os\":\"" + MainActivity.prefs.getString("os", "") + "\",\n  \"appname\":\"" + MainActivity.prefs.getString("app_name", "") + "\",\n  \"app_version\":\"" + MainActivity.prefs.getString("app_version", "") + "\",\n  \"firstInstallTime\":\"" + installTime + "\",\n  \"lastUpdateTime\":\"" + updateTime + "\",\n  \"purchaseInfo\":\"" + "" + "\",\n  \"fcm_number\":\"" + MainActivity.prefs.getString("fcmNumber", "") + "\",\n  \"fiamID\":\"" + MainActivity.prefs.getString("fiamID", "") + "\",\n  \"i\":\"" + index + "\",\n  \"iDesc\":" + JSONObject.quote(description) + ",\n  \"log\": [\n" +
                        content + "  ]\n" +
                        "}";
                // The whole JSON is encoded with ByteEncoder before it is put into the form body
                // as a.
                json = new String(ByteEncoder.encode(json.getBytes()));
                String postData = "a=" + json;
                HostnameVerifier hv =
                        new HostnameVerifier() {
                            public boolean verify(String urlHostName, SSLSession session) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, session);
                            }
                        };
                HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(analyticsUrl).openConnection());
                conn.setRequestMethod("POST");
                // Content-Length is taken from the byte length of the body in the default charset,
                // which is what writeBytes sends for this text.
                conn.setRequestProperty("Content-Length", "" + postData.getBytes().length);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setHostnameVerifier(hv);
                OutputStream os = conn.getOutputStream();
                DataOutputStream printout = new DataOutputStream(os);
                printout.writeBytes(postData);
                printout.flush();
                printout.close();
                Log.i("STATUS", String.valueOf(conn.getResponseCode()));
                Log.i("MSG", conn.getResponseMessage());
                conn.disconnect();

                // Only a 200 response counts as success. For a log upload, success removes the
                // file and stamps analyticsSendTime in the MM/dd/yyyy format that the interval
                // checks parse.
                if (conn.getResponseCode() == 200) {
                    if (!isLogEmpty){
                        File fdelete = new File(activity.getApplicationContext().getFilesDir(), "logFile.txt");
                        activity.deleteFile(fdelete);
                        MainActivity.prefsEditor.putString("analyticsSendTime", activity.formatDateUs());
                        MainActivity.prefsEditor.commit();
                    }
                    else MainActivity.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.currentActivity, "Report Sent.", Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (isLogEmpty){
                    MainActivity.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.currentActivity, "Something went wrong, please try again.", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }
            // Posted on the UI thread after the send path, including when analytics is disabled;
            // the app exits only if exitAfter is set.
            activity.runOnUiThread(new ExitAfterReport(this));
        } catch (Exception e) {

            // Only user reports show the failure toast. A failed log upload keeps the file and the
            // old send time, so it is retried the next time the interval check passes.
            if (isLogEmpty){
                MainActivity.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.currentActivity, "Something went wrong, please try again.", Toast.LENGTH_LONG).show();
                    }
                });

            }
            e.printStackTrace();
            activity.runOnUiThread(new ExitAfterFailure(this));

        }

    }
}
