package com.chartboost.sdk.events;

/** Stand-in for Chartboost's expiry event (no member of it is read; the stand-in's ads do not expire). */
public final class ExpiredEvent {
}
