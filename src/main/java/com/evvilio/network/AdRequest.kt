package com.evvilio.network

import com.evvilio.banner.BannerQueuedEvent
import com.google.gson.annotations.SerializedName

/**
 * Each property carries its wire key in SerializedName, so a Kotlin property can be renamed without
 * changing the request. appVersionCode is sent as "versionCode" and isDebugger as "tm". Every field
 * defaults to null, so a request can be built from any subset of them.
 */
data class AdRequest(
    @SerializedName("appName") val appName: String? = null,
    @SerializedName("packageName") val packageName: String? = null,
    @SerializedName("placementName") val placementName: String? = null,
    @SerializedName("version") val version: String? = null,
    @SerializedName("versionCode") val appVersionCode: String? = null,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("environment") val environment: String? = null,
    @SerializedName("adType") val adType: String? = null,
    @SerializedName("country") val country: String? = null,
    @SerializedName("sdkVersion") val sdkVersion: String? = null,
    @SerializedName("adPartner") val adPartner: String? = null,
    @SerializedName("placementFlag") val placementFlag: Int? = null,
    @SerializedName("tm") val isDebugger: Boolean? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null,
    @SerializedName("pending_banner_events") val pendingBannerEvents: List<BannerQueuedEvent>? = null,
    @SerializedName("event_flush") val eventFlush: Boolean? = null
)
