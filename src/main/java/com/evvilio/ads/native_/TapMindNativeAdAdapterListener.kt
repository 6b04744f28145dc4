package com.evvilio.ads.native_

import com.evvilio.adapter.listener.TapMindAdapterError

/**
 * The host's listener for a native ad load.
 */
interface TapMindNativeAdAdapterListener {
    fun onNativeAdLoaded()
    fun onNativeAdLoadFailed(error: TapMindAdapterError)
}
