package com.evvilio.banner

import android.content.Context
import com.google.android.gms.ads.MobileAds
import logging.TMLog

/**
 * Starts Google Mobile Ads once per process, before the first banner load.
 */
internal object AdInitializer {

    @Volatile
    private var initialized = false

    fun initialize(context: Context) {
        if (initialized) return
        initialized = true
        MobileAds.initialize(context.applicationContext) {
            TMLog.i("AdInitializer", "Google Mobile Ads initialized")
        }
    }
}
