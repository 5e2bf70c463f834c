/*
 * Preloads reward video ads for configured slots through a per-source waterfall and keeps the
 * results in AdManager.wfRewardVideoAdCache, one list per slot id sorted with AdCpmComparator.
 * PreloadTask splits each slot's source orders into those with source id "mx" and the rest. It
 * sends the first group to loadMaxWaterfall and the second to loadFilteredWaterfall, which drops
 * sources not priced above the best cached cpm. Both end in loadWaterfall, which sets the slot
 * from the head source and calls AdRequestDispatcher.loadAd with a RewardWaterfall over the
 * remaining sources. Filtered and retry results chain into retryWaterfall, bounded per slot by the
 * static loadingFlags and retryCounts maps, which resetSlots clears.
 */
package com.ixnovio.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.model.AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapters.H5mbAdLoader;
import com.ixnovio.union.sdk.adapters.MintegralRewardLoader;
import com.ixnovio.union.sdk.bidding.AdCacheChecker;
import com.ixnovio.union.sdk.loader2.RewardWaterfall;
import com.ixnovio.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 激励视频 加载逻辑处理类
 * */
public final class WaterfallRewardLoader {
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Per slot id, true while a load started by retryWaterfall is in flight; a true entry makes
     * further retryWaterfall calls for that slot return at once. It is static, so every loader and
     * thread shares it.
     */
    public static Map<Long, Boolean> loadingFlags = new ConcurrentHashMap<>();
    /**
     * Per slot id, how many retries retryWaterfall has begun; once this reaches the slot's
     * configured retry count, no more start until resetSlots puts it back to 0.
     */
    public static Map<Long, Integer> retryCounts = new ConcurrentHashMap<>();


