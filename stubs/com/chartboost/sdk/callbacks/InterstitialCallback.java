package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ExpiredEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

/**
 * Stand-in for Chartboost's interstitial callback: loaded (error null when cached), requested to
 * show and shown (error null when shown), dismissed, expired; clicked and impression recorded are
 * reports this stand-in never makes.
 */
public interface InterstitialCallback {

    void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError);

    void onAdExpired(ExpiredEvent expiredEvent);

    void onAdShown(ShowEvent showEvent, ShowError showError);

    void onAdRequestedToShow(ShowEvent showEvent);

    void onAdClicked(ClickEvent event, ClickError error);

    void onImpressionRecorded(ImpressionEvent event);

    void onAdDismiss(DismissEvent dismissEvent);
}
