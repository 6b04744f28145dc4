package com.vungle.ads;

/** Stand-in for Vungle's AdConfig: an ad's settings (none are set here). */
public final class AdConfig {
}
