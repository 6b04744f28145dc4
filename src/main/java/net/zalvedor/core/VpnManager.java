package net.zalvedor.core;

import android.content.Context;
import android.content.Intent;

import net.zalvedor.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The status hub: OpenVPNService and LaunchVPN report states and byte counts here, on the main
 * thread, and every registered listener gets them.
 */
public class VpnManager {

    public interface VpnStatusListener {
        /** A line of what the engine is doing. */
        void onStatusMessage(String message);

        /** resId is getStatusResId(state); intent is null for every state the core reports. */
        void onVpnStateChanged(String state, String details, int resId, ConnectionStatus level, Intent intent);
    }

    public interface VpnByteListener {
        /** Totals of the session and the differences since the last count (two seconds apart). */
        void onBytesUpdated(long in, long out, long diffIn, long diffOut);
    }

    /** The state reported last, and the one it replaced. */
    public static String currentState = "NOPROCESS";
    public static String lastState = "NOPROCESS";

    private static final List<VpnStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private static final List<VpnByteListener> byteListeners = new CopyOnWriteArrayList<>();
    private static Context appContext;

    /** Keeps the application context, where the session's byte totals are written. */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Registers one object for the states and for the byte counts. */
    public static <T extends VpnStatusListener & VpnByteListener> void bind(T listener) {
        register(listener);
        if (!byteListeners.contains(listener)) {
            byteListeners.add(listener);
        }
    }

    public static void register(VpnStatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public static void unregister(VpnStatusListener listener) {
        statusListeners.remove(listener);
        byteListeners.remove(listener);
    }

    /** The string resource of an OpenVPN state name; R.string.unknown_state for any other. */
    public static int getStatusResId(String state) {
        if (state == null) {
            return R.string.unknown_state;
        }
        switch (state) {
            case "CONNECTING":
                return R.string.state_connecting;
            case "WAIT":
                return R.string.state_wait;
            case "AUTH":
                return R.string.state_auth;
            case "GET_CONFIG":
                return R.string.state_getconfig;
            case "ASSIGN_IP":
                return R.string.state_assign_ip;
            case "ADD_ROUTES":
                return R.string.state_add_routes;
            case "CONNECTED":
                return R.string.state_connected;
            case "RECONNECTING":
                return R.string.state_reconnecting;
            case "CONNECTRETRY":
                return R.string.state_connectretry;
            case "Exiting":
                return R.string.state_exiting;
            case "NOPROCESS":
                return R.string.state_noprocess;
            case "AUTH_FAILED":
            // The refused VPN permission shares the auth-failed resource: MainActivity handles
            // USER_VPN_PERMISSION_CANCELLED inside its auth-failed branch.
            case "USER_VPN_PERMISSION_CANCELLED":
                return R.string.state_auth_failed;
            default:
                return R.string.unknown_state;
        }
    }

    public static int getLocalizedState(String state) {
        return getStatusResId(state);
    }

    static ConnectionStatus getLevel(String state) {
        if (state == null) {
            return ConnectionStatus.UNKNOWN_LEVEL;
        }
        switch (state) {
            case "CONNECTING":
            case "WAIT":
            case "RECONNECTING":
            case "CONNECTRETRY":
                return ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET;
            case "AUTH":
            case "GET_CONFIG":
            case "ASSIGN_IP":
            case "ADD_ROUTES":
                return ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED;
            case "CONNECTED":
                return ConnectionStatus.LEVEL_CONNECTED;
            case "AUTH_FAILED":
                return ConnectionStatus.LEVEL_AUTH_FAILED;
            case "USER_VPN_PERMISSION_CANCELLED":
            case "Exiting":
            case "NOPROCESS":
                return ConnectionStatus.LEVEL_NOTCONNECTED;
            default:
                return ConnectionStatus.UNKNOWN_LEVEL;
        }
    }

    /** Called on the main thread. */
    public static void updateState(String state, String details) {
        lastState = currentState;
        currentState = state;
        int resId = getStatusResId(state);
        ConnectionStatus level = getLevel(state);
        for (VpnStatusListener listener : statusListeners) {
            listener.onVpnStateChanged(state, details, resId, level, null);
        }
    }

    /** Called on the main thread. */
    public static void updateByteCount(long in, long out, long diffIn, long diffOut) {
        if (appContext != null) {
            appContext.getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE).edit()
                    .putLong("download", in)
                    .putLong("upload", out)
                    .apply();
        }
        for (VpnByteListener listener : byteListeners) {
            listener.onBytesUpdated(in, out, diffIn, diffOut);
        }
    }

    /** Called on the main thread. */
    public static void logMessage(String message) {
        for (VpnStatusListener listener : statusListeners) {
            listener.onStatusMessage(message);
        }
    }
}
