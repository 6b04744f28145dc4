package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

/** Stand-in for Google Mobile Ads' RewardedAd (load and show: see StandInFullScreenAd). */
public final class RewardedAd extends StandInFullScreenAd {

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        deliver(adUnitId, loadCallback, new RewardedAd());
    }

    /**
     * Its RewardItem has no amount or type, unlike the SDK's.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        showFullScreen(() -> rewardListener.onUserEarnedReward(new RewardItem() {
        }));
    }
}
