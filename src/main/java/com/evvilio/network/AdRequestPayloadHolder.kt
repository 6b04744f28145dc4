/*
 * Keeps one shared, mutable payload, which stays null until assigned.
 */
package com.evvilio.network

object AdRequestPayloadHolder {
    @JvmStatic
    var playLoad: AdRequestPayload? = null
}
