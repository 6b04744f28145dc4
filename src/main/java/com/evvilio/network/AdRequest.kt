package com.evvilio.network

import com.evvilio.banner.BannerQueuedEvent
import fb.c_2

/**
 * Each property carries its wire key in c_2, so a Kotlin property can be renamed without changing
 * the request. appVersionCode is sent as "versionCode" and isDebugger as "tm". Every field
 * defaults to null, so a request can be built from any subset of them.
 */
data class AdRequest(
    @c_2("appName") val appName: String? = null,
    @c_2("packageName") val packageName: String? = null,
    @c_2("placementName") val placementName: String? = null,
    @c_2("version") val version: String? = null,
    @c_2("versionCode") val appVersionCode: String? = null,
    @c_2("platform") val platform: String? = null,
    @c_2("environment") val environment: String? = null,
    @c_2("adType") val adType: String? = null,
    @c_2("country") val country: String? = null,
    @c_2("sdkVersion") val sdkVersion: String? = null,
    @c_2("adPartner") val adPartner: String? = null,
    @c_2("placementFlag") val placementFlag: Int? = null,
    @c_2("tm") val isDebugger: Boolean? = null,
    @c_2("width") val width: Int? = null,
    @c_2("height") val height: Int? = null,
    @c_2("pending_banner_events") val pendingBannerEvents: List<BannerQueuedEvent>? = null,
    @c_2("event_flush") val eventFlush: Boolean? = null
)
