package com.evvilio.tapmindsads

/**
 * The ad format a host asks for.
 */
enum class TapMindAdFormat {
    BANNER,
}
