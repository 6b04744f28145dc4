package com.evvilio.ads.reward

import com.evvilio.adapter.listener.TapMindAdapterError

/**
 * The host's listener for a rewarded ad load and show.
 */
interface TapMindRewardedAdapterListener {
    fun onRewardedAdLoaded()
    fun onRewardedAdLoadFailed(error: TapMindAdapterError)
    fun onRewardedAdDisplayed()
    fun onRewardedAdDisplayFailed(error: TapMindAdapterError)
    fun onRewardedAdHidden()
}
