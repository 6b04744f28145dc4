package com.evvilio.network

/**
 * The server's answer for one placement: its ids, the tag chains for load and refresh, and the
 * refresh, retry and event-flush settings. Every field defaults to null; BannerConfigResolver
 * supplies the defaults.
 */
data class AdData(
    val appId: String? = null,
    val placementId: String? = null,
    val versionId: String? = null,
    val requestId: String? = null,
    val adapters: List<DataItem>? = null,
    val refreshAdapters: List<DataItem>? = null,
    val enableRefresh: Boolean? = null,
    val refreshDuration: Int? = null,
    val retryDuration: Int? = null,
    val retryAttempts: Int? = null,
    val eventFlushTimeoutMs: Int? = null,
)
