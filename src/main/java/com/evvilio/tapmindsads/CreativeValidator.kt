package com.evvilio.tapmindsads

/**
 * A creative id is valid when it is present and not blank.
 */
object CreativeValidator {
    @JvmStatic
    fun isValid(creativeId: String?): Boolean = !creativeId.isNullOrBlank()
}
