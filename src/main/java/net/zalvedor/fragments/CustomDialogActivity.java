package net.zalvedor.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.zalvedor.R;

/**
 * The consent screen that SplashActivity starts for result 1: the terms and a link to the
 * privacy policy of pref "privacyPolicyLink". "Agree" returns RESULT_OK and start-up goes on;
 * "Decline" or Back closes the app, which asks again on its next start.
 */
public class CustomDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consent_screen);
        setFinishOnTouchOutside(false);

        String link = getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE).getString("privacyPolicyLink", "");
        TextView policyLink = findViewById(R.id.consent_policy_link);
        if (link.isEmpty()) {
            policyLink.setVisibility(View.GONE);
        } else {
            policyLink.setOnClickListener(v -> openLink(link));
        }
        findViewById(R.id.consent_agree).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.consent_decline).setOnClickListener(v -> decline());
    }

    private void openLink(String link) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private void decline() {
        setResult(RESULT_CANCELED);
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        decline();
    }
}
