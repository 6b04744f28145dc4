package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxRewardedAdListener: a full-screen ad's callbacks plus the reward. */
public interface MaxRewardedAdListener extends MaxAdListener {

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
