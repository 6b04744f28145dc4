/*
 * Loads one AppLovin rewarded ad and stores the time of the request in the app's shared
 * preferences. run() reuses the MaxRewardedAd that AdManager's static accessors hold, and builds
 * it with a listener only when none is stored, so the listener is attached once. The listener
 * writes back into AdManager fields: applovinRewardedLoading is cleared when a load ends, and
 * rewardEarned is set on reward and read again when the ad closes. Hidden and display-failed ads
 * go back to AdManager.requestApplovinRewarded for the next load.
 */
package net.zalvedor.Ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxRewardedAd;

import net.zalvedor.core.ICSOpenVPNApplication;

/**
 * The delayed AppLovin rewarded load that AdManager posts once the request interval has passed.
 * A single MaxRewardedAd is made on the first run and kept in AdManager; later runs only load it
 * again. The ad is loaded again after it was hidden or failed to display; hidden, it adds the free
 * time if the reward was earned.
 */
public class ApplovinRewardedLoader implements Runnable {

    private final AdManager adManager;
    private final String rewardedAdId;
    private final Activity activity;

    public ApplovinRewardedLoader(AdManager adManager, String rewardedAdId, Activity activity) {
        this.adManager = adManager;
        this.rewardedAdId = rewardedAdId;
        this.activity = activity;
    }

    @Override
    public void run() {
        // An empty ad id skips the load, but the request time below is still stored.
        if (!rewardedAdId.equals("")) {
            MaxRewardedAd rewardedAd = AdManager.getApplovinRewardedAd();
            // Only a run that finds no ad in AdManager builds the instance and its listener; later
            // runs go straight to loadAd.
            if (rewardedAd == null) {
                rewardedAd = MaxRewardedAd.getInstance(rewardedAdId, activity);
                rewardedAd.setListener(new MaxRewardedAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        // The loading flag is cleared on both outcomes of a load, success here and
                        // failure below.
                        adManager.applovinRewardedLoading = false;
                        if (AdManager.logEnabled)
                            Log.d("AdModule", "RewardedAd Applovin: Loaded");
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        adManager.applovinRewardedLoading = false;
                        if (AdManager.logEnabled)
                            Log.d("AdModule", "RewardedAd Applovin: Failed " + error.getMessage());
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                    }

                    @Override
                    public void onUserRewarded(MaxAd ad, MaxReward reward) {
                        // Records the reward so that onAdHidden can read it when the ad closes.
                        adManager.rewardEarned = true;
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // Picks message 3 when the reward was earned and 2 when it was not, then
                        // asks AdManager for the next load so another ad can be ready.
                        adManager.showRewardAdMessage(adManager.rewardEarned ? 3 : 2);
                        AdManager.requestApplovinRewarded(adManager, activity);
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // A failed display takes the same reload path as a hidden ad, but shows no
                        // message.
                        AdManager.requestApplovinRewarded(adManager, activity);
                    }
                });
                // Stored before loadAd, so the next run finds this instance and does not build a
                // second listener.
                AdManager.setApplovinRewardedAd(rewardedAd);
            }
            rewardedAd.loadAd();
            if (AdManager.logEnabled)
                Log.d("AdModule", "RewardedAd Applovin: Sent Request");
        }
        // The value from getCurrentTime is stored whether or not a request was sent, and commit
        // writes it straight away.
        ICSOpenVPNApplication.prefsEditor.putString("applovinRewardedAdRequestTime", adManager.getCurrentTime());
        ICSOpenVPNApplication.prefsEditor.commit();
    }
}
