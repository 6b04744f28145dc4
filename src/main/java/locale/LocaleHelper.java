package locale;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the app in the language its texts are written in. The strings in res/values and the
 * texts in the code are English only, so the app runs in English with the device's region: a
 * device set to another language would otherwise get mirrored layouts and other digits around
 * English texts.
 */
public class LocaleHelper {

    static final String APP_LANGUAGE = "en";

    static Locale appLocale(Configuration configuration) {
        return new Locale(APP_LANGUAGE, configuration.getLocales().get(0).getCountry());
    }

    /** A context whose resources use the app's locale; attachBaseContext passes it on. */
    public static Context wrap(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(appLocale(configuration));
        return base.createConfigurationContext(configuration);
    }

    /** Sets the app's locale before the application's resources are first used. */
    public static void init(Application application) {
        applyLocale(application);
    }

    /**
     * Sets the app's locale as the default one and on the resources of the context. A
     * configuration change gives the resources the system's locale again, so the application
     * calls this after each one.
     */
    public static void applyLocale(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        Locale locale = appLocale(configuration);
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
