package com.evvilio.banner

import android.content.Context
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import java.util.UUID
import logging.TMLog

/**
 * Merges server [AdData] with SDK defaults.
 *
 * - Refresh is enabled only when the server explicitly sets enableRefresh == true.
 * - Refresh uses refreshAdapters when present; otherwise refresh reloads the normal tag chain ([AdData.adapters]).
 * - refreshDuration is the only refresh interval (milliseconds); there is no local interval default.
 */
internal object BannerConfigResolver {

    const val DEFAULT_TAG_TIMEOUT_MS: Int = 2_000
    const val DEFAULT_RETRY_DURATION_MS: Int = 10_000

    data class BannerLoadConfig(
        val tags: List<DataItem>,
        val defaultPerTagTimeoutMs: Int,
    )

    data class BannerRefreshRuntimeConfig(
        val enableRefresh: Boolean,
        val refreshMs: Int?,
        val noFillRetryMs: Int,
        val maxNoFillAttempts: Int,
        val tags: List<DataItem>,
        val perTagTimeoutMs: Int,
        val eventFlushTtlMs: Int,
        val eventFlushBatchSize: Int,
    )

    data class ResolvedConfig(
        val load: BannerLoadConfig,
        val refresh: BannerRefreshRuntimeConfig,
        val requestId: String?,
    )

    fun resolveConfig(context: Context, adData: AdData): ResolvedConfig {
        /**
         * Initialization runs before any config is read, so the later configureEventFlush call
         * finds the SDK set up.
         */
        BannerSdk.initialize(context)

        val loadTags = adData.adapters.orEmpty()

        // Server governs refresh only when explicitly true.
        val enableRefresh = adData.enableRefresh == true
        /**
         * A null refreshDuration with refresh enabled leaves refreshMs null, and
         * BannerSession.scheduleRefresh then never schedules.
         */
        val refreshMs = if (enableRefresh) adData.refreshDuration else null

        /**
         * Zero or negative server values fall back to 10_000 ms.
         */
        val retryDuration = adData.retryDuration?.takeIf { it > 0 } ?: DEFAULT_RETRY_DURATION_MS
        /**
         * Unlike retryDuration, a server value of 0 or below is kept as is;
         * BannerSession.reachedMaxNoFill treats a negative limit as unlimited.
         */
        val maxNoFillAttempts = adData.retryAttempts ?: 3

        // Refresh chain: server refresh tags when non-empty, else the load tags.
        val refreshTags = adData.refreshAdapters.takeIf { !it.isNullOrEmpty() } ?: loadTags

        /**
         * The 10_000 ms default is only reported in the resolved config; the SDK is reconfigured
         * just when the server sends a value.
         */
        val flushTimeout = adData.eventFlushTimeoutMs ?: 10_000
        if (adData.eventFlushTimeoutMs != null) {
            // Batch size is fixed by the SDK.
            BannerSdk.configureEventFlush(
                flushTimeoutMs = flushTimeout,
                batchSize = 10,
            )
        }

        val resolved = ResolvedConfig(
            load = BannerLoadConfig(
                tags = loadTags,
                defaultPerTagTimeoutMs = DEFAULT_TAG_TIMEOUT_MS,
            ),
            refresh = BannerRefreshRuntimeConfig(
                enableRefresh = enableRefresh,
                refreshMs = refreshMs,
                noFillRetryMs = retryDuration,
                maxNoFillAttempts = maxNoFillAttempts,
                tags = refreshTags,
                perTagTimeoutMs = DEFAULT_TAG_TIMEOUT_MS,
                eventFlushTtlMs = flushTimeout,
                eventFlushBatchSize = 10,
            ),
            requestId = adData.requestId,
        )

        TMLog.i(
            "BannerConfig",
            "bridge enableRefresh=$enableRefresh loadTags=${resolved.load.tags.size} refreshTags=${resolved.refresh.tags.size} " +
                "refreshMs=${resolved.refresh.refreshMs} noFillRetry=${resolved.refresh.noFillRetryMs}ms maxNoFill=${resolved.refresh.maxNoFillAttempts} " +
                "flushTtl=${resolved.refresh.eventFlushTtlMs}ms batch=${resolved.refresh.eventFlushBatchSize}",
        )

        return resolved
    }

    /** Server per-tag timeout (ms) when positive, else the fallback when positive, else the default. */
    fun resolveTimeoutMs(tag: DataItem, fallbackMs: Int): Int {
        // Example: timeoutMs 0 with fallback 1500 gives 1500; timeoutMs null with fallback 0 gives
        // 2000.
        val server = tag.timeoutMs?.takeIf { it > 0 }
        return server ?: fallbackMs.takeIf { it > 0 } ?: DEFAULT_TAG_TIMEOUT_MS
    }

    /**
     * eventType and refreshId are not part of the result. The random UUID prefix makes every id
     * unique, even for equal inputs.
     */
    fun createRequestId(
        requestId: String?,
        timestampMs: Long,
        eventType: String,
        refreshId: String?,
        refreshNumber: Int,
    ): String {
        // A null or blank requestId becomes "no-req", so the id always has four
        // underscore-separated parts.
        val reqPart = requestId?.takeIf { it.isNotBlank() } ?: "no-req"
        return "${UUID.randomUUID()}_${reqPart}_${timestampMs}_$refreshNumber"
    }
}
