/*
 * Receives the outcome of one Fyber ad request. On failure, or on a success with no spot, it hands
 * off to the next network in the AdChain if one remains, and otherwise reports the error to the
 * caller. On success it builds an AdInfo from the slot's config, reports fill, stores the AdInfo
 * on the shared RewardVideoAdImpl and delivers that ad via onLoad. The cache flag marks prefetch
 * loads, which skip slot-error, error and show reports.
 */
package com.ixnovio.union.sdk.adapters;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.loader2.AdChain;
import com.ixnovio.union.sdk.report.AdEventReporter;

final class FyberRequestListener implements InneractiveAdSpot.RequestListener {
    final AdChain adChain;
    final UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    final boolean cache;
    final UnionAdSlot slot;
    final String origin;
    final RewardVideoAdImpl rewardVideoAd;

    FyberRequestListener(AdChain adChain, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean cache, UnionAdSlot slot, String origin, RewardVideoAdImpl rewardVideoAd) {
        this.adChain = adChain;
        this.listener = listener;
        this.cache = cache;
        this.slot = slot;
        this.origin = origin;
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode) {
        try {
            (new Object[3])[1] = errorCode.name();
            (new Object[3])[2] = errorCode.toString();
            // Non-cache loads report the SDK's error code text against the slot.
            if (!cache)
                AdEventReporter.reportSlotError(slot, "fyb", errorCode.toString());
            // The chain takes priority: the caller's listener gets onError(-1) only when there is
            // no chain or it is exhausted. Any exception in this block is swallowed.
            if (adChain != null && !adChain.isExhausted()) {
                adChain.loadNext("fyb");
            } else if (listener != null) {
                listener.onError(-1, errorCode.toString());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
        // A null spot is handled like no fill, with the same fallback order, and is reported as
        // code 60008 after the handoff.
        if (inneractiveAdSpot == null) {
            if (adChain != null && !adChain.isExhausted()) {
                adChain.loadNext("fyb");
            } else if (listener != null) {
                listener.onError(-1, "请求fyber广告无返回数据");
            }
            if (!cache) {
                AdEventReporter.reportError(slot.getSlotId(), "fyb", 60008, "");
            }

            return;
        }

        AdInfo ad = AdInfo.fromFyberSpot(slot.getSlotId(), slot.getUnitId(), inneractiveAdSpot);
        ad.origin = origin;
        ad.appInfo = slot.getAppInfo();
        ad.webInfo = slot.getWebInfo();
        ad.rate = slot.getCpm();
        ad.isClickable = slot.isForce();
        ad.bidFloor = slot.getWf_switch();
        ad.rank = slot.getWf_sort();
        ad.loadTime = slot.getValid_time();
        // expireTime briefly carries load latency: a fetch started at 5,000 ms and finished here
        // at 5,800 ms gives 800. It goes out with the fill report and is reset to 0 right after.
        ad.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
        ad.reqCount = slot.getReq_count();
        ad.adLabel = slot.getUnitId();
        ad.unitId = slot.getUnitId();
        ad.source = "fyb";
        AdEventReporter.reportFill(ad);
        ad.expireTime = 0L;
        // Stored before onLoad so the display listeners, which read adInfo from this shared
        // object, see it.
        rewardVideoAd.adInfo = ad;

        // Show is reported at load time, and only for non-cache loads.
        if (!cache) {
            AdEventReporter.reportShow(ad);
        }
        if (listener != null)
            listener.onLoad(rewardVideoAd);
    }
}
