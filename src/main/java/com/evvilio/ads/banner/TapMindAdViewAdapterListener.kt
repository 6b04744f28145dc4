/*
 * Callbacks the SDK makes on the host for a banner. Each event comes in a plain form and in a form
 * with an optional Bundle.
 */
package com.evvilio.ads.banner

import android.os.Bundle
import android.view.View
import com.evvilio.adapter.listener.TapMindAdapterError

/**
 * The host's listener for a banner (ad view) load and its display events.
 */
interface TapMindAdViewAdapterListener {
    fun onAdViewAdLoaded(view: View)
    fun onAdViewAdLoaded(view: View, params: Bundle?)
    fun onAdViewAdLoadFailed(error: TapMindAdapterError)
    fun onAdViewAdDisplayed()
    fun onAdViewAdDisplayed(params: Bundle?)
    fun onAdViewAdDisplayFailed(error: TapMindAdapterError)
    fun onAdViewAdDisplayFailed(error: TapMindAdapterError, params: Bundle?)
    fun onAdViewAdClicked()
    fun onAdViewAdClicked(params: Bundle?)
    /**
     * Expanded and collapsed pair with the ad's overlay opening and closing, as BannerTracker
     * passes them on.
     */
    fun onAdViewAdExpanded()
    fun onAdViewAdExpanded(params: Bundle?)
    fun onAdViewAdCollapsed()
    fun onAdViewAdCollapsed(params: Bundle?)
    fun onAdViewAdHidden()
    fun onAdViewAdHidden(params: Bundle?)
}
