package com.evvilio.adapter.listener

/**
 * An error handed to the host's adapter listener: a code (204 for no fill) and a message.
 */
class TapMindAdapterError(
    val errorCode: Int,
    val message: String?,
) {
    override fun toString() = "TapMindAdapterError(code=$errorCode, message=$message)"
}
