package com.evvilio.banner

/**
 * What a banner session tells one tag load about itself, carried into the events of that load.
 */
data class BannerAdState(
    val sessionId: String,
    val adUnitId: String?,
    val unitName: String?,
    val noFillCount: Int,
    val canRefresh: Boolean,
)
