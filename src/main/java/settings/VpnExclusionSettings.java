package settings;

import android.content.Context;
import android.content.SharedPreferences;

import model.VpnProfile;
import net.zalvedor.core.ProfileManager;

/**
 * The split tunnel: while excludeVPN is on, a profile carries the apps (excludedPackageList) and
 * routes (excludedRouteList) that bypass the tunnel.
 */
public class VpnExclusionSettings {
    /** MainActivity turns it off together with the excludeVPN preference. */
    public static boolean enabled = true;

    /** The held profile of that UUID with the exclusion lists applied, or null. */
    public static VpnProfile loadProfile(Context context, String uuid) {
        VpnProfile profile = ProfileManager.find(context, uuid);
        if (profile == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE);
        if (enabled && prefs.getBoolean("excludeVPN", true)) {
            profile.excludedPackages = prefs.getString("excludedPackageList", "");
            profile.excludedRoutes = prefs.getString("excludedRouteList", "");
        } else {
            profile.excludedPackages = "";
            profile.excludedRoutes = "";
        }
        return profile;
    }

    /** 1 when there is no such profile (its row goes), 0 otherwise. */
    public static int getState(VpnProfile profile) {
        return profile == null ? 1 : 0;
    }

    public static void saveProfile(Context context, VpnProfile profile) {
        ProfileManager.saveProfile(context, profile);
    }
}
