/*
 * Holds one banner analytics event as a flat record, and Gson maps each field to the JSON key in
 * its SerializedName annotation. The keys mix snake_case names such as event_id and timestamp_utc
 * with camelCase names such as adapterId and sizeId.
 */
package com.evvilio.banner

import com.google.gson.annotations.SerializedName

/**
 * Only the refresh fields, requestId, adType, amount and placementName have defaults, so every
 * other field must be passed when constructing it; adType defaults to Banner and amount to 0.
 * Nullable fields left null are left out of the JSON under Gson's default settings.
 */
data class BannerQueuedEvent(
    @field:SerializedName("event_id") val eventId: String,
    @field:SerializedName("refresh_id") val refreshId: String? = null,
    @field:SerializedName("requestId") val requestId: String? = null,
    @field:SerializedName("is_from_refresh") val isFromRefresh: Boolean = false,
    @field:SerializedName("refreshNumber") val refreshNumber: Int? = null,
    @field:SerializedName("appId") val appId: String,
    @field:SerializedName("adapterId") val adapterId: String,
    @field:SerializedName("placementId") val placementId: String,
    @field:SerializedName("adType") val adType: String = "Banner",
    @field:SerializedName("event") val event: String,
    @field:SerializedName("sdkVersion") val sdkVersion: String,
    @field:SerializedName("errorMessage") val errorMessage: String?,
    @field:SerializedName("partner") val partner: String,
    @field:SerializedName("result") val result: String,
    @field:SerializedName("versionId") val versionId: String?,
    @field:SerializedName("response_id") val responseId: String?,
    @field:SerializedName("adapter_name") val adapterName: String,
    @field:SerializedName("timestamp_utc") val timestampUtc: String,
    @field:SerializedName("sizeId") val sizeId: String,
    @field:SerializedName("country") val country: String,
    @field:SerializedName("adPartner") val adPartner: String,
    @field:SerializedName("amount") val amount: Long = 0,
    @field:SerializedName("placementName") val placementName: String? = null,
)
