package com.evvilio.adapter.listener

/**
 * The host's parameters for one ad request. The SDK only passes them along and keys rewarded ads
 * by their hash.
 */
interface TapMindAdapterResponseParameters
