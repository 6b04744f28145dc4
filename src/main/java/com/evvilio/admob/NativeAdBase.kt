/*
 * Relays one native ad load and the ad's later events. The same instance serves as both the load
 * listener and the AdListener. A load is passed to the host's listener as a bare onNativeAdLoaded,
 * and each impression or click becomes one event. That event is sent at once through the ApiUtils
 * shared by the AdMobManager singleton, not queued the way banner events are.
 */
package com.evvilio.admob

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.nativead.NativeAd
import com.evvilio.adapter.listener.TapMindAdapterResponseParameters
import com.evvilio.ads.native_.TapMindNativeAdAdapterListener
import com.evvilio.network.AdData

/**
 * The listener of one native ad load: tells the host's listener of the load and reports the ad's
 * impressions and clicks.
 */
internal open class NativeAdBase(
    parameters: TapMindAdapterResponseParameters,
    context: Context,
    private val listener: TapMindNativeAdAdapterListener,
    private val data: AdData,
    private val adapterId: String,
    private val partner: String,
    private val responseId: String,
    private val adapterName: String,
    private val hostPlacementId: String,
    private val hostAdType: String,
    private val sizeId: String,
    private val placementName: String,
) : AdListener(), NativeAd.OnNativeAdLoadedListener {

    /**
     * The NativeAd itself is not passed on; the host only learns that a load succeeded.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        listener.onNativeAdLoaded()
    }

    override fun onAdImpression() {
        report("onAdImpression")
    }

    override fun onAdClicked() {
        report("onAdClicked")
    }

    /**
     * Each event carries ad type "Native", an empty error message and amount 0.
     */
    private fun report(event: String) {
        AdMobManager.instance().apiUtils.callImpressionRequestAPI(
            data.appId.toString(), adapterId, data.placementId.toString(), "Native", event, "",
            partner, "SUCCESS", data.requestId.toString(), data.versionId.toString(), responseId,
            adapterName, hostPlacementId, 0, hostAdType, sizeId, placementName,
        )
    }
}
