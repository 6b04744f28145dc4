package com.evvilio.banner

import serialization.JsonName

/**
 * One banner lifecycle event, serialized under the JSON keys named on each field. The keys mix
 * snake_case and camelCase, so renaming a key changes the wire format. Only eventId, the string
 * fields without defaults and amount (default 0) are always set; the refresh fields stay null
 * unless the event came from a refresh.
 */
data class BannerQueuedEvent(
    @field:JsonName("event_id") val eventId: String,
    @field:JsonName("refresh_id") val refreshId: String? = null,
    @field:JsonName("requestId") val requestId: String? = null,
    @field:JsonName("is_from_refresh") val isFromRefresh: Boolean = false,
    @field:JsonName("refreshNumber") val refreshNumber: Int? = null,
    @field:JsonName("appId") val appId: String,
    @field:JsonName("adapterId") val adapterId: String,
    @field:JsonName("placementId") val placementId: String,
    @field:JsonName("adType") val adType: String = "Banner",
    @field:JsonName("event") val event: String,
    @field:JsonName("sdkVersion") val sdkVersion: String,
    @field:JsonName("errorMessage") val errorMessage: String?,
    @field:JsonName("partner") val partner: String,
    @field:JsonName("result") val result: String,
    @field:JsonName("versionId") val versionId: String?,
    @field:JsonName("response_id") val responseId: String?,
    @field:JsonName("adapter_name") val adapterName: String,
    @field:JsonName("timestamp_utc") val timestampUtc: String,
    @field:JsonName("sizeId") val sizeId: String,
    @field:JsonName("country") val country: String,
    @field:JsonName("adPartner") val adPartner: String,
    @field:JsonName("amount") val amount: Long = 0,
    @field:JsonName("placementName") val placementName: String? = null,
)
