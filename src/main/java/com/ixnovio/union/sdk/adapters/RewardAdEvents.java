/*
 * Gathers the steps the AdColony and InMobi callbacks share, so both networks make the same
 * listener calls and send the same reports. fill runs once per load. shown returns the time that
 * closed later subtracts to get exposure. closed also starts a preload of the same slot through
 * AdManager. Report failures in shown and closed are caught, so they do not interrupt the callback
 * that called them.
 */
package com.ixnovio.union.sdk.adapters;

import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * The fill fields and show events that the AdColony and InMobi adapters share: the slot's values
 * on the ad's AdInfo, then the interaction listener's callbacks followed by the reports.
 */
final class RewardAdEvents {

    private RewardAdEvents() {
    }

    /**
     * Copies the slot's request values onto a filled ad. expireTime holds the fetch time only for
     * the fill report.
     */
    static void fill(AdInfo adInfo, UnionAdSlot slot, String adTag) {
        adInfo.appId = slot.getAppId();
        adInfo.appInfo = slot.getAppInfo();
        adInfo.webInfo = slot.getWebInfo();
        adInfo.adTag = adTag;
        // Several fields take slot values with other names: force goes to isClickable, wf_switch
        // to bidFloor, rty_cn to adWidth, and the unit id to adLabel.
        adInfo.isClickable = slot.isForce();
        adInfo.rate = slot.getCpm();
        adInfo.bidFloor = slot.getWf_switch();
        adInfo.rank = slot.getWf_sort();
        adInfo.loadTime = slot.getValid_time();
        // Example: a fetch that started at 1000 ms and filled at 1800 ms stores 800.
        adInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
        adInfo.adWidth = slot.getRty_cn();
        adInfo.adLabel = slot.getUnitId();
    }

    /**
     * @return the show time, the start of exposure
     */
    static long shown(RewardVideoAdImpl rewardAd) {
        long showTime = System.currentTimeMillis();
        UnionRewardVideoAd.UnionRewardAdInteractionListener interactionListener = rewardAd.getAdInteractionListener();
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        try {
            AdEventReporter.reportImpress(rewardAd.getAdInfo());
        } catch (Exception e) {
        }
        return showTime;
    }

    static void clicked(RewardVideoAdImpl rewardAd) {
        UnionRewardVideoAd.UnionRewardAdInteractionListener interactionListener = rewardAd.getAdInteractionListener();
        if (interactionListener != null) {
            interactionListener.onAdVideoBarClick();
        }
        AdEventReporter.reportClick(rewardAd.getAdInfo());
    }

    /**
     * Reward verification, completion, then close; the slot is refilled for the next show.
     */
    static void closed(RewardVideoAdImpl rewardAd, boolean granted, long showTime) {
        UnionRewardVideoAd.UnionRewardAdInteractionListener interactionListener = rewardAd.getAdInteractionListener();
        if (interactionListener != null) {
            // The amount is always 0 and the name always empty; only the granted flag carries
            // meaning.
            interactionListener.onRewardVerify(granted, 0, "");
            interactionListener.onVideoComplete();
            interactionListener.onAdClose();
        }
        try {
            AdInfo adInfo = rewardAd.getAdInfo();
            if (granted) {
                // The reward report goes out only when granted, while complete, close and exposure
                // go out every time.
                AdEventReporter.reportReward(adInfo);
            }
            AdEventReporter.reportComplete(adInfo);
            AdEventReporter.reportClose(adInfo);
            AdEventReporter.reportExposure(adInfo, System.currentTimeMillis() - showTime);
            List<Long> slotIds = new ArrayList<>();
            slotIds.add(adInfo.slotId);
            // The preload gets a one-element list holding this slot, with 0L as its first
            // argument.
            AdManager.get().preLoadWfVideoAd(0L, slotIds);
        } catch (Exception e) {
        }
    }
}
