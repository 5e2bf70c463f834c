// Stand-in for the Pangle SDK's PAGRewardedAd (the real SDK can't be had here): a load for a
// non-empty unit gives an ad on the main looper, an empty unit the load error; show plays it once
// (showed, reward earned, dismissed).
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.PAGStubAd;

public class PAGRewardedAd extends PAGStubAd {
    private PAGRewardedAdInteractionListener listener;

    private PAGRewardedAd(String unitId) {
        super(unitId);
    }

    public static void loadAd(final String unitId, PAGRewardedRequest request, final PAGRewardedAdLoadListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onError(ERROR_EMPTY_UNIT_ID, "ad unit id is empty");
            } else {
                listener.onAdLoaded(new PAGRewardedAd(unitId));
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        // The reward is fixed at 1 "reward" and dismissed follows at once, unlike Pangle, where
        // the ad plays until the user closes it.
        MAIN.post(() -> {
            if (takeShow() && listener != null) {
                listener.onAdShowed();
                listener.onUserEarnedReward(new PAGRewardItem(1, "reward"));
                listener.onAdDismissed();
            }
        });
    }
}
