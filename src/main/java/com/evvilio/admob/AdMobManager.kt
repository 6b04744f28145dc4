package com.evvilio.admob

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.evvilio.adapter.listener.TapMindAdapterError
import com.evvilio.adapter.listener.TapMindAdapterResponseParameters
import com.evvilio.ads.banner.TapMindAdViewAdapterListener
import com.evvilio.ads.reward.TapMindRewardedAdapterListener
import com.evvilio.banner.AdEventReporter
import com.evvilio.banner.BannerAdState
import com.evvilio.banner.BannerSdk
import com.evvilio.network.AdData
import com.evvilio.network.ApiUtils
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.TapMindAdFormat

/**
 * The Google Mobile Ads side of the SDK: loads one banner tag, keeps the loaded native and
 * rewarded ads and their callbacks, and reports their events.
 */
class AdMobManager private constructor() {

    val TAG = "TapMindAdMob"

    val apiUtils = ApiUtils()

    /** The listener of the banner that loaded last; it takes over that view's later callbacks. */
    var bannerTracker: BannerTracker? = null

    var pendingNativeAd: NativeAd? = null
    var loadedNativeAd: NativeAd? = null

    /** Rewarded ads and their show callbacks, keyed by the hash of the request parameters. */
    val rewardedAds = HashMap<Int, RewardedAd>()
    val rewardedCallbacks = HashMap<Int, RewardedCallback>()

    /**
     * Loads one tag of a banner waterfall into a new AdView of the slot's size. The listener hears
     * onAdViewAdLoaded with that view, or onAdViewAdLoadFailed with code 204.
     */
    internal fun loadAdViewAd(
        data: AdData,
        tag: DataItem,
        params: TapMindAdapterResponseParameters,
        format: TapMindAdFormat,
        context: Context,
        listener: TapMindAdViewAdapterListener,
        adapterName: String,
        placementId: String,
        adType: String,
        placementName: String,
        width: Int,
        height: Int,
        state: BannerAdState?,
    ) {
        Log.d(TAG, "Banner load priority=${tag.priority} unit=${tag.adUnitId} ${width}x$height")
        val adView = AdView(context)
        adView.setAdSize(com.google.android.gms.ads.AdSize(width, height))
        adView.setAdUnitId(tag.adUnitId ?: "")
        adView.adListener = BannerAdListener(
            adView, tag, this, format, listener, data,
            adapterName, placementId, adType, placementName, context, state,
        )
        adView.loadAd(AdRequest.Builder().build())
    }

    /**
     * Queues one banner event. The four host strings are, on the banner path, the adapter name, the
     * host's placement id and ad type, and the placement name.
     */
    fun reportEvent(
        context: Context,
        state: BannerAdState?,
        appId: String,
        adapterId: String,
        placementId: String,
        event: String,
        errorMessage: String?,
        partner: String,
        result: String,
        requestId: String?,
        versionId: String?,
        responseId: String?,
        adapterName: String,
        hostPlacementId: String,
        amount: Long,
        hostAdType: String,
        sizeId: String,
        placementName: String,
    ) {
        BannerSdk.initialize(context)
        // A state that can refresh means the session has loaded before, so this load is a refresh.
        val refreshId = state?.takeIf { it.canRefresh }?.sessionId
        BannerSdk.enqueue(
            AdEventReporter.event(
                requestId, refreshId, null, appId, adapterId, placementId.ifEmpty { hostPlacementId },
                hostAdType.ifEmpty { "Banner" }, event, errorMessage, partner, result, versionId,
                responseId, adapterName, sizeId, amount, placementName,
            ),
        )
    }

    /**
     * Set as a loaded banner's AdListener: reports its impressions and clicks and passes them, with
     * the overlay opening and closing, to the host's listener.
     */
    inner class BannerTracker(
        private val format: TapMindAdFormat,
        private val adListener: TapMindAdViewAdapterListener,
        private val adapterId: String,
        private val partner: String,
        private val data: AdData,
        private val creativeId: String?,
        private val adapterName: String,
        private val hostPlacementId: String,
        private val hostAdType: String,
        private val placementName: String,
        private val sizeId: String,
        private val context: Context,
        private val state: BannerAdState?,
    ) : AdListener() {

        override fun onAdImpression() {
            report("onAdImpression")
            adListener.onAdViewAdDisplayed()
        }

        override fun onAdClicked() {
            report("onAdClicked")
            adListener.onAdViewAdClicked()
        }

        override fun onAdOpened() {
            adListener.onAdViewAdExpanded()
        }

        override fun onAdClosed() {
            adListener.onAdViewAdCollapsed()
        }

        private fun report(event: String) {
            Log.d(TAG, "Banner $event format=$format partner=$partner")
            reportEvent(
                context, state, data.appId.toString(), adapterId, data.placementId.toString(), event, "",
                partner, "SUCCESS", data.requestId, data.versionId.toString(), creativeId.toString(),
                adapterName, hostPlacementId, 0, hostAdType, sizeId, placementName,
            )
        }
    }

    /**
     * The full-screen callback of a loaded rewarded ad: reports its show and passes show, failure
     * and dismissal to the host's listener. A failed or dismissed ad leaves the store.
     */
    inner class RewardedCallback(
        private val listener: TapMindRewardedAdapterListener,
        private val data: AdData,
        private val adapterId: String,
        private val partner: String,
        private val responseId: String?,
        private val adapterName: String,
        private val hostPlacementId: String,
        private val hostAdType: String,
        private val sizeId: String,
        private val placementName: String,
        private val key: Int,
    ) : FullScreenContentCallback() {

        override fun onAdShowedFullScreenContent() {
            apiUtils.callImpressionRequestAPI(
                data.appId.toString(), adapterId, data.placementId.toString(), "Rewarded",
                "onAdShowedFullScreenContent", "", partner, "SUCCESS", data.requestId.toString(),
                data.versionId.toString(), responseId.toString(), adapterName, hostPlacementId, 0, hostAdType,
                sizeId, placementName,
            )
            listener.onRewardedAdDisplayed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            rewardedAds.remove(key)
            rewardedCallbacks.remove(key)
            listener.onRewardedAdDisplayFailed(TapMindAdapterError(adError.code, adError.message))
        }

        override fun onAdDismissedFullScreenContent() {
            rewardedAds.remove(key)
            rewardedCallbacks.remove(key)
            listener.onRewardedAdHidden()
        }
    }

    companion object {
        private val INSTANCE by lazy { AdMobManager() }

        @JvmStatic
        fun instance(): AdMobManager = INSTANCE
    }
}
