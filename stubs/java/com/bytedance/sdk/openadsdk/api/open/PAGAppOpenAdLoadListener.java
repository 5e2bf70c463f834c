// Stand-in for the Pangle SDK's PAGAppOpenAdLoadListener (the real SDK can't be had here); the project
// overrides onAdLoaded(Object) and casts to PAGAppOpenAd.
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(Object ad);
}
