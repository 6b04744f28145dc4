package com.evvilio.network

/**
 * One tag of a waterfall: the network partner, its ad unit, its place in the order, its own
 * timeout and the sizes it may serve.
 */
data class DataItem(
    val adapterId: String? = null,
    val partner: String? = null,
    val adUnitId: String? = null,
    val priority: Int? = null,
    val timeoutMs: Int? = null,
    val sizes: List<AdSize>? = null,
)
