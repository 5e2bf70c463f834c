/*
 * For each slot id given, refreshes the bidding caches: it clears the slot's old bid results, then
 * starts one request per bidding source in the ad-server config. Mintegral ("mtg") sources bid
 * through Mintegral's BidManager, whose success callback stores a BidInfo in
 * AdManager.sourceAdCache, kept sorted by price. Every other source loads through
 * AdRequestDispatcher.loadAd; loaded reward videos go to AdManager.liquidRewardVideoAdCache for
 * "h5mb" and to bidRewardVideoAdCache otherwise, sorted by CPM. The caches are filled from
 * listener callbacks, not by run itself.
 */
package com.ixnovio.union.sdk.loader;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.BidInfo;
import com.ixnovio.union.sdk.bidding.BiddingRewardCache;
import com.ixnovio.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only the id list is kept; the MainHandler argument is not stored.
 */
public final class AdLoadTask implements Runnable {
    /**
     * Elements are cast to Long. Any other element type throws a ClassCastException at the config
     * lookup, which sits outside a try and ends the run.
     */
    final List ids;

    public AdLoadTask(MainHandler mainHandler, List list) {
        this.ids = list;
    }

    public final void run() {
        for (int i = 0; i < ids.size(); i++) {
            List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.BiddingSource> bsoList = AdTool.getAdTool().getAdxManager()
                    .getBsoList((Long) ids.get(i));

            // Unmarked bidding ads are dropped first. A failure here is ignored, so the cache
            // clearing and requests below still happen.
            try {
                BiddingRewardCache.removeUnmarkedBiddingAds(((Long) ids.get(i)).longValue());
            } catch (Exception e) {
            }

            // The slot's list is emptied in place, not removed, so later bid successes append to
            // that same list.
            if (AdManager.sourceAdCache.containsKey(ids.get(i))) {
                AdManager.sourceAdCache.get(ids.get(i)).clear();
            }

            // A slot with no bidding sources keeps its emptied caches but starts no request.
            if (bsoList == null || bsoList.size() <= 0) {
                continue;
            }

            for (int j = 0; j < bsoList.size(); j++) {

                // Each source gets a fresh slot asking for one ad. The listeners capture it, and
                // the unit and placement ids set below differ per source.
                UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId((Long) ids.get(i)).setAdCount(1).build();
                slot.setWf_switch("2");

                Object[] args = {ids.get(i), bsoList.get(j).getSourceId()};

                if ("mtg".equals(bsoList.get(j).getSourceId())) {

                    // The start event is reported before the listener exists. A failure while
                    // starting the bid below is swallowed, so this event may have no success or
                    // failure event after it.
                    AdEventReporter.reportBidEvent("ad_bid_start_req", slot, "mtg", null, "");
                    AdSetting.AdConfig2.AdSpaceConfig.Waterfall.BiddingSource biddingSource = bsoList.get(j);

                    BidListennning bidListennning = new BidListennning() {
                        public final void onFailed(String message) {
                            AdEventReporter.reportBidEvent("ad_bid_req_failed", slot,
                                    "mtg", null, message);
                        }

                        // The BidInfo keeps the whole response plus the placement and unit ids
                        // read back from slot, which are set just before bid() is called.
                        public final void onSuccessed(BidResponsed bidResponsed) {
                            try {
                                (new Object[1])[0] = bidResponsed.getPrice();

                                AdEventReporter.reportBidEvent("ad_bid_req_success", slot,
                                        "mtg", bidResponsed, "");

                                BidInfo bidInfo = new BidInfo();
                                bidInfo.bidResponse = bidResponsed;
                                bidInfo.placementId = slot.getPlacementId();
                                bidInfo.bidToken = slot.getUnitId();
                                if (bidResponsed != null) {
                                    // The price string goes into BidInfo.price, which
                                    // BidPriceComparator parses. A null response leaves it unset,
                                    // so it sorts as equal.
                                    bidInfo.price = bidResponsed.getPrice();
                                }

                                // The first success for a slot creates its list. Later successes
                                // append and re-sort, so the highest parsed price comes first.
                                if (AdManager.sourceAdCache.containsKey(slot.getSlotId())) {
                                    AdManager.sourceAdCache.get(slot.getSlotId()).add(bidInfo);
                                    Collections.sort(AdManager.sourceAdCache.get(slot.getSlotId()),
                                            new BidPriceComparator());
                                } else {
                                    List<BidInfo> list = new ArrayList<>();
                                    list.add(bidInfo);
                                    AdManager.sourceAdCache.put(slot.getSlotId(), list);
                                }
                            } catch (Exception e) {
                            }
                        }
                    };

                    // The ids must be on slot before BidManager is built, because the manager is
                    // constructed from them and the success callback reads them back.
                    try {
                        slot.setPlacementId(biddingSource.getPlacementId());
                        slot.setUnitId(biddingSource.getSlotId());
                        BidManager bidManager = new BidManager(slot.getPlacementId(), slot.getUnitId());
                        bidManager.setBidListener(bidListennning);
                        bidManager.bid();
                    } catch (Exception e) {
                    }

                } else {

                    AdSetting.AdConfig2.AdSpaceConfig.Waterfall.BiddingSource biddingSource = bsoList.get(j);

                    UnionRewardVideoAd.UnionRewardVideoAdListener adListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {

                        // Load failures are ignored here; only successful loads reach the caches.
                        public final void onError(int i, String str) {

                        }

                        public final void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                            try {
                                Object[] args = {Thread.currentThread().getName(), slot.getSlotId(),
                                        unionRewardVideoAd.getCpm(), unionRewardVideoAd.getAdInfo().unitId};


                                // The ad is marked as loaded before it is cached.
                                if (unionRewardVideoAd.getAdInfo() != null) {
                                    unionRewardVideoAd.getAdInfo().loaded = true;
                                }

                                // "h5mb" ads go only to the liquid cache and return early, so they
                                // never enter bidRewardVideoAdCache.
                                if ("h5mb".equals(unionRewardVideoAd.getAdInfo().source)) {
                                if (AdManager.liquidRewardVideoAdCache.containsKey(slot.getSlotId())) {
                                    AdManager.liquidRewardVideoAdCache.get(slot.getSlotId()).add(unionRewardVideoAd);
                                    Collections.sort(AdManager.liquidRewardVideoAdCache.get(slot.getSlotId()),
                                            new AdCpmComparator());
                                } else {
                                    List<UnionRewardVideoAd> list = new ArrayList<>();
                                    list.add(unionRewardVideoAd);
                                    AdManager.liquidRewardVideoAdCache.put(slot.getSlotId(), list);
                                }


                                    return;
                                }

                                // Same create-or-append-then-sort pattern, with AdCpmComparator
                                // keeping the highest CPM at index 0.
                                if (AdManager.bidRewardVideoAdCache.containsKey(slot.getSlotId())) {
                                    AdManager.bidRewardVideoAdCache.get(slot.getSlotId()).add(unionRewardVideoAd);
                                    Collections.sort(AdManager.bidRewardVideoAdCache.get(slot.getSlotId()),
                                            new AdCpmComparator());
                                } else {
                                    List<UnionRewardVideoAd> list = new ArrayList<>();
                                    list.add(unionRewardVideoAd);
                                    AdManager.bidRewardVideoAdCache.put(slot.getSlotId(), list);
                                }

                            } catch (Exception e) {
                            }

                        }
                    };

                    try {


                        String sourceId = biddingSource.getSourceId();
                        String slotId = biddingSource.getSlotId();

                        slot.setWf_switch("2");
                        slot.setValid_time(biddingSource.getValidTime());
                        slot.setUnitId(slotId);
                        slot.setPlacementId(biddingSource.getPlacementId());
                        // The source id set here is what AdRequestDispatcher uses to pick the
                        // network adapter. Because the unit id is already set, the dispatcher does
                        // not look it up from config.
                        slot.setSource(sourceId);

                        // Full-screen flag from the slot id's digits. For example, slot 1006123 is
                        // type 6 (interstitial), so is_fs becomes "1".
                        if (UnionAdConstant.VAD_TYPE_Interstitial == AdRequestDispatcher.getAdType(slot.getSlotId())) {
                            slot.setIs_fs("1");
                        } else {
                            slot.setIs_fs("0");
                        }

                        // Loads as a bid (true), with no AdChain and an empty waterfall string.
                        AdRequestDispatcher.loadAd(slot, adListener, null, true, "");

                    } catch (Exception e) {
                    }


                }
            }

        }

    }

}
