/*
 * Handles a rewarded ad load and keeps its state in the manager under the key
 * parameters.hashCode(), in the rewardedAds and rewardedCallbacks maps. On load, it stores the ad,
 * attaches a revenue listener and records an "onAdLoaded" event. It then stores a
 * manager.RewardedCallback under the same key, sets it as the ad's full-screen callback, and tells
 * the listener the ad is ready. On failure, it removes any ad stored under the key, records a
 * FAILURE event and passes error 204 on.
 */
package com.evvilio.admob

import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.evvilio.adapter.listener.TapMindAdapterError
import com.evvilio.adapter.listener.TapMindAdapterResponseParameters
import com.evvilio.ads.reward.TapMindRewardedAdapterListener
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.CreativeValidator

/**
 * parameters may be null. hashCode() on a null receiver returns 0 in Kotlin, so every load with
 * null parameters shares the key 0.
 */
internal class RewardedAdListener(
    private val parameters: TapMindAdapterResponseParameters?,
    private val manager: AdMobManager,
    private val data: AdData,
    private val item: DataItem,
    private val adapterName: String,
    private val hostPlacementId: String,
    private val hostAdType: String,
    private val placementName: String,
    private val listener: TapMindRewardedAdapterListener,
) : RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.w(manager.TAG, "Rewarded failed at priority=${item.priority}, error=${loadAdError.code}")
        // This drops an ad left by an earlier successful load under the same key, so a failed
        // reload leaves no ad stored for these parameters.
        manager.rewardedAds.remove(parameters.hashCode())
        // The load failure is logged with status FAILURE and an empty response id.
        manager.apiUtils.callImpressionRequestAPI(
            data.appId.toString(), item.adapterId.toString(),
            data.placementId.toString(), "Rewarded", "onAdFailedToLoad", loadAdError.message,
            item.partner.toString(), "FAILURE",
            data.requestId.toString(), data.versionId.toString(), "",
            adapterName, hostPlacementId, 0, hostAdType, "", placementName
        )
        listener.onRewardedAdLoadFailed(TapMindAdapterError(204, loadAdError.message))
    }

    override fun onAdLoaded(ad: RewardedAd) {
        // The ad and its callback use this one key. A later load whose parameters have an equal
        // hash overwrites both.
        val key = parameters.hashCode()
        manager.rewardedAds[key] = ad
        ad.onPaidEventListener = OnPaidEventListener { adValue ->
            reportRewardedRevenue(
                manager,
                data,
                item,
                ad,
                adapterName,
                hostPlacementId,
                hostAdType,
                placementName,
                adValue
            )
        }
        // Unlike the failure event, this one carries the loaded ad's response id. responseInfo is
        // read here without a null check.
        manager.apiUtils.callImpressionRequestAPI(
            data.appId.toString(), item.adapterId.toString(),
            data.placementId.toString(), "Rewarded", "onAdLoaded", "",
            item.partner.toString(), "SUCCESS",
            data.requestId.toString(), data.versionId.toString(), ad.responseInfo.responseId.toString(),
            adapterName, hostPlacementId, 0, hostAdType, "", placementName
        )
        // The callback is built with "" as the size id and with the same key. It is stored in
        // rewardedCallbacks before the next line sets it on the ad.
        manager.rewardedCallbacks[key] = manager.RewardedCallback(
            listener, data, item.adapterId.toString(), item.partner.toString(),
            ad.responseInfo.responseId, adapterName, hostPlacementId, hostAdType, "", placementName, key
        )
        ad.fullScreenContentCallback = manager.rewardedCallbacks[key]
        val creativeId = ad.responseInfo.responseId
        if (CreativeValidator.isValid(creativeId)) {
            val bundle = Bundle(1)
            bundle.putString("creative_id", creativeId)
        }
        // The listener is told of the load only after the ad, its revenue listener and its
        // full-screen callback are all in place.
        listener.onRewardedAdLoaded()
    }


    /**
     * Runs from the paid-event listener set in onAdLoaded, once for each paid event on that ad.
     */
    private fun reportRewardedRevenue(
        manager: AdMobManager, data: AdData, item: DataItem,
        ad: RewardedAd, adapterName: String, hostPlacementId: String, hostAdType: String,
        placementName: String,
        adValue: AdValue
    ) {
        val valueMicros = adValue.valueMicros
        Log.d("TapMindAdapter", "valueMicros: $valueMicros")
        // As on the banner path, valueMicros is sent as the amount, for example 1500 for an
        // impression worth 0.0015 in the ad's currency.
        manager.apiUtils.callImpressionRequestAPI(
            data.appId.toString(), item.adapterId.toString(),
            data.placementId.toString(), "Rewarded", "revenue", "",
            item.partner.toString(), "SUCCESS",
            data.requestId.toString(), data.versionId.toString(), ad.responseInfo.responseId.toString(),
            adapterName, hostPlacementId, valueMicros, hostAdType, "", placementName
        )
    }

}
