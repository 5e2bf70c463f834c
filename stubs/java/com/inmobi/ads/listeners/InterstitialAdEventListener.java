// Stand-in for the InMobi SDK's InterstitialAdEventListener (the real SDK can't be had here): load
// result and display events of an InMobiInterstitial (rewarded or interstitial placement).
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiInterstitial;

public abstract class InterstitialAdEventListener {
    public void onAdLoadSucceeded(InMobiInterstitial ad) {
    }

    public void onAdLoadFailed(InMobiInterstitial ad, String message) {
    }

    public void onAdDisplayed(InMobiInterstitial ad) {
    }

    public void onAdDisplayFailed(InMobiInterstitial ad) {
    }

    public void onAdClicked(InMobiInterstitial ad) {
    }

    /**
     * No reward map is passed here, unlike the SDK's onRewardsUnlocked, which passes one.
     */
    public void onRewardsUnlocked(InMobiInterstitial ad) {
    }

    public void onAdDismissed(InMobiInterstitial ad) {
    }
}
