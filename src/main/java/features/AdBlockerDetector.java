/*
 * detect runs the enabled checks in order: private DNS, then proxy, then VPN. It stops at the
 * first that returns a result, falls back to a NONE result, and calls the callback synchronously
 * on the caller's thread. A check returns null to mean "nothing found", which lets the next one
 * run. saveResult stores the outcome as strings in the prefs. showBlockedDialog shows the result's
 * detail, with a button to the settings page that matches its type.
 */
package features;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.ProxyInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import net.zalvedor.R;

/**
 * Looks for what blocks ads on the device: a private DNS server, a proxy, or a VPN of another
 * app. Prefs "adBlockerCheckDns", "adBlockerCheckProxy" and "adBlockerCheckVpn" ("true" or
 * "false") switch each check; the first check that finds one gives the result.
 */
public class AdBlockerDetector {

    public enum Type { NONE, PRIVATE_DNS, PROXY, VPN }

    /**
     * detected is false only with Type NONE and empty provider and detail. Otherwise provider is
     * the DNS server, proxy host or VPN interface name, and detail is the text the dialog shows.
     */
    public static class DetectionResult {
        public final boolean detected;
        public final Type type;
        public final String provider;
        public final String detail;

        public DetectionResult(boolean detected, Type type, String provider, String detail) {
            this.detected = detected;
            this.type = type;
            this.provider = provider;
            this.detail = detail;
        }
    }

    public interface DetectionCallback {
        void onResult(DetectionResult result);
    }

    public static void detect(Activity activity, DetectionCallback callback) {
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // May be null with no active network; the DNS check then reads only the settings, and the
        // VPN check finds nothing.
        Network network = cm.getActiveNetwork();
        DetectionResult result = null;
        if (isEnabled(prefs, "adBlockerCheckDns")) {
            result = checkPrivateDns(activity, cm, network);
        }
        if (result == null && isEnabled(prefs, "adBlockerCheckProxy")) {
            result = checkProxy(cm);
        }
        if (result == null && isEnabled(prefs, "adBlockerCheckVpn")) {
            result = checkVpn(cm, network);
        }
        if (result == null) {
            result = new DetectionResult(false, Type.NONE, "", "");
        }
        callback.onResult(result);
    }

    private static boolean isEnabled(SharedPreferences prefs, String key) {
        // A missing key reads as "true". parseBoolean ignores case and treats anything other than
        // "true" as false, so "yes" turns a check off.
        return Boolean.parseBoolean(prefs.getString(key, "true"));
    }

    // Private DNS in its "hostname" mode sends every lookup to the named server; the automatic
    // mode uses the network's own DNS and blocks nothing.
    private static DetectionResult checkPrivateDns(Context context, ConnectivityManager cm, Network network) {
        String server = null;
        // From Android 9 the link properties report the server of an active private DNS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && network != null) {
            LinkProperties linkProperties = cm.getLinkProperties(network);
            if (linkProperties != null && linkProperties.isPrivateDnsActive()) {
                server = linkProperties.getPrivateDnsServerName();
            }
        }
        // Falls back to the system settings when the link reports no server, which is also the
        // only source before Android 9 or with no network.
        if (server == null || server.isEmpty()) {
            String mode = Settings.Global.getString(context.getContentResolver(), "private_dns_mode");
            if ("hostname".equals(mode)) {
                server = Settings.Global.getString(context.getContentResolver(), "private_dns_specifier");
            }
        }
        if (server == null || server.isEmpty()) {
            return null;
        }
        return new DetectionResult(true, Type.PRIVATE_DNS, server, "Private DNS: " + server);
    }

    private static DetectionResult checkProxy(ConnectivityManager cm) {
        // JVM properties come first; the connectivity default proxy is read only when no
        // http.proxyHost is set.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (host == null || host.isEmpty()) {
            ProxyInfo proxy = cm.getDefaultProxy();
            if (proxy != null && proxy.getHost() != null && !proxy.getHost().isEmpty()) {
                host = proxy.getHost();
                port = String.valueOf(proxy.getPort());
            }
        }
        if (host == null || host.isEmpty()) {
            return null;
        }
        // Host "h" with port "8080" gives "Proxy: h:8080"; a host with no port gives just "Proxy:
        // h".
        String address = port == null || port.isEmpty() ? host : host + ":" + port;
        return new DetectionResult(true, Type.PROXY, host, "Proxy: " + address);
    }

    // The app's own VPN is no blocker: from Android 10 a network names its owner to the app that
    // owns it, so a VPN owned by this app is left out.
    private static DetectionResult checkVpn(ConnectivityManager cm, Network network) {
        if (network == null) {
            return null;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        // Only an active network that carries VPN transport counts.
        if (capabilities == null || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && capabilities.getOwnerUid() == Process.myUid()) {
            return null;
        }
        LinkProperties linkProperties = cm.getLinkProperties(network);
        // An interface "tun0" gives detail "VPN: tun0"; with no name known, the detail is just
        // "VPN" and the provider is empty.
        String name = linkProperties != null && linkProperties.getInterfaceName() != null
                ? linkProperties.getInterfaceName() : "";
        return new DetectionResult(true, Type.VPN, name, name.isEmpty() ? "VPN" : "VPN: " + name);
    }

    /**
     * Stored as strings, e.g. detected "true" and type "PROXY", in the same string form isEnabled
     * reads its flags from. commit writes before returning.
     */
    public static void saveResult(SharedPreferences.Editor editor, DetectionResult result) {
        editor.putString("adBlockerDetected", String.valueOf(result.detected));
        editor.putString("adBlockerType", result.type.name());
        editor.putString("adBlockerProvider", result.provider);
        editor.putString("adBlockerDetail", result.detail);
        editor.commit();
    }

    /**
     * Asks the user to turn the blocker off, with a way to its settings. onClosed runs when the
     * dialog goes.
     */
    public static void showBlockedDialog(Activity activity, DetectionResult result, Runnable onClosed) {
        // runOnUiThread lets any thread call this. Not cancelable, so only the two buttons close
        // it. Both dismiss the dialog, so onClosed runs after either one, after the settings
        // launch for the positive button.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(R.string.ad_blocker_title)
                .setMessage(activity.getString(R.string.ad_blocker_message, result.detail))
                .setCancelable(false)
                .setPositiveButton(R.string.ad_blocker_settings, (dialog, which) -> openSettings(activity, result.type))
                .setNegativeButton(R.string.ad_blocker_close, null)
                .setOnDismissListener(dialog -> onClosed.run())
                .show());
    }

    /**
     * PRIVATE_DNS and NONE lead to the wireless settings. If no activity handles the action,
     * nothing opens and the dialog still closes.
     */
    private static void openSettings(Activity activity, Type type) {
        String action;
        if (type == Type.VPN) {
            action = Settings.ACTION_VPN_SETTINGS;
        } else if (type == Type.PROXY) {
            action = Settings.ACTION_WIFI_SETTINGS;
        } else {
            action = Settings.ACTION_WIRELESS_SETTINGS;
        }
        try {
            activity.startActivity(new Intent(action));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
