/*
 * Handles the Mintegral SDK callbacks for one rewarded video loaded from a won bid and maps them
 * onto union reward-video events. onVideoLoadSuccess builds an AdInfo priced from the
 * BidResponsed, stores the RewardVideoAdImpl in adWrapper, reports the fill and passes the wrapper
 * to the caller's listener. The show, click, completion and close callbacks all work through that
 * adWrapper. onAdClose sends the reward verdict, reports the exposure time measured from onAdShow
 * and requests a new waterfall preload for the slot.
 */
package com.ixnovio.union.sdk.adapters;

import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class MintegralBidRewardVideoListener implements RewardVideoListener {

    /**
     * Always true after construction, so the no-fill error, slot error and show reports below are
     * skipped for bid loads.
     */
    final boolean skipReport;
    final UnionAdSlot slot;
    final UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    final String origin;
    final MBBidRewardVideoHandler handler;
    final BidResponsed responsed;
    /**
     * Assigned in onVideoLoadSuccess; the show, click, completion and close callbacks dereference
     * it, so they rely on a successful load having come first.
     */
    public RewardVideoAdImpl adWrapper;
    /**
     * Guards the download-start report so it is sent at most once per listener, however many
     * clicks arrive.
     */
    private boolean rewardGranted = false;
    private long lastShowTime;

    MintegralBidRewardVideoListener(UnionRewardVideoAd.UnionRewardVideoAdListener listener,
            UnionAdSlot slot, MBBidRewardVideoHandler handler, String appId,
            BidResponsed bidResponsed) {
        this.listener = listener;
        skipReport = true;
        this.slot = slot;
        this.handler = handler;
        // The appId argument is stored as origin and copied into the AdInfo; runBidding passes an
        // empty string.
        this.origin = appId;
        this.responsed = bidResponsed;

    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        if (null == mBridgeIds) { // mBridgeIds返回null，说明请求无广告填充
            if (listener != null) {
                listener.onError(-1, "请求MTG BID激励视频广告无返回数据");
            }

            if (!skipReport) {
                AdEventReporter.reportError(slot.getSlotId(), "mtg",
                        60008, "");
            }
            return;
        }

        AdInfo adInfo = AdInfo.fromMtgBidRewardVideo(slot.getSlotId(), slot.getPlacementId(),
                handler);
        adInfo.adNetwork = "mtg";
        adInfo.origin = origin;
        adInfo.appInfo = slot.getAppInfo();
        adInfo.webInfo = slot.getWebInfo();
        // If the price is null or not a number, the exception is dropped and the load carries on
        // with ctr and rate as fromMtgBidRewardVideo left them.
        try {
            // ctr takes the bid price times 1000 and rate takes the price rounded to two places:
            // "1.5" gives 1500.0 and 1.5, and "3.456" gives a rate of 3.46.
            double cpmRate = Double.parseDouble(responsed.getPrice());
            adInfo.ctr = cpmRate * 1000;
            float priceF = Float.parseFloat(responsed.getPrice());
            // %.2f is formatted in Locale.US, so the digits are Latin whatever the default
            // locale; the replace turns a comma decimal mark into the dot parseDouble accepts.
            String priceZh = String.format(Locale.US, "%.2f", priceF);
            String dot = priceZh.replace(",", ".");
            adInfo.rate = Double.parseDouble(dot);
        } catch (Exception e) {

        }
        adInfo.bidFloor = slot.getWf_switch();
        adInfo.requestId = handler.getRequestId();
        adInfo.rank = slot.getWf_sort();
        adInfo.loadTime = slot.getValid_time();// 广告缓存的有效时长
        // Time from the slot's fetch start to this fill in milliseconds, e.g. 1,000 to 4,500 gives
        // 3,500; it rides on the fill report and is zeroed right after.
        adInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
        adInfo.reqCount = slot.getReq_count();
        adInfo.adWidth = slot.getRty_cn();
        adInfo.isClickable = slot.isForce();
        adInfo.adLabel = slot.getUnitId();
        adInfo.unitId = slot.getPlacementId();
        adWrapper = new RewardVideoAdImpl(handler, responsed, adInfo);
        AdEventReporter.reportFill(adInfo);// 广告缓存填充
        adInfo.expireTime = 0L;// 重置缓存信息
        if (!skipReport) {
            AdEventReporter.reportShow(adInfo);

        }

        if (listener != null) {
            listener.onLoad(adWrapper);
        }
    }

    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String msg) {

        if (!skipReport) {
            AdEventReporter.reportSlotError(slot, "mtg", msg);
        }
        if (listener != null) {
            listener.onError(-1, msg);
        }
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        lastShowTime = System.currentTimeMillis();
        if (adWrapper != null && adWrapper.getAdInteractionListener() != null) {
            adWrapper.getAdInteractionListener().onAdShow();
        }
        if (adWrapper.getAdInfo() != null) {
            // The impression report reads bidPrice after it is replaced by the wrapper's cache
            // time.
            adWrapper.getAdInfo().bidPrice = adWrapper.getCacheTime();
        }
        AdEventReporter.reportImpress(adWrapper.getAdInfo());
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String s) {
    }


    @Override
    public void onAdClose(MBridgeIds ids, RewardInfo info) {
        try {
            if (adWrapper.getAdInteractionListener() != null) {
                // The reward verdict goes out before onAdClose, carrying the SDK's completion
                // flag, a fixed amount of 3000 and the SDK's reward name.
                adWrapper.getAdInteractionListener()
                        .onRewardVerify(info.isCompleteView(), 3000,
                                info.getRewardName());// rewardInfo是奖励结构体，返回了广告是否有效，奖励数量等信息。
                adWrapper.getAdInteractionListener().onAdClose();
            }
            AdEventReporter.reportClose(adWrapper.getAdInfo());// 广告关闭事件
            // Exposure duration, e.g. onAdShow at 10,000 ms and close at 25,000 ms gives 15,000.
            AdEventReporter.reportExposure(adWrapper.getAdInfo(),
                    System.currentTimeMillis() - lastShowTime);

            List<Long> pids = new ArrayList<>();
            pids.add(adWrapper.getAdInfo().slotId);
            // Requests a waterfall preload for this slot id alone; an exception anywhere in the
            // block is swallowed, so the SDK's close callback never sees it.
            AdManager.get().preLoadWfVideoAd(0, pids);

        } catch (Exception e) {
        }
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    /**
     * 广告被点击时调用
     */
    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        if (adWrapper.getAdInteractionListener() != null) {
            adWrapper.getAdInteractionListener().onAdVideoBarClick();
        }

        AdEventReporter.reportClick(adWrapper.getAdInfo());// 广告点击事件
        if (adWrapper.getAdInfo() != null && adWrapper.getAdInfo().isApp
                && !rewardGranted) {// app类型的广告添加开始下载上报
            AdEventReporter.reportDownloadStart(adWrapper.getAdInfo());
            rewardGranted = true;
        }
    }

    // 视频播放完成后调用
    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        if (adWrapper.getAdInteractionListener() != null) {
            adWrapper.getAdInteractionListener().onVideoComplete();
        }
        // Reward and complete are reported when playback finishes, apart from the verdict sent on
        // close.
        AdEventReporter.reportReward(adWrapper.getAdInfo());
        AdEventReporter.reportComplete(adWrapper.getAdInfo());// 广告播放完成事件
    }

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {
    }
}
