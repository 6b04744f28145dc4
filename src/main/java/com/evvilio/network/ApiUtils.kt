package com.evvilio.network

import android.util.Log
import com.evvilio.banner.AdEventReporter
import com.evvilio.banner.BannerQueuedEvent
import com.google.gson.GsonBuilder
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Sends the ad events. Gson writes them, nulls included, as a JSON array, each event under the keys
 * of its fields' SerializedName, and they go by POST to the URL in the system property
 * [EVENTS_URL_PROPERTY]; with no such property nothing is sent.
 */
class ApiUtils {

    private val executor = Executors.newSingleThreadExecutor()
    private val gson = GsonBuilder().serializeNulls().create()

    /**
     * Sends one event at once. The format label (Native, Rewarded, Banner) is the event's ad type
     * unless it is empty.
     */
    fun callImpressionRequestAPI(
        appId: String,
        adapterId: String,
        placementId: String,
        adType: String,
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
        postEvents(
            listOf(
                AdEventReporter.event(
                    requestId, null, null, appId, adapterId, placementId.ifEmpty { hostPlacementId },
                    adType.ifEmpty { hostAdType }, event, errorMessage, partner, result, versionId,
                    responseId, adapterName, sizeId, amount, placementName,
                ),
            ),
        )
    }

    internal fun postEvents(events: List<BannerQueuedEvent>) {
        val url = System.getProperty(EVENTS_URL_PROPERTY)
        if (url.isNullOrEmpty()) return
        val body = gson.toJson(events)
        executor.execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
                Log.d(TAG, "events sent: ${events.size}, HTTP ${connection.responseCode}")
                connection.disconnect()
            } catch (e: Exception) {
                Log.w(TAG, "events not sent: ${e.message}")
            }
        }
    }

    companion object {
        const val EVENTS_URL_PROPERTY = "tapmind.events.url"
        private const val TAG = "TapMindEvents"
    }
}
