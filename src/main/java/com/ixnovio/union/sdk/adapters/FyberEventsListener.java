/*
 * Relays Fyber fullscreen display events for one loaded ad to the app's interaction listener on
 * the shared RewardVideoAdImpl, and to AdEventReporter. Impressions stamp
 * FyberAdapter.lastImpressionTime, and dismissal reads it to report on-screen time. Dismissal also
 * destroys the spot and asks AdManager to preload the same slot.
 */
package com.ixnovio.union.sdk.adapters;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.List;

final class FyberEventsListener implements InneractiveFullscreenAdEventsListener {
    final RewardVideoAdImpl rewardVideoAd;
    final UnionAdSlot slot;

    FyberEventsListener(RewardVideoAdImpl rewardVideoAd, UnionAdSlot slot) {
        this.rewardVideoAd = rewardVideoAd;
        this.slot = slot;
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
        // Stamped before anything else so the dismissal measures from this moment.
        FyberAdapter.lastImpressionTime = System.currentTimeMillis();
        // Only the interaction listener is null-checked. The report calls dereference
        // rewardVideoAd and its adInfo directly and depend on FyberRequestListener having set
        // adInfo.
        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null)
            rewardVideoAd.getAdInteractionListener().onAdShow();
        AdEventReporter.reportImpress(rewardVideoAd.getAdInfo());
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {

    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {

    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null)
            rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
        AdEventReporter.reportClick(rewardVideoAd.getAdInfo());
    }

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null)
            rewardVideoAd.getAdInteractionListener().onVideoError();
        // Display failures are reported with code 60007 and the SDK's message.
        AdEventReporter.reportError(rewardVideoAd.getAdInfo().slotId, "fyb", 60007, adDisplayError.getLocalizedMessage());
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
            rewardVideoAd.getAdInteractionListener().onAdClose();
            // The spot is destroyed inside this check, so here it is destroyed only when an
            // interaction listener is attached.
            FyberAdapter.destroy(inneractiveAdSpot);
        }
        // Reward and close are both reported on every dismissal, whether or not onAdRewarded
        // fired.
        AdEventReporter.reportReward(rewardVideoAd.getAdInfo());
        AdEventReporter.reportClose(rewardVideoAd.getAdInfo());
        // Exposure is now minus the last impression: an impression at 1,000 ms and a dismissal at
        // 31,000 ms report 30,000 ms.
        AdEventReporter.reportExposure(rewardVideoAd.getAdInfo(), System.currentTimeMillis() - FyberAdapter.lastImpressionTime);
        List<Long> slotIds = new ArrayList<>();
        slotIds.add(rewardVideoAd.getAdInfo().slotId);
        // Requests a fresh preload for just this ad's slot id, passing 0 as the first argument.
        AdManager.get().preLoadWfVideoAd(0L, slotIds);
    }
}
