package com.chartboost.sdk.events;

/** Stand-in for Chartboost's cache event (no member of it is read). */
public final class CacheEvent {
}
