// Stand-in for the AdColony SDK's AdColonyInterstitialListener (the real SDK can't be had here):
// the request result, then the display events of the ad it filled.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(String zoneId) {
    }

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onClicked(AdColonyInterstitial ad) {
    }

    /**
     * The viewer earned the zone's reward.
     */
    public void onReward(AdColonyInterstitial ad) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }
}
