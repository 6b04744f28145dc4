package common;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import locale.LocaleHelper;

/**
 * The base of the main screen: it shows in the app's locale, and it takes the reports that
 * ReportDialog collects.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    /**
     * Sends a report: the picked items of pref "reportList" and the user's description. Empty
     * items and description send the analytics log instead.
     */
    public abstract void sendAnalyticsReport(boolean shouldExit, List reportItem, String itemDescription);
}
