/*
 * Handles playback events from the video content controller of one Fyber ad. Completion notifies
 * the interaction listener and reports completion, and it may also grant the reward depending on
 * the slot's ad type. Player errors notify the listener and report code 60007.
 */
package com.ixnovio.union.sdk.adapters;

import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;
import com.ixnovio.union.sdk.report.AdEventReporter;

final class FyberVideoContentListener implements VideoContentListener {
    final UnionAdSlot slot;
    final RewardVideoAdImpl rewardVideoAd;

    FyberVideoContentListener(UnionAdSlot slot, RewardVideoAdImpl rewardVideoAd) {
        this.slot = slot;
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public void onProgress(int i, int i1) {
    }

    @Override
    public void onCompleted() {
        // slots of ad type 6 grant the reward when the video completes
        if (UnionAdConstant.VAD_TYPE_Interstitial == AdRequestDispatcher.getAdType(slot.getSlotId())) {
            if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                rewardVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
            }
        }
        // For those slots, reward verification is sent before onVideoComplete.
        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null)
            rewardVideoAd.getAdInteractionListener().onVideoComplete();
        // Dereferences adInfo without a null check and relies on the successful load having set
        // it.
        AdEventReporter.reportComplete(rewardVideoAd.getAdInfo());
    }

    @Override
    public void onPlayerError() {
        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null)
            rewardVideoAd.getAdInteractionListener().onVideoError();
        // Unlike the display error path, this reports a fixed message because the callback gives
        // no error detail.
        AdEventReporter.reportError(rewardVideoAd.getAdInfo().slotId, "fyb", 60007, "Ad Display Failed");
    }
}
