package com.evvilio.network

/**
 * A size a tag may serve, with the id that events carry when an ad of that size loads.
 */
data class AdSize(
    val sizeId: String? = null,
    val width: Int? = null,
    val height: Int? = null,
)
