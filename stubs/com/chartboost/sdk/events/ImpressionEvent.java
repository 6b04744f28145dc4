package com.chartboost.sdk.events;

/** Stand-in for Chartboost's impression event, which the stand-in never reports. */
public final class ImpressionEvent {
}
