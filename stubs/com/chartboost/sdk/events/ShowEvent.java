package com.chartboost.sdk.events;

/** Stand-in for Chartboost's show event (no member of it is read). */
public final class ShowEvent {
}
