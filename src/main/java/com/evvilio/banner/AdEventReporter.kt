/*
 * Builds banner events in two ways. report derives every field from a banner session and one of
 * its tags, then queues the event in BannerSdk so it goes up with the next batch. event assembles
 * the BannerQueuedEvent itself, stamping the time, the event id, the SDK version and the host
 * payload's country and partner. AdMobManager.reportEvent and ApiUtils.callImpressionRequestAPI
 * also call event, so all paths share that format.
 */
package com.evvilio.banner

import com.evvilio.network.AdRequestPayloadHolder
import com.evvilio.network.DataItem
import java.time.Instant

/**
 * Builds the banner events and queues those of a banner session for the upload.
 */
internal object AdEventReporter {

    /**
     * A refresh load sends the session id as refreshId and the refresh count as its number; a
     * first load sends both as null, so isFromRefresh ends up false.
     */
    fun report(
        session: BannerSession,
        tag: DataItem,
        event: String,
        errorMessage: String?,
        result: String,
    ) {
        val data = session.adData
        val refresh = session.isRefreshLoad
        // The placement id falls back from the server's answer to the session to empty. An empty
        // or null ad type becomes "Banner".
        BannerSdk.enqueue(
            event(
                requestId = session.requestId,
                refreshId = if (refresh) session.sessionId else null,
                refreshNumber = if (refresh) session.refreshCount else null,
                appId = data?.appId ?: "",
                adapterId = tag.adapterId ?: "",
                placementId = data?.placementId ?: session.placementId ?: "",
                adType = session.adType?.ifEmpty { null } ?: "Banner",
                event = event,
                errorMessage = errorMessage,
                partner = tag.partner ?: "",
                result = result,
                versionId = data?.versionId,
                responseId = null,
                adapterName = session.partner ?: "",
                sizeId = "",
                amount = 0,
                placementName = session.placementName,
            ),
        )
    }

    /**
     * The country and the ad partner come from the payload the host set for its ad request; both
     * are empty when it set none.
     */
    fun event(
        requestId: String?,
        refreshId: String?,
        refreshNumber: Int?,
        appId: String,
        adapterId: String,
        placementId: String,
        adType: String,
        event: String,
        errorMessage: String?,
        partner: String,
        result: String,
        versionId: String?,
        responseId: String?,
        adapterName: String,
        sizeId: String,
        amount: Long,
        placementName: String?,
    ): BannerQueuedEvent {
        // One clock reading feeds both the event id and the UTC timestamp, so the two agree;
        // Instant.toString gives ISO-8601, e.g. 0 ms is "1970-01-01T00:00:00Z".
        val now = System.currentTimeMillis()
        val payload = AdRequestPayloadHolder.playLoad
        // A null refreshNumber counts as 0 for the event id, while the event itself keeps null.
        return BannerQueuedEvent(
            eventId = BannerConfigResolver.createRequestId(requestId, now, event, refreshId, refreshNumber ?: 0),
            refreshId = refreshId,
            requestId = requestId,
            isFromRefresh = refreshId != null,
            refreshNumber = refreshNumber,
            appId = appId,
            adapterId = adapterId,
            placementId = placementId,
            adType = adType,
            event = event,
            sdkVersion = BannerSdk.SDK_VERSION,
            errorMessage = errorMessage,
            partner = partner,
            result = result,
            versionId = versionId,
            responseId = responseId,
            adapterName = adapterName,
            timestampUtc = Instant.ofEpochMilli(now).toString(),
            sizeId = sizeId,
            country = payload?.country ?: "",
            adPartner = payload?.adPartner ?: "",
            amount = amount,
            placementName = placementName,
        )
    }
}
