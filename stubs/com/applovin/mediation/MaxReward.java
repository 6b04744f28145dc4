package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxReward: the reward a rewarded ad earned (the app reads none of it). */
public interface MaxReward {
}
