/*
 * Turns a profile UUID into a running VPN. onCreate looks up the profile, then either shows the
 * system consent dialog or, when the permission is already held, calls onActivityResult itself
 * with RESULT_OK, so both paths share one start step. OpenVPNService gets the profile's UUID as an
 * extra.
 */
package net.zalvedor;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import model.VpnProfile;
import net.zalvedor.core.OpenVPNService;
import net.zalvedor.core.ProfileManager;
import net.zalvedor.core.VpnManager;

/**
 * Starts the VPN for the profile named by the extra net.zalvedor.shortcutProfileUUID: asks for the
 * VPN permission, then starts OpenVPNService. A refusal reaches the VpnManager listeners as
 * USER_VPN_PERMISSION_CANCELLED.
 */
public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "net.zalvedor.shortcutProfileUUID";
    private static final int START_VPN_PROFILE = 70;

    private VpnProfile selectedProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When ProfileManager.find returns null, the activity closes without asking for the
        // permission.
        selectedProfile = ProfileManager.find(this, getIntent().getStringExtra(EXTRA_KEY));
        if (selectedProfile == null) {
            finish();
            return;
        }
        // VpnService.prepare returns null when this app already holds the VPN permission, and
        // otherwise an Intent for the consent dialog.
        Intent consent = VpnService.prepare(this);
        if (consent != null) {
            startActivityForResult(consent, START_VPN_PROFILE);
        } else {
            onActivityResult(START_VPN_PROFILE, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for any other request code is ignored and does not finish the activity.
        if (requestCode != START_VPN_PROFILE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            Intent start = new Intent(this, OpenVPNService.class);
            start.putExtra(OpenVPNService.EXTRA_PROFILE_UUID, selectedProfile.getUUID().toString());
            startService(start);
        } else {
            VpnManager.updateState("USER_VPN_PERMISSION_CANCELLED", "");
        }
        finish();
    }
}
