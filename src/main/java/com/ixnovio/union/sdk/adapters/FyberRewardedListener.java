/*
 * Forwards Fyber's reward callback to the app's interaction listener as onRewardVerify with the
 * fixed arguments true, 0 and an empty string.
 */
package com.ixnovio.union.sdk.adapters;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;

final class FyberRewardedListener implements InneractiveFullScreenAdRewardedListener {
    final RewardVideoAdImpl rewardVideoAd;

    FyberRewardedListener(RewardVideoAdImpl rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
        // Nothing happens when no interaction listener is attached yet.
        if (this.rewardVideoAd != null && this.rewardVideoAd.getAdInteractionListener() != null) {
            this.rewardVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
        }
    }
}
