// Stand-in for the Pangle SDK's PAGRewardedAdLoadListener (the real SDK can't be had here); the project
// overrides onAdLoaded(Object) and casts to PAGRewardedAd.
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(Object ad);
}
