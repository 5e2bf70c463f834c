// Stand-in for the Pangle SDK's PAGInterstitialAdLoadListener (the real SDK can't be had here); the project
// overrides onAdLoaded(Object) and casts to PAGInterstitialAd.
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(Object ad);
}
