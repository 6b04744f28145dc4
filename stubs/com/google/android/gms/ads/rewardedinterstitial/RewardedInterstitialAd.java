package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;
import com.google.android.gms.ads.rewarded.RewardItem;

/** Stand-in for Google Mobile Ads' RewardedInterstitialAd (load and show: see StandInFullScreenAd). */
public final class RewardedInterstitialAd extends StandInFullScreenAd {

    private RewardedInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedInterstitialAdLoadCallback loadCallback) {
        deliver(adUnitId, loadCallback, new RewardedInterstitialAd());
    }

    /**
     * The RewardItem passed on has no amount or type, unlike the SDK's.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        showFullScreen(() -> rewardListener.onUserEarnedReward(new RewardItem() {
        }));
    }
}
