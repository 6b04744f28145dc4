package setup;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * The app-wide settings made once before any screen shows. The screens are drawn light only
 * (a light theme, dark status and navigation bar icons), so the app stays in light mode when
 * the device is in dark mode.
 */
public class AppSetup {

    public static void init(Application application) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
}
