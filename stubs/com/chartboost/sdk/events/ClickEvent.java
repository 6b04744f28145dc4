package com.chartboost.sdk.events;

/** Stand-in for Chartboost's click event, which the stand-in never reports. */
public final class ClickEvent {
}
