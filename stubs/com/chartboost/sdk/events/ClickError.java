package com.chartboost.sdk.events;

/** Stand-in for Chartboost's click error, which the stand-in never reports. */
public final class ClickError {
}
