package app.vpn.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The file pickers for importing a config.
 */
public class StorageHelper {

    public enum ConfigType {
        OVPN_CONFIG
    }

    /** True before Android 4.4, which has no system document picker. */
    public static boolean useOldFileChooser(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /** The system picker's intent for the config type; its result's data is the chosen file. */
    public static Intent getPickerIntent(Context context, ConfigType type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (type == ConfigType.OVPN_CONFIG) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"application/x-openvpn-profile", "application/octet-stream", "text/plain"});
        }
        return intent;
    }
}
