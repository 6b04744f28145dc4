/*
 * Passes the Google Mobile Ads callbacks for one banner AdView to the TapMind banner listener and
 * reports events through the manager. On load, it looks up a size id in the item's sizes and
 * attaches a revenue listener. It then sets a new manager.BannerTracker as the AdView's listener,
 * notifies the TapMind listener and reports a SUCCESS "onAdLoaded" event. A load failure is
 * logged, reported only when no banner state is given, and passed on as error 204.
 */
package com.evvilio.admob

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.evvilio.adapter.listener.TapMindAdapterError
import com.evvilio.ads.banner.TapMindAdViewAdapterListener
import com.evvilio.banner.BannerAdState
import com.evvilio.network.AdData
import com.evvilio.network.AdSize
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.TapMindAdFormat

internal class BannerAdListener(
    private val adView: AdView,
    private val item: DataItem?,
    private val manager: AdMobManager,
    private val format: TapMindAdFormat,
    private val listener: TapMindAdViewAdapterListener,
    private val data: AdData,
    private val adapterName: String,
    private val hostPlacementId: String,
    private val hostAdType: String,
    private val placementName: String,
    private val context: Context,
    private val state: BannerAdState?,
) : com.google.android.gms.ads.AdListener() {

    override fun onAdLoaded() {
        val size = adView.adSize
        // A size matches only on exact width and height. For example, a 320x50 AdView matches only
        // an entry with width 320 and height 50. If the item or its sizes are null, or nothing
        // matches, sizeId becomes "".
        val matchedSize: AdSize? = item?.sizes?.firstOrNull { it.width == size?.width && it.height == size?.height }
        val sizeId = matchedSize?.sizeId ?: ""

        // The listener captures this load's sizeId, so each paid event is reported with the size
        // matched here.
        adView.onPaidEventListener = OnPaidEventListener { adValue ->
            reportBannerRevenue(
                manager,
                context,
                state,
                data,
                item,
                adView,
                adapterName,
                hostPlacementId,
                hostAdType,
                sizeId,
                placementName,
                adValue
            )
        }

        // This replaces any tracker the manager already holds. adapterId and partner call
        // toString() on nullable values, so a null item gives the text "null".
        manager.bannerTracker = manager.BannerTracker(
            format = format, adListener = listener,
            adapterId = item?.adapterId.toString(), partner = item?.partner.toString(), data = data,
            creativeId = adView.responseInfo?.responseId, adapterName = adapterName,
            hostPlacementId = hostPlacementId, hostAdType = hostAdType, placementName = placementName,
            sizeId = sizeId.toString(),
            context = context,
            state = state
        )
        // From here on, the AdView's open, click and close callbacks go to the tracker instead of
        // the overrides below.
        if (manager.bannerTracker != null) {
            adView.adListener = manager.bannerTracker!!
        }

        listener.onAdViewAdLoaded(adView)

        // The load event reports an amount of 0. If responseInfo is absent, the response id
        // becomes the text "null".
        manager.reportEvent(
            context, state, data.appId.toString(), item?.adapterId.toString(),
            data.placementId.toString(), "onAdLoaded", "", item?.partner.toString(), "SUCCESS",
            data.requestId, data.versionId.toString(), adView.responseInfo?.responseId.toString(),
            adapterName, hostPlacementId, 0, hostAdType, sizeId.toString(), placementName
        )

    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        Log.w(manager.TAG, "Banner failed at priority=${item?.priority}, error=${error.code}")

        // The failure event is sent only when state is null. With a state, this method only logs
        // and calls the listener.
        if (state == null) {
            manager.reportEvent(
                context, state, data.appId.toString(), item?.adapterId.toString(),
                data.placementId.toString(), "onAdFailedToLoad", error.message, item?.partner.toString(), "FAILURE",
                data.requestId, data.versionId.toString(), adView.responseInfo?.responseId.toString(),
                adapterName, hostPlacementId, 0, hostAdType, "", placementName
            )
        }
        // Every load failure reaches the listener as code 204 with the SDK's message, whatever the
        // SDK's own error code was.
        listener.onAdViewAdLoadFailed(TapMindAdapterError(204, error.message))
    }

    /**
     * These callbacks pass straight to the listener and report nothing.
     */
    override fun onAdOpened() {
        listener.onAdViewAdDisplayed()
    }

    override fun onAdClicked() {
        listener.onAdViewAdClicked()
    }

    override fun onAdClosed() {
        listener.onAdViewAdHidden()
    }

    /**
     * Sends a "revenue" event with valueMicros as the amount. sizeId is typed Any and is turned
     * into text with toString().
     */
    private fun reportBannerRevenue(
        manager: AdMobManager, context: Context, state: BannerAdState?, data: AdData, item: DataItem?,
        adView: AdView, adapterName: String, hostPlacementId: String,
        hostAdType: String, sizeId: Any, placementName: String, adValue: AdValue
    ) {
        val valueMicros = adValue.valueMicros
        Log.d("TapMindAdapter", "valueMicros: $valueMicros")
        manager.reportEvent(
            context, state, data.appId.toString(), item?.adapterId.toString(),
            data.placementId.toString(), "revenue", "", item?.partner.toString(), "SUCCESS",
            data.requestId, data.versionId.toString(), adView.responseInfo?.responseId.toString(),
            adapterName, hostPlacementId, valueMicros, hostAdType, sizeId.toString(), placementName
        )
    }

}
