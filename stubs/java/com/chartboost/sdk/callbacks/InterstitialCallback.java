// Stand-in for the Chartboost 9 interstitial callback (com.chartboost.sdk.callbacks.InterstitialCallback).
package com.chartboost.sdk.callbacks;

public interface InterstitialCallback extends AdCallback {
}
