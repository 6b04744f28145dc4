package net.zalvedor.Ads;

/**
 * The ad placements, in the order of the numbers AdManager uses for them: 0 interstitial,
 * 1 connected, 2 disconnected, 3 loading, 4 transition, 5 free-time interstitial, 6 rewarded,
 * 7 app open.
 */
public enum AdPlacement {
    INTERSTITIAL,
    CONNECTED,
    DISCONNECTED,
    LOADING,
    TRANSITION,
    FREE_TIME_INTERSTITIAL,
    REWARDED,
    APP_OPEN
}