    /** 加载过滤广告位的聚合 */
    static void loadFilteredWaterfall(final UnionAdSlot slot, final List wfList) {
        // An empty list returns with no load, no report and no retry; a null list throws here.
        if (wfList.size() == 0) {
            return;
        }
        List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder> realWfList = new ArrayList<>();
        // Keep only sources whose mpCode is above the best cpm already cached for the slot,
        // because a cheaper source could not beat the cache. Example: cached max 2.0 with codes
        // 3.5, 2.0, 1.0 keeps only 3.5. An empty or bad mpCode drops only that one source.
        double maxSelfCpm = AdCacheChecker.getMaxSelfCpm(slot.getSlotId());
        for (int i = 0; i < wfList.size(); i++) {
            try {
                if (Double.parseDouble(((AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder) wfList.get(i)).getMpCode()) > maxSelfCpm) {
                    realWfList.add((AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder) wfList.get(i));
                }
            } catch (Exception e) {
            }
        }
        // The filtered list may be empty, in which case loadWaterfall returns false and neither
        // callback runs, so no retry follows from this pass; retries get the unfiltered wfList and
        // filter it again against the cache as it stands then.
        loadWaterfall(slot, realWfList, new UnionRewardVideoAd.UnionRewardVideoAdListener() {

            // slot.clone() runs when this listener is built, which is before loadWaterfall writes
            // source, unit and cpm onto slot.
            private UnionAdSlot slotCopy = slot.clone();

            @Override
            public final void onError(int code, String msg) {
                // On failure the slot is reported, then the retry path starts with the full,
                // unfiltered list.
                AdEventReporter.reportUnionSlots(this.slotCopy);
                WaterfallRewardLoader.retryWaterfall(this.slotCopy, wfList);
            }

            @Override
            public final void onLoad(UnionRewardVideoAd ad) {
                long slotId = this.slotCopy.getSlotId();
                try {
                    AdEventReporter.reportUnionSlots(this.slotCopy);
                    // ad.getAdInfo() is read here; if that throws, the catch below ends the
                    // callback before the ad is cached or any retry starts.
                    Object[] objArr = {Thread.currentThread().getName(), Long.valueOf(slotId), ad.getCpm(), ad.getAdInfo().dsp, ad.getAdInfo().adLabel};
                    // The new ad joins the slot's cached list, which is re-sorted by
                    // AdCpmComparator after each add; the slot's first ad starts a new one-element
                    // list.
                    if (AdManager.wfRewardVideoAdCache.containsKey(Long.valueOf(slotId))) {
                        AdManager.wfRewardVideoAdCache.get(Long.valueOf(slotId)).add(ad);
                        Collections.sort(AdManager.wfRewardVideoAdCache.get(Long.valueOf(slotId)), new AdCpmComparator());
                    } else {
                        List<UnionRewardVideoAd> list = new ArrayList<>();
                        list.add(ad);
                        AdManager.wfRewardVideoAdCache.put(Long.valueOf(slotId), list);
                    }
                    // The retry starts after caching, so the cache-size check in retryWaterfall
                    // already counts this ad.
                    WaterfallRewardLoader.retryWaterfall(this.slotCopy, wfList);
                    int i = 0;
                    for (int i2 = 0; i2 < AdManager.wfRewardVideoAdCache.get(Long.valueOf(slotId)).size(); i2++) {
                        if (!"mx".equals(AdManager.wfRewardVideoAdCache.get(Long.valueOf(slotId)).get(i2).getAdInfo().source)) {
                            i++;
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 广告位聚合列表数据加载类
     * @param slot 广告加载三方和自建的实体类
     * @param sourceOrders 广告加载顺序列表
     * @param wfListener 广告加载状态监听器
     * @return whether a request was started; without one wfListener is never called
     * */
    static boolean loadWaterfall(UnionAdSlot slot, List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder> sourceOrders, UnionRewardVideoAd.UnionRewardVideoAdListener wfListener) {
        if (sourceOrders.size() == 0) {
            return false;
        }
        //只走liquid自己的
        if (slot.isUseLiquidOnly()) {
            // This path uses sourceOrders only for the emptiness check above and leaves the source
            // fields of slot unchanged.
            H5mbAdLoader.loadRewardVideoAd2(slot, wfListener);
            return true;
        }
        // The head source configures slot: source id, unit id, placement id, cpm, sort index,
        // valid time and wait time all come from sourceOrders.get(0), and wf_switch is set to "1".
        slot.setSource(sourceOrders.get(0).getSourceId());
        slot.setWf_switch("1");
        slot.setUnitId(sourceOrders.get(0).getSlotId());
        slot.setPlacementId(sourceOrders.get(0).getPlacementId());
        // cpm changes only for a non-empty mpCode that parses; otherwise slot keeps its earlier
        // cpm, and hasBetterCachedAd compares against that value.
        if (!TextUtils.isEmpty(sourceOrders.get(0).getMpCode())) {
            try {
                slot.setCpm(Double.parseDouble(sourceOrders.get(0).getMpCode()));
            } catch (Exception e) {
            }
        }
        // The index becomes a string through StringBuilder, so an index of 3 gives wf_sort "3".
        StringBuilder sb = new StringBuilder();
        sb.append(sourceOrders.get(0).getIndex());
        slot.setWf_sort(sb.toString());
        slot.setValid_time(sourceOrders.get(0).getValidTime());
        slot.setWait_time(sourceOrders.get(0).getWaitTime());
        // If a cached ad already beats this head, nothing is dispatched and the list is left as it
        // was.
        if (hasBetterCachedAd(slot)) {
            return false;
        }
        // The head is removed from the caller's list in place, and RewardWaterfall receives the
        // remaining sources.
        sourceOrders.remove(0);
        AdRequestDispatcher.loadAd(slot, wfListener, new RewardWaterfall(slot, sourceOrders, wfListener), true, "");
        return true;
    }

    /**
     * 广告重新加载方法
     * @param slot 广告加载三方和自建的实体类
     * @param wfList 广告加载顺序集合
     * */
    static void retryWaterfall(final UnionAdSlot slot, final List wfList) {
        // The configured retry count bounds the retries per slot; zero or less turns retries off
        // entirely, including the bidding-only path below.
        final int retryCnt = AdTool.getAdTool().getAdxManager().getRetryCount(slot.getSlotId());
        if (retryCnt <= 0) {
            return;
        }
        // Only one retry runs per slot at a time: while the flag is true, this call is dropped,
        // not queued.
        if (loadingFlags.containsKey(Long.valueOf(slot.getSlotId())) && loadingFlags.get(Long.valueOf(slot.getSlotId())) != null && loadingFlags.get(Long.valueOf(slot.getSlotId())).booleanValue()) {
            return;
        }
        // Example: with a retry count of 2, the first two calls set the counter to 1 and then 2,
        // and the third call finds 2 and returns here.
        if (retryCounts.containsKey(Long.valueOf(slot.getSlotId())) && retryCounts.get(Long.valueOf(slot.getSlotId())) != null && retryCounts.get(Long.valueOf(slot.getSlotId())).intValue() >= retryCnt) {
            return;
        }
        // The flag and the counter are updated before the list checks below, so the bidding-only
        // path also uses up one retry. Where no load starts, the flag is cleared again.
        loadingFlags.put(Long.valueOf(slot.getSlotId()), true);
        if (!retryCounts.containsKey(Long.valueOf(slot.getSlotId()))) {
            retryCounts.put(Long.valueOf(slot.getSlotId()), 1);
        } else {
            retryCounts.put(Long.valueOf(slot.getSlotId()), Integer.valueOf(1 + retryCounts.get(Long.valueOf(slot.getSlotId())).intValue()));
        }
        // A null or empty wfList leads straight to runBidding, and no further retry is chained
        // from this path.
        if (wfList == null || wfList.size() == 0) {
            MintegralRewardLoader.runBidding(slot);
            loadingFlags.put(Long.valueOf(slot.getSlotId()), false);
            return;
        }
        // As in the first pass, an empty mpCode is skipped, and a bad number drops only that one
        // entry.
        List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder> realWfList = new ArrayList<>();
        double maxSelfCpm = AdCacheChecker.getMaxSelfCpm(slot.getSlotId());
        for (int i = 0; i < wfList.size(); i++) {
            if (!TextUtils.isEmpty(((AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder) wfList.get(i)).getMpCode())) {
                try {
                    if (Double.parseDouble(((AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder) wfList.get(i)).getMpCode()) > maxSelfCpm) {
                        realWfList.add((AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder) wfList.get(i));
                    }
                } catch (Exception e) {
                }
            }
        }
        long slotId = slot.getSlotId();
        int cacheSize = AdTool.getAdTool().getAdxManager().getCacheSize(slotId);
        // cache already holds more than its configured size: skip the last source
        if (AdManager.wfRewardVideoAdCache.size() > 0 && AdManager.wfRewardVideoAdCache.containsKey(Long.valueOf(slotId)) && AdManager.wfRewardVideoAdCache.get(Long.valueOf(slotId)) != null && AdManager.wfRewardVideoAdCache.get(Long.valueOf(slotId)).size() > cacheSize && realWfList.size() > 0) {
            // Example: with a cache size of 2, 3 cached ads and filtered sources A, B, C, source C
            // is dropped and A then B are tried; with exactly 2 cached ads nothing is dropped,
            // because the test is strictly greater.
            realWfList.remove(realWfList.size() - 1);
        }
        // The counter incremented above is copied onto the slot, so the slot records which retry
        // this is, 1 for the first.
        slot.setRty_cn(retryCounts.get(Long.valueOf(slot.getSlotId())).intValue());
        // Both clones are taken before loadWaterfall rewrites slot: slotCopy feeds reports and the
        // next retry, and biddingSlot is handed to runBidding.
        boolean started = loadWaterfall(slot, realWfList, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            private UnionAdSlot slotCopy = slot.clone();
            private UnionAdSlot biddingSlot = slot.clone();

            @Override
            public final void onError(int code, String msg) {
                // The flag is cleared first, so the in-flight check does not drop the
                // retryWaterfall call at the end of this callback.
                WaterfallRewardLoader.loadingFlags.put(Long.valueOf(this.slotCopy.getSlotId()), false);
                AdEventReporter.reportUnionSlots(this.slotCopy);
                // After a failure, bidding runs before the next retry, and that retry reuses the
                // unfiltered wfList so it filters again against the current cache.
                MintegralRewardLoader.runBidding(this.biddingSlot);
                WaterfallRewardLoader.retryWaterfall(this.slotCopy, wfList);
            }

            @Override
            public final void onLoad(UnionRewardVideoAd ad) {
                long slotId = this.slotCopy.getSlotId();
                try {
                    // As in onError, clearing the flag before the retryWaterfall call below keeps
                    // that call from being dropped.
                    WaterfallRewardLoader.loadingFlags.put(Long.valueOf(slotId), false);
                    AdEventReporter.reportUnionSlots(this.slotCopy);
                    StringBuilder sb = new StringBuilder();
                    sb.append(Thread.currentThread().getName()).append(" 重试 slotId=").append(slotId).append(" 缓存激励视频成功 cpm=").append(ad.getCpm()).append(" wfSort=").append(ad.getWfSort()).append(" unitId=").append(ad.getAdInfo().unitId);
                    // The ad is appended to the slot's cached list and the list is re-sorted, the
                    // same way as in loadFilteredWaterfall.
                    if (AdManager.wfRewardVideoAdCache.containsKey(Long.valueOf(slotId))) {
                        AdManager.wfRewardVideoAdCache.get(Long.valueOf(slotId)).add(ad);
                        Collections.sort(AdManager.wfRewardVideoAdCache.get(Long.valueOf(slotId)), new AdCpmComparator());
                    } else {
                        List<UnionRewardVideoAd> list = new ArrayList<>();
                        list.add(ad);
                        AdManager.wfRewardVideoAdCache.put(Long.valueOf(slotId), list);
                    }
                    int i = 0;
                    for (int i2 = 0; i2 < AdManager.wfRewardVideoAdCache.get(Long.valueOf(slotId)).size(); i2++) {
                        if (!"mx".equals(AdManager.wfRewardVideoAdCache.get(Long.valueOf(slotId)).get(i2).getAdInfo().source)) {
                            i++;
                        }
                    }
                    // Bidding and the next retry run only after the ad is cached; an exception
                    // earlier in this block skips both.
                    MintegralRewardLoader.runBidding(this.biddingSlot);
                    WaterfallRewardLoader.retryWaterfall(this.slotCopy, wfList);
                } catch (Exception e) {
                }
            }
        });
        // No source left to load, or a cached ad beats the head: no callback clears the flag.
        if (!started) {
            loadingFlags.put(Long.valueOf(slot.getSlotId()), false);
        }
    }

    /**
     * True only when the slot's cached list has a head ad from the same source as slot, that head
     * is valid, its AdInfo.rate is at least slot.getCpm(), and its source is not "mx". Example: a
     * same-source head with rate 3.0 against a slot cpm of 2.5 gives true, so loadWaterfall skips
     * the load. Any exception, such as a null source on slot, counts as false.
     */
    private static boolean hasBetterCachedAd(UnionAdSlot slot) {
        try {
            if (AdManager.wfRewardVideoAdCache.size() <= 0 || !AdManager.wfRewardVideoAdCache.containsKey(Long.valueOf(slot.getSlotId())) || AdManager.wfRewardVideoAdCache.get(Long.valueOf(slot.getSlotId())) == null || AdManager.wfRewardVideoAdCache.get(Long.valueOf(slot.getSlotId())).size() <= 0 || !slot.getSource().equals(AdManager.wfRewardVideoAdCache.get(Long.valueOf(slot.getSlotId())).get(0).getAdInfo().source) || AdManager.wfRewardVideoAdCache.get(Long.valueOf(slot.getSlotId())).get(0) == null || !AdManager.wfRewardVideoAdCache.get(Long.valueOf(slot.getSlotId())).get(0).isValid() || !(AdManager.wfRewardVideoAdCache.get(Long.valueOf(slot.getSlotId())).get(0).getAdInfo().rate >= slot.getCpm()) || "mx".equals(AdManager.wfRewardVideoAdCache.get(Long.valueOf(slot.getSlotId())).get(0).getAdInfo().source)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Zeroes the retry counter and clears the in-flight flag for each listed slot id, so
     * retryWaterfall can again run up to the configured count; a null or empty list does nothing.
     */
    public static void resetSlots(List<Long> slots) {
        if (slots != null && slots.size() > 0) {
            for (int i = 0; i < slots.size(); i++) {
                retryCounts.put(slots.get(i), 0);
                loadingFlags.put(slots.get(i), false);
            }
        }
    }

    /**
     * mx激励广告缓存
     * @param slot 广告加载三方和自建的实体类
     * @param maxList mx广告列表
     * */
    static void loadMaxWaterfall(final UnionAdSlot slot, List maxList) {
        // Loads only while AdCacheChecker.canCacheMore allows it. No retry is chained from here.
        if (maxList.size() == 0) {
            return;
        }
        if (AdCacheChecker.canCacheMore(slot)) {
            // maxList itself is passed, so loadWaterfall removes its head in place; no cpm filter
            // is applied to these sources.
            loadWaterfall(slot, maxList, new UnionRewardVideoAd.UnionRewardVideoAdListener() {

                // Failures on this path are ignored: no report, no flag change and no bidding.
                @Override
                public final void onError(int code, String msg) {
                }

                @Override
                public final void onLoad(UnionRewardVideoAd ad) {
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append(Thread.currentThread().getName()).append(" slotId=").append(slot.getSlotId()).append(" 缓存激励视频成功 cpm=").append(ad.getCpm()).append(" dsp=").append(ad.getAdInfo().dsp).append(" placementId=").append(ad.getAdInfo().adLabel);
                        // slot is used directly rather than a clone; only its id is read, and
                        // loadWaterfall does not change the id.
                        if (AdManager.wfRewardVideoAdCache.containsKey(Long.valueOf(slot.getSlotId()))) {
                            AdManager.wfRewardVideoAdCache.get(Long.valueOf(slot.getSlotId())).add(ad);
                            Collections.sort(AdManager.wfRewardVideoAdCache.get(Long.valueOf(slot.getSlotId())), new AdCpmComparator());
                        } else {
                            List<UnionRewardVideoAd> list = new ArrayList<>();
                            list.add(ad);
                            AdManager.wfRewardVideoAdCache.put(Long.valueOf(slot.getSlotId()), list);
                        }
                        int i = 0;
                        for (int i2 = 0; i2 < AdManager.wfRewardVideoAdCache.get(Long.valueOf(slot.getSlotId())).size(); i2++) {
                            if ("mx".equals(AdManager.wfRewardVideoAdCache.get(Long.valueOf(slot.getSlotId())).get(i2).getAdInfo().source)) {
                                i++;
                            }
                        }
                        // runBidding gets the original slot, which by now carries the values that
                        // loadWaterfall's setters wrote from the head source.
                        MintegralRewardLoader.runBidding(slot);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * As a non-static inner class, PreloadTask can only be created from a WaterfallRewardLoader
     * instance.
     */
    public final class PreloadTask implements Runnable {
        /**
         * Slot ids as Long values; a null or empty list means the AdxManager slot id buffer is
         * used instead.
         */
        final List list;

        public PreloadTask(List list) {
            this.list = list;
        }

        @Override
        public final void run() {
            // Nothing runs unless AdxManager reports the waterfall as enabled.
            boolean isWaterfullEnable = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
            if (isWaterfullEnable) {
                List list;
                boolean isWfAdEnable;
                int i;
                if (this.list == null || this.list.size() == 0) {
                    list = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
                } else {
                    list = this.list;
                }
                if (list == null || list.size() == 0) {
                    isWfAdEnable = false;
                } else {
                    isWfAdEnable = true;
                }
                if (isWfAdEnable) {
                    for (i = 0; i < list.size(); i++) {
                        // Each id must be a Long, or the cast throws and ends the whole run; every
                        // slot requests one ad.
                        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(((Long) list.get(i)).longValue()).setAdCount(1).build();
                        List<SourceOrder> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
                        // A slot is used only if its first source has a non-empty slot id; later
                        // entries are not checked here.
                        boolean hasWaterfall = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSlotId());
                        if (hasWaterfall) {
                            List maxList = new ArrayList();
                            List wfList = new ArrayList();
                            // Sources with id "mx" go to maxList and the rest go to wfList,
                            // keeping their order. Example: sources a, mx, b give maxList [mx] and
                            // wfList [a, b].
                            for (int i2 = 0; i2 < wfSoList.size(); i2++) {
                                if ("mx".equals(wfSoList.get(i2).getSourceId())) {
                                    maxList.add(wfSoList.get(i2));
                                } else {
                                    wfList.add(wfSoList.get(i2));
                                }
                            }
                            // The slot is reported once before both loaders run; they share this
                            // slot object, so when both start a load, the fields loadWaterfall
                            // sets in the first call are overwritten by the second.
                            AdEventReporter.reportSlot(slot, "");
                            WaterfallRewardLoader.loadMaxWaterfall(slot, maxList);
                            WaterfallRewardLoader.loadFilteredWaterfall(slot, wfList);
                        }
                    }
                }
            }
        }
    }
}
