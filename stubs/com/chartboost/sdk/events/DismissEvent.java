package com.chartboost.sdk.events;

/** Stand-in for Chartboost's dismiss event (no member of it is read). */
public final class DismissEvent {
}
