/*
 * Runs one OpenVPN engine at a time as an Android VpnService. onStartCommand looks up the profile
 * by its UUID extra, stops any running engine and starts a new one in the foreground. The engine's
 * callbacks are forwarded to VpnManager and refresh the single notification; callbacks from any
 * engine but the current one are ignored. stopVpn, reached directly, through the binder or from
 * onRevoke, only asks the engine to stop; the engine's later NOPROCESS state clears it, drops the
 * foreground notification and, unless a replacement was asked for, stops the service.
 */
package net.zalvedor.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.VpnService;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import model.VpnProfile;
import net.zalvedor.R;
import openvpn.OpenVpnEngine;

/**
 * The VPN service: started for a profile (by LaunchVPN), it runs the OpenVPN engine for it, shows
 * the state in a foreground notification and reports states and byte counts to VpnManager. Bound
 * with the action net.zalvedor.START_SERVICE it returns the IOpenVPNService binder.
 */
public class OpenVPNService extends VpnService implements OpenVpnEngine.Callback {
    public static final String START_SERVICE = "net.zalvedor.START_SERVICE";
    public static final String EXTRA_PROFILE_UUID = "net.zalvedor.profileUUID";
    private static final int NOTIFICATION_ID = 1;

    private OpenVpnEngine engine;
    private VpnProfile profile;
    /**
     * Read when NOPROCESS arrives: true stops the service, while stopVpn(true) sets it false so
     * the service stays up for the next start.
     */
    private boolean stopSelfWhenDone = true;

    private final IOpenVPNService.Stub binder = new IOpenVPNService.Stub() {
        @Override
        public boolean stopVpn(boolean replaceConnection) {
            return OpenVPNService.this.stopVpn(replaceConnection);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // VpnManager needs the context before the first byte count so it can write the totals to
        // preferences.
        VpnManager.initialize(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a missing or unknown UUID, gives no profile.
        VpnProfile startProfile = intent == null ? null : ProfileManager.find(this, intent.getStringExtra(EXTRA_PROFILE_UUID));
        if (startProfile == null) {
            // A start without a profile leaves a running connection alone; the service stops only
            // when nothing is running.
            if (engine == null) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        if (engine != null) {
            // The old engine's last states are dropped: the new connection replaces it.
            OpenVpnEngine old = engine;
            // With engine cleared before stop(), the old engine's callbacks fail the source check,
            // so its NOPROCESS cannot stop the service or drop the new connection's notification.
            engine = null;
            old.stop();
        }
        profile = startProfile;
        // Reset so that an earlier stopVpn(true) does not keep the service alive after this
        // connection ends.
        stopSelfWhenDone = true;
        // profile is set first because buildNotification reads profile.name.
        startForeground(NOTIFICATION_ID, buildNotification(getString(R.string.state_connecting), "openvpn_newstat"));
        // A username is passed only when the profile uses user/password auth; otherwise null.
        engine = new OpenVpnEngine(profile.host, profile.port, profile.authUserPass ? profile.username : null, this);
        engine.start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    public boolean stopVpn(boolean replaceConnection) {
        if (engine == null) {
            return false;
        }
        // engine is not cleared here; the engine's NOPROCESS state does that. true only means that
        // stopping was requested.
        stopSelfWhenDone = !replaceConnection;
        engine.stop();
        return true;
    }

    @Override
    public void onRevoke() {
        stopVpn(false);
    }

    @Override
    public void onDestroy() {
        if (engine != null) {
            engine.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onState(OpenVpnEngine source, String state, String details) {
        // Identity check: a replaced engine's states must not reach VpnManager or the
        // notification.
        if (source != engine) {
            return;
        }
        VpnManager.updateState(state, details);
        // NOPROCESS ends the session: the engine is forgotten and the foreground notification
        // removed.
        if (state.equals("NOPROCESS")) {
            engine = null;
            stopForeground(true);
            if (stopSelfWhenDone) {
                stopSelf();
            }
            return;
        }
        String channel;
        // The channel follows the level: "CONNECTED" gives openvpn_bg, "AUTH_FAILED" gives
        // openvpn_userreq, and any other state, including unknown ones, gives openvpn_newstat.
        switch (VpnManager.getLevel(state)) {
            case LEVEL_CONNECTED:
                channel = "openvpn_bg";
                break;
            case LEVEL_AUTH_FAILED:
                channel = "openvpn_userreq";
                break;
            default:
                channel = "openvpn_newstat";
        }
        notify(buildNotification(getString(VpnManager.getStatusResId(state)), channel));
    }

    @Override
    public void onBytes(OpenVpnEngine source, long in, long out, long diffIn, long diffOut) {
        if (source != engine) {
            return;
        }
        VpnManager.updateByteCount(in, out, diffIn, diffOut);
        Resources res = getResources();
        // Totals are shown in byte units (perSecond false), not as a rate.
        notify(buildNotification(getString(R.string.notification_bytes,
                formatBytes(in, false, res), formatBytes(out, false, res)), "openvpn_bg"));
    }

    @Override
    public void onLog(OpenVpnEngine source, String message) {
        if (source == engine) {
            VpnManager.logMessage(message);
        }
    }

    private Notification buildNotification(String text, String channel) {
        // setOnlyAlertOnce keeps the frequent state and byte refreshes under NOTIFICATION_ID from
        // alerting again. profile must be set before this is called.
        return new NotificationCompat.Builder(this, channel)
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(profile.name)
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    /**
     * Posting under NOTIFICATION_ID replaces the foreground notification instead of adding a
     * second one.
     */
    private void notify(Notification notification) {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }

    /** Bytes as B/kB/MB/GB (base 1024), or as a rate in bit/s, kbit/s, ... (base 1000). */
    public static String formatBytes(long bytes, boolean perSecond, Resources res) {
        int[] units = perSecond
                ? new int[] {R.string.bits_per_second, R.string.kbits_per_second, R.string.mbits_per_second, R.string.gbits_per_second}
                : new int[] {R.string.volume_byte, R.string.volume_kbyte, R.string.volume_mbyte, R.string.volume_gbyte};
        // A rate is counted in bits, so bytes are multiplied by 8.
        double value = perSecond ? bytes * 8.0 : bytes;
        int base = perSecond ? 1000 : 1024;
        int exp = 0;
        // Example: 1,572,864 bytes divides by 1024 twice to 1.5, exp 2, so the MB string is used.
        // For a rate, 250,000 bytes gives 2,000,000 bits and then 2.0 Mbit/s. The last unit caps
        // the loop, so 4 TiB shows as 4096 GB.
        while (value >= base && exp < units.length - 1) {
            value /= base;
            exp++;
        }
        // The scaled value is the format argument of the chosen unit string.
        return res.getString(units[exp], value);
    }
}
