// Stand-in for the Pangle SDK's PAGAppOpenAdInteractionListener (the real SDK can't be had here),
// for the splash wrapper that shows a PAGAppOpenAd.
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
