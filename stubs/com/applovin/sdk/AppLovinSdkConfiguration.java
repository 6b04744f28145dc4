package com.applovin.sdk;

/** Stand-in for AppLovin's AppLovinSdkConfiguration (no member of it is read). */
public final class AppLovinSdkConfiguration {

    AppLovinSdkConfiguration() {
    }
}
