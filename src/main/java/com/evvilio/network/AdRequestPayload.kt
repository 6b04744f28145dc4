/*
 * Holds the values for one ad request; seven fields have no default and must be passed, while the
 * optional ones default to null.
 */
package com.evvilio.network

data class AdRequestPayload(
    val appName: String? = null,
    val placementName: String? = null,
    val appVersion: String? = null,
    val adType: String? = null,
    val country: String? = null,
    val packageName: String,
    val adapterName: String,
    val sdkVersion: String,
    val appVersionCode: String,
    val adPartner: String,
    val placementFlag: Int,
    val adSizeWidth: Int? = null,
    val adSizeHeight: Int? = null,
    val mode: Boolean
)
