/*
 * Loads Mintegral rewarded video and interstitial ads for the union SDK, either from the waterfall
 * or from third-party bids. loadRewardVideo checks the slot and sdkReady, registers the slot with
 * the reporter, then picks the interstitial or rewarded-video path by the slot's ad type. Each
 * path builds a handler and attaches a listener that reports events and falls back along the
 * AdChain on no fill or failure, then calls load(). runBidding instead compares each cached bid
 * with the best ad already in the bid and waterfall caches. Winners load through the bid listeners
 * into bidRewardVideoAdCache, and losers get loss notices. Both load paths need sdkReady, which
 * MintegralSdkInitListener sets.
 */
package com.ixnovio.union.sdk.adapters;

import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.BidInfo;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.loader.AdCpmComparator;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;
import com.ixnovio.union.sdk.loader2.AdChain;
import com.ixnovio.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MintegralRewardLoader {

    /**
     * Starts false and becomes true when MintegralSdkInitListener.onInitSuccess runs; while false,
     * loadRewardVideo returns an error and runBidding routes each winning bid to its listener's
     * onError.
     */
    public static boolean sdkReady = false;

    /**
     * This is the waterfall interstitial path: the handler is tied to the current activity and the
     * slot's placement and unit ids, and its listener is attached before load() is called at the
     * end.
     */
    private static void loadInterstitialAd(final UnionAdSlot slot,
            final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdChain chain,
            final String appId, final boolean isFromCache) {
        final MBNewInterstitialHandler newInterstitialHandler = new MBNewInterstitialHandler(
                UnionActivityUtils.getInstance().getCurrentActivity(), slot.getPlacementId(),
                slot.getUnitId());
        newInterstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {

            private boolean rewardGranted = false;
            private long lastShowTime;
            // Set by onResourceLoadSuccess and read by the show, click, completion and close
            // callbacks of this listener.
            public RewardVideoAdImpl adWrapper;

            @Override
            public void onAdShow(MBridgeIds ids) {
                lastShowTime = System.currentTimeMillis();
                if (adWrapper != null && adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdShow();
                }
                if (adWrapper.getAdInfo() != null) {
                    // The impression report carries bidPrice after it is set to the wrapper's
                    // cache time.
                    adWrapper.getAdInfo().bidPrice = adWrapper.getCacheTime();
                }
                AdEventReporter.reportImpress(adWrapper.getAdInfo());
            }

            @Override
            public void onAdClose(MBridgeIds ids, RewardInfo info) {
                try {
                    if (adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onAdClose();
                    }
                    AdEventReporter.reportClose(adWrapper.getAdInfo());
                    // Exposure time is close minus show time, e.g. 10,000 to 25,000 ms gives
                    // 15,000; the slot id is then queued for a waterfall preload, and any
                    // exception is swallowed.
                    AdEventReporter.reportExposure(adWrapper.getAdInfo(),
                            System.currentTimeMillis() - lastShowTime);
                    List<Long> pids = new ArrayList<>();
                    pids.add(adWrapper.getAdInfo().slotId);
                    AdManager.get().preLoadWfVideoAd(0, pids);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClicked(MBridgeIds ids) {
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter.reportClick(adWrapper.getAdInfo());
                // The flag limits the download-start report to one per loaded ad, while clicks are
                // reported each time.
                if (adWrapper.getAdInfo() != null && adWrapper.getAdInfo().isApp && !rewardGranted) {
                    AdEventReporter.reportDownloadStart(adWrapper.getAdInfo());
                    rewardGranted = true;
                }
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onVideoComplete();
                }
                // Reward and complete reports both fire on playback completion; the reward verdict
                // to the app goes through onAdCloseWithNIReward.
                AdEventReporter.reportReward(adWrapper.getAdInfo());
                AdEventReporter.reportComplete(adWrapper.getAdInfo());
            }

            @Override
            public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                if (adWrapper.getAdInteractionListener() != null) {
                    // Interstitials pass the completion flag with amount 0 and no reward name;
                    // onAdClose does not call onRewardVerify on this path.
                    adWrapper.getAdInteractionListener().onRewardVerify(rewardInfo.isCompleteView(),
                            0, "");
                }
            }

            @Override
            public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                if (null == mBridgeIds) {// mBridgeIds返回null，说明请求无广告填充
                    // The chain is advanced only while it is not exhausted. Otherwise the caller's
                    // listener gets the no-fill error.
                    if (chain != null && !chain.isExhausted()) {
                        chain.loadNext("mtg");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求MTG激励视频广告无返回数据");
                        }
                    }
                    // With isFromCache true, the no-fill error, slot error and show reports are
                    // all skipped; the fill report is sent either way.
                    if (!isFromCache) {
                        AdEventReporter.reportError(slot.getSlotId(), "mtg",
                                60008, "");
                    }
                    return;
                }

                // Unlike the bid listeners, rate here is the slot's configured cpm rather than a
                // parsed bid price, and ctr is not set.
                AdInfo adInfo = AdInfo.fromMtgNewInterstitial(slot.getSlotId(),
                        slot.getPlacementId(), newInterstitialHandler);
                adInfo.adNetwork = "mtg";
                adInfo.origin = appId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.rate = slot.getCpm();
                adInfo.bidFloor = slot.getWf_switch();
                adInfo.requestId = newInterstitialHandler.getRequestId();
                adInfo.rank = slot.getWf_sort();
                adInfo.loadTime = slot.getValid_time();// 广告缓存的有效时长
                // Milliseconds from fetch start to fill, e.g. start at 1,000 and fill at 4,500
                // gives 3,500; only the fill report below carries it before it is zeroed.
                adInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.adWidth = slot.getRty_cn();
                adInfo.isClickable = slot.isForce();
                adInfo.adLabel = slot.getUnitId();
                adInfo.unitId = slot.getPlacementId();

                // The wrapper takes the non-bid handler and no BidResponsed.
                adWrapper = new RewardVideoAdImpl(newInterstitialHandler, adInfo);
                AdEventReporter.reportFill(adInfo);
                adInfo.expireTime = 0L;
                if (!isFromCache) {
                    AdEventReporter.reportShow(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(adWrapper);
                }
            }

            @Override
            public void onResourceLoadFail(MBridgeIds mBridgeIds, final String msg) {
                if (!isFromCache) {
                    AdEventReporter.reportSlotError(slot, "mtg", msg);
                }
                // The failure is reported first, then the chain moves to its next source; only
                // when the chain is null or exhausted does the caller's onError receive msg.
                if (chain != null && !chain.isExhausted()) {
                    chain.loadNext("mtg");
                } else {
                    if (listener != null) {
                        listener.onError(-1, msg);
                    }
                }
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
            }
        });
        // Starts the request; results arrive only through the listener above.
        newInterstitialHandler.load();
    }

    public static void loadRewardVideo(final UnionAdSlot slot,
            final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdChain chain,
            final String appId, final boolean isFromCache) {
        // A null slot or an uninitialised SDK ends the request at once. The listener always gets
        // 60001, while the report uses 60006 when the SDK is not ready and 60001 otherwise. For
        // example, a null slot with the SDK ready reports slot 0 with 60001.
        if (slot == null || !sdkReady) {
            if (null != listener) {
                listener.onError(60001, "请求Mintegral激励视频广告错误");
            }
            if (!isFromCache) {
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(),
                        "mtg",
                        sdkReady ? 60001 : 60006, "");
            }
            return;
        }

        // Registers the slot with the reporter before any handler exists, passing isFromCache
        // along.
        AdEventReporter.cacheSlot(slot, "mtg", isFromCache);

        // The slot's ad type decides the path: the interstitial constant goes to
        // loadInterstitialAd, and any other value goes to the rewarded-video path.
        int adType = AdRequestDispatcher.getAdType(slot.getSlotId());
        // An exception while building or starting either handler is swallowed, and no listener
        // callback follows it.
        try {
            if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                loadInterstitialAd(slot, listener, chain, appId, isFromCache);
            } else {
                loadRewardVideoAd(slot, listener, chain, appId, isFromCache);
            }
        } catch (Exception e) {
        }
    }

    private static void loadRewardVideoAd(final UnionAdSlot slot,
            final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdChain chain,
            final String appId, final boolean isFromCache) {
        // Rewarded-video counterpart of loadInterstitialAd, with the same chain fallback and
        // isFromCache report rules.
        final MBRewardVideoHandler mMBRewardVideoHandler = new MBRewardVideoHandler(
                UnionActivityUtils.getInstance().getCurrentActivity(), slot.getPlacementId(),
                slot.getUnitId());
        // Reward plus is switched on before the listener is attached and before load().
        mMBRewardVideoHandler.setRewardPlus(true);
        mMBRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {

            private boolean rewardGranted = false;
            private long lastShowTime;
            public RewardVideoAdImpl adWrapper;

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                if (null == mBridgeIds) { // mBridgeIds返回null，说明请求无广告填充
                    if (chain != null && !chain.isExhausted()) {
                        chain.loadNext("mtg");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求MTG激励视频广告无返回数据");
                        }
                    }
                    if (!isFromCache) {
                        AdEventReporter.reportError(slot.getSlotId(), "mtg",
                                60008, "");
                    }
                    return;
                }

                // As in the interstitial path, rate comes from the slot's cpm and ctr is left as
                // fromMtgRewardVideo set it.
                AdInfo adInfo = AdInfo.fromMtgRewardVideo(slot.getSlotId(),
                        slot.getPlacementId(), mMBRewardVideoHandler);
                adInfo.adNetwork = "mtg";
                adInfo.origin = appId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.rate = slot.getCpm();
                adInfo.bidFloor = slot.getWf_switch();
                adInfo.requestId = mMBRewardVideoHandler.getRequestId();
                adInfo.rank = slot.getWf_sort();
                adInfo.loadTime = slot.getValid_time();
                adInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.adWidth = slot.getRty_cn();
                adInfo.isClickable = slot.isForce();
                adInfo.adLabel = slot.getUnitId();
                adInfo.unitId = slot.getPlacementId();

                adWrapper = new RewardVideoAdImpl(mMBRewardVideoHandler, adInfo);
                AdEventReporter.reportFill(adInfo);
                // The elapsed fetch time travels only with the fill report just sent.
                adInfo.expireTime = 0L;
                if (!isFromCache) {
                    AdEventReporter.reportShow(adInfo);
                }

                if (listener != null) {
                    listener.onLoad(adWrapper);
                }
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String msg) {
                if (!isFromCache) {
                    AdEventReporter.reportSlotError(slot, "mtg", msg);
                }
                // A failed load moves to the next source while the chain has one; otherwise the
                // caller's listener gets the SDK message with code -1.
                if (chain != null && !chain.isExhausted()) {
                    chain.loadNext("mtg");
                } else {
                    if (listener != null) {
                        listener.onError(-1, msg);
                    }
                }
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                lastShowTime = System.currentTimeMillis();
                if (adWrapper != null && adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdShow();
                }
                if (adWrapper.getAdInfo() != null) {
                    adWrapper.getAdInfo().bidPrice = adWrapper.getCacheTime();
                }
                AdEventReporter.reportImpress(adWrapper.getAdInfo());
            }

            @Override
            public void onAdClose(MBridgeIds ids, RewardInfo info) {
                try {
                    if (adWrapper.getAdInteractionListener() != null) {
                        // The reward verdict is sent before onAdClose, with the SDK's completion
                        // flag, amount 3000 and the SDK's reward name.
                        adWrapper.getAdInteractionListener().onRewardVerify(info.isCompleteView(), 3000, info.getRewardName());// rewardInfo是奖励结构体，返回了广告是否有效，奖励数量等信息。
                        adWrapper.getAdInteractionListener().onAdClose();
                    }
                    AdEventReporter.reportClose(adWrapper.getAdInfo());
                    AdEventReporter.reportExposure(adWrapper.getAdInfo(),
                            System.currentTimeMillis() - lastShowTime);
                    // The closed ad's slot id is the only entry passed to the waterfall preload.
                    List<Long> pids = new ArrayList<>();
                    pids.add(adWrapper.getAdInfo().slotId);
                    AdManager.get().preLoadWfVideoAd(0, pids);
                } catch (Exception e) {
                }
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onVideoComplete();
                }
                AdEventReporter.reportReward(adWrapper.getAdInfo());
                AdEventReporter.reportComplete(adWrapper.getAdInfo());
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdVideoBarClick();
                }

                AdEventReporter.reportClick(adWrapper.getAdInfo());
                // The download-start report fires at most once per loaded app ad; click reports
                // fire every time.
                if (adWrapper.getAdInfo() != null && adWrapper.getAdInfo().isApp && !rewardGranted) {
                    AdEventReporter.reportDownloadStart(adWrapper.getAdInfo());
                    rewardGranted = true;
                }
            }

            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
            }
        });
        mMBRewardVideoHandler.load();
    }

    /**
     * Runs the bid-versus-cache comparison for one slot and does nothing unless sourceAdCache
     * holds at least one bid for it. Each winning bid starts an asynchronous load whose result is
     * added to bidRewardVideoAdCache, and each losing bid gets a loss notice. Any exception,
     * including a null slot or an unparseable price, ends the whole run silently, so later bids
     * are neither loaded nor told they lost.
     */
    public static void runBidding(final UnionAdSlot slot) {

        try {
            if (AdManager.sourceAdCache.containsKey(slot.getSlotId())
                    && AdManager.sourceAdCache.get(slot.getSlotId()).size() > 0) {
                // Holds at most two candidates: the head of the bid cache and the head of the
                // waterfall cache for this slot.
                CopyOnWriteArrayList<UnionRewardVideoAd> tempList = new CopyOnWriteArrayList<>();
                UnionRewardVideoAd rewardVideoAd = null;
                if (AdManager.bidRewardVideoAdCache.containsKey(slot.getSlotId())
                        && AdManager.bidRewardVideoAdCache.get(slot.getSlotId()).size() > 0) {
                    rewardVideoAd = AdManager.bidRewardVideoAdCache.get(slot.getSlotId()).get(0);
                    tempList.add(rewardVideoAd);
                }
                if (AdManager.wfRewardVideoAdCache.containsKey(slot.getSlotId())
                        && AdManager.wfRewardVideoAdCache.get(slot.getSlotId()).size() > 0) {
                    rewardVideoAd = AdManager.wfRewardVideoAdCache.get(slot.getSlotId()).get(0);
                    tempList.add(rewardVideoAd);
                }
                // tempList.get(0) below is whichever candidate AdCpmComparator orders first. If
                // neither cache had an ad, the list is empty and every bid is loaded.
                Collections.sort(tempList, new AdCpmComparator());

                // For example, with the best cached ad at rate 2.5, a bid priced "3.0" is loaded
                // and one priced "2.0" gets a loss notice; with both caches empty, both load.
                for (int y = 0; y < AdManager.sourceAdCache.get(slot.getSlotId()).size(); y++) {

                    final BidInfo bidInfo = AdManager.sourceAdCache.get(slot.getSlotId()).get(y);
                    // The bid's price text is parsed. A bid equal to the
                    // cached rate counts as a loss.
                    if (tempList.isEmpty() || Double.parseDouble(bidInfo.price) > tempList.get(0)
                            .getAdInfo().rate) {
                        // Load errors from a bid are ignored. A loaded ad is appended to the
                        // slot's bid cache and the list is re-sorted with AdCpmComparator, or a
                        // new one-entry list is stored when the slot has none yet.
                        final UnionRewardVideoAd.UnionRewardVideoAdListener bidListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                            @Override
                            public void onError(int errorCode, String msg) {
                            }

                            @Override
                            public void onLoad(UnionRewardVideoAd ad) {
                                if (AdManager.bidRewardVideoAdCache.containsKey(slot.getSlotId())) {
                                    AdManager.bidRewardVideoAdCache.get(slot.getSlotId()).add(ad);
                                    Collections.sort(
                                            AdManager.bidRewardVideoAdCache.get(slot.getSlotId()),
                                            new AdCpmComparator());
                                } else {
                                    List<UnionRewardVideoAd> rewardVideoAds = new ArrayList<>();
                                    rewardVideoAds.add(ad);
                                    AdManager.bidRewardVideoAdCache
                                            .put(slot.getSlotId(), rewardVideoAds);
                                }
                            }
                        };
                        // With the SDK not ready, the winning bid goes straight to
                        // bidListener.onError, which does nothing.
                        if (slot != null && sdkReady) {
                            // These setters change the caller's slot object itself, which the bid
                            // listeners also read when their loads complete; wf_switch "2" becomes
                            // the AdInfo bidFloor of every bid-loaded ad.
                            slot.setWf_switch("2");
                            slot.setUnitId(bidInfo.bidToken);
                            slot.setPlacementId(bidInfo.placementId);
                            // The real slot is reported after the ids are replaced, so it receives
                            // the slot already carrying the bid's unit and placement.
                            AdEventReporter.reportRealSlot(slot, "mtg");
                            int adType = AdRequestDispatcher.getAdType(slot.getSlotId());
                            try {
                                if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                                    final BidResponsed bidResponse = bidInfo.bidResponse;
                                    MBBidNewInterstitialHandler newInterstitialHandler = new MBBidNewInterstitialHandler(
                                            UnionActivityUtils.getInstance().getCurrentActivity(),
                                            slot.getPlacementId(), slot.getUnitId());
                                    // The bid listener is attached with an empty origin before
                                    // loadFromBid, which uses the token inside the BidResponsed
                                    // rather than bidInfo.bidToken.
                                    newInterstitialHandler.setInterstitialVideoListener(
                                            new MintegralBidInterstitialListener(bidListener,
                                                    slot, newInterstitialHandler, "",
                                                    bidResponse));
                                    newInterstitialHandler.loadFromBid(bidResponse.getBidToken());
                                } else {
                                    final BidResponsed bidResponse = bidInfo.bidResponse;
                                    MBBidRewardVideoHandler mMBRewardVideoHandler = new MBBidRewardVideoHandler(
                                            UnionActivityUtils.getInstance().getCurrentActivity(),
                                            slot.getPlacementId(), slot.getUnitId());
                                    // Same as the interstitial branch, except reward plus is
                                    // switched on after the listener is attached and before
                                    // loadFromBid.
                                    mMBRewardVideoHandler.setRewardVideoListener(new MintegralBidRewardVideoListener(bidListener, slot, mMBRewardVideoHandler, "", bidResponse));
                                    mMBRewardVideoHandler.setRewardPlus(true);
                                    mMBRewardVideoHandler.loadFromBid(bidResponse.getBidToken());
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            bidListener.onError(60001, "请求Mintegral激励视频广告错误");
                        }
                    } else {
                        // A losing bid gets Mintegral's price-not-highest loss notice through the
                        // app context, then a bidding-compare report against tempList.get(0).
                        // tempList cannot be empty here, since an empty list sends every bid down
                        // the load branch.
                        bidInfo.bidResponse.sendLossNotice(
                                AdUnionTool.getAdTool()
                                        .getContext(),
                                BidLossCode.bidPriceNotHighest()
                        );
                        AdEventReporter.reportBiddingCompare("mtg",
                                slot.getSlotId(), tempList.get(0).getAdInfo(),
                                bidInfo, "third_bidding_loss");
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
