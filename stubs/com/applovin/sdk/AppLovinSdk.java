package com.applovin.sdk;

import android.content.Context;
import standin.AdStandIn;

/** Stand-in for AppLovin's AppLovinSdk: initialization reports done on the main looper. */
public final class AppLovinSdk {

    private static final AppLovinSdk instance = new AppLovinSdk();

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public void initialize(AppLovinSdkInitializationConfiguration initializationConfiguration, SdkInitializationListener listener) {
        // Ignores the configuration, unlike AppLovin, which initializes with its SDK key.
        AdStandIn.post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public interface SdkInitializationListener {

        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
