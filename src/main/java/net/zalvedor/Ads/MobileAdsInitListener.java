/*
 * Receives the completion callback of Google Mobile Ads initialization and only logs it when
 * AdManager.logEnabled is set; the InitializationStatus is not inspected.
 */
package net.zalvedor.Ads;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The listener AdManager hands to MobileAds.initialize once consent allows ad requests.
 */
public class MobileAdsInitListener implements OnInitializationCompleteListener {

    private final AdManager adManager;

    public MobileAdsInitListener(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        if (AdManager.logEnabled)
            Log.d("AdModule", "MobileAds: Initialized");
    }
}
