/*
 * Handles one native ad load on top of NativeAdBase. On success, it logs the time since startTime
 * and lets the base class handle the ad. It then stores the ad in manager.loadedNativeAd, attaches
 * a revenue listener and records a SUCCESS "onAdLoaded" event through manager.apiUtils. On
 * failure, it records a FAILURE event and passes error 204 to the listener. Every event here uses
 * the "Native" format label and an empty size id.
 */
package com.evvilio.admob

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import com.evvilio.adapter.listener.TapMindAdapterError
import com.evvilio.adapter.listener.TapMindAdapterResponseParameters
import com.evvilio.ads.native_.TapMindNativeAdAdapterListener
import com.evvilio.network.AdData
import com.evvilio.network.DataItem

/**
 * The base class gets "" as the size id. The adapterId, partner and responseId parameters are not
 * properties, so they reach only the base. The event calls below read their ids from item and
 * data.
 */
internal class NativeAdListener(
    private val manager: AdMobManager,
    parameters: TapMindAdapterResponseParameters,
    context: Context,
    private val listener: TapMindNativeAdAdapterListener,
    private val data: AdData,
    private val adapterName: String,
    private val hostPlacementId: String,
    private val hostAdType: String,
    private val placementName: String,
    private val item: DataItem, private val startTime: Long,
    adapterId: String, partner: String, responseId: String
) : NativeAdBase(
    parameters, context, listener, data,
    adapterId, partner, responseId, adapterName, hostPlacementId, hostAdType, "", placementName
) {

    /**
     * Reported with status FAILURE, the event name and the SDK's message.
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.w(manager.TAG, "Native failed at priority=${item.priority}, error=${loadAdError.code}")
        // The response id is read from manager.pendingNativeAd, not from this load. It becomes the
        // text "null" if that ad or its responseInfo is absent.
        manager.apiUtils.callImpressionRequestAPI(
            data.appId.toString(), item.adapterId.toString(),
            data.placementId.toString(), "Native", "onAdFailedToLoad", loadAdError.message,
            item.partner.toString(), "FAILURE",
            data.requestId.toString(), data.versionId.toString(), manager.pendingNativeAd?.responseInfo?.responseId.toString(),
            adapterName, hostPlacementId, 0, hostAdType, "", placementName
        )
        // Whatever the SDK's error code, the listener receives code 204 with the SDK's message.
        listener.onNativeAdLoadFailed(TapMindAdapterError(204, loadAdError.message))
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // The time is measured from startTime. For example, a startTime 1200 ms before this
        // callback logs "1200 ms".
        Log.d(manager.TAG, "Native ad loaded in ${System.currentTimeMillis() - startTime} ms")
        // The base class handles the ad before it is stored on the manager and before the revenue
        // listener is set.
        super.onNativeAdLoaded(nativeAd)
        // This overwrites any ad already held in manager.loadedNativeAd.
        manager.loadedNativeAd = nativeAd
        // The listener captures this nativeAd, so its revenue events carry this ad's response id.
        nativeAd.onPaidEventListener = OnPaidEventListener { adValue ->
            reportNativeRevenue(
                manager,
                data,
                item,
                nativeAd,
                adapterName,
                hostPlacementId,
                hostAdType,
                placementName,
                adValue
            )
        }
        // The load event reports an amount of 0.
        manager.apiUtils.callImpressionRequestAPI(
            data.appId.toString(), item.adapterId.toString(),
            data.placementId.toString(), "Native", "onAdLoaded", "",
            item.partner.toString(), "SUCCESS",
            data.requestId.toString(), data.versionId.toString(), nativeAd.responseInfo?.responseId.toString(),
            adapterName, hostPlacementId, 0, hostAdType, "", placementName
        )
    }

    /**
     * Runs from the paid-event listener set in onNativeAdLoaded, once for each paid event the SDK
     * delivers.
     */
    private fun reportNativeRevenue(
        manager: AdMobManager, data: AdData, item: DataItem,
        unifiedNativeAd: NativeAd, adapterName: String, hostPlacementId: String, hostAdType: String,
        placementName: String,
        adValue: AdValue
    ) {
        val valueMicros = adValue.valueMicros
        Log.d("TapMindAdapter", "valueMicros: $valueMicros")
        // Sent with the "Native" format label; valueMicros is passed through unchanged as the
        // amount.
        manager.apiUtils.callImpressionRequestAPI(
            data.appId.toString(), item.adapterId.toString(),
            data.placementId.toString(), "Native", "revenue", "",
            item.partner.toString(), "SUCCESS",
            data.requestId.toString(), data.versionId.toString(), unifiedNativeAd.responseInfo?.responseId.toString(),
            adapterName, hostPlacementId, valueMicros, hostAdType, "", placementName
        )
    }

}
