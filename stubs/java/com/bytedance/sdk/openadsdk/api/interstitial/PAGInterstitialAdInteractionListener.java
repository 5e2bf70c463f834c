// Stand-in for the Pangle SDK's PAGInterstitialAdInteractionListener (the real SDK can't be had
// here).
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
