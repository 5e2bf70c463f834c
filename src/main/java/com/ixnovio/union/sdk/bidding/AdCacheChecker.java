/*
 * Checks and prunes the per-slot ad caches kept in static maps on AdManager: the liquid, waterfall
 * and bidding reward-video caches, and the splash and waterfall splash caches. Most checks walk
 * one slot's list, report each entry whose isValid() is false through
 * AdEventReporter.reportCacheTimeout, remove it, and answer whether a valid entry remains. Other
 * methods decide whether more ads may be cached while an "mx" entry is held, flag bidding entries
 * by position, and read a rate from the waterfall cache. These calls change the shared lists, so
 * callers see a pruned cache afterwards.
 */
package com.ixnovio.union.sdk.bidding;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.report.AdEventReporter;

/**
 * Ad cache checker for splash/wf/rv/bid
 */
public final class AdCacheChecker {

    /**
     * rv
     * @description: Whether there is any cache
     * @param slotId
     * @return boolean
     */
    public static boolean hasCachedAds(long slotId) {
        // Only checks that the slot's liquid list is non-empty; unlike the other checks it does
        // not test isValid() or prune anything.
        if(AdManager.liquidRewardVideoAdCache.size() > 0 && AdManager.liquidRewardVideoAdCache.containsKey(slotId) && AdManager.liquidRewardVideoAdCache.get(slotId) != null && AdManager.liquidRewardVideoAdCache.get(slotId).size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * rv
     * @description: Report expiration
     * @param slotId
     * @return boolean
     */
    public static boolean reportExpiredCache(long slotId) {
        boolean isAdCache = false;
        if(AdManager.wfRewardVideoAdCache.size() > 0 && AdManager.wfRewardVideoAdCache.containsKey(slotId) && AdManager.wfRewardVideoAdCache.get(slotId) != null && AdManager.wfRewardVideoAdCache.get(slotId).size() > 0) {
            // The first entry is captured before pruning, so it can still be reported after every
            // entry has been removed.
            Object unionAdBean = AdManager.wfRewardVideoAdCache.get(slotId).get(0);
            // Iterates from the end so remove(i) never shifts an index not yet visited; with three
            // entries, removing index 2 and then index 1 leaves index 0 in place.
            for(int i=AdManager.wfRewardVideoAdCache.get(slotId).size()-1; i>=0; i--) {
                if(!AdManager.wfRewardVideoAdCache.get(slotId).get(i).isValid()) {
                    AdEventReporter.reportCacheTimeout(AdManager.wfRewardVideoAdCache.get(slotId).get(i));
                    AdManager.wfRewardVideoAdCache.get(slotId).remove(i);
                }else{
                    isAdCache = true;
                }
            }

            // Reached only when every cached entry was expired and removed; one ad_show_timeout
            // event is sent for the captured first entry.
            if(!isAdCache) {
                AdInfo adInfo = null;
                try {
                    if(unionAdBean != null && unionAdBean instanceof UnionRewardVideoAd) {
                        adInfo = ((UnionRewardVideoAd) unionAdBean).getAdInfo();
                        // For reward-video and splash beans, the reported bidPrice field carries
                        // the ad's cache time.
                        adInfo.bidPrice = ((UnionRewardVideoAd) unionAdBean).getCacheTime();
                    }
                    if(unionAdBean != null && unionAdBean instanceof UnionSplashAd) {
                        adInfo = ((UnionSplashAd) unionAdBean).getAdInfo();
                        adInfo.bidPrice = ((UnionSplashAd) unionAdBean).getCacheTime();
                    }
                    if(unionAdBean != null && unionAdBean instanceof AdInfo) {
                        adInfo = ((AdInfo) unionAdBean);
                    }

                    // Any exception while building or sending the event is swallowed, so the
                    // return value depends only on the pruning above.
                    ReportHandler.onEvent("ad_show_timeout", AdEventReporter.buildAdParams(adInfo));
                } catch (Exception e) {
                }
            }
        }
        // True only if at least one valid entry survived pruning.
        return isAdCache;
    }

    /**
     * rv
     * @description: Check whether a new cache can be cached
     * @param unionAdSlot
     * @return boolean
     */
    public static boolean canCacheMore(UnionAdSlot unionAdSlot) {
        // Starts true; only a valid "mx" entry can turn it false.
        boolean canCache = true;
        if(AdManager.wfRewardVideoAdCache.size() > 0 && AdManager.wfRewardVideoAdCache.containsKey(unionAdSlot.getSlotId()) && AdManager.wfRewardVideoAdCache.get(unionAdSlot.getSlotId()) != null && AdManager.wfRewardVideoAdCache.get(unionAdSlot.getSlotId()).size() > 0) {
            for(int i=0; i<AdManager.wfRewardVideoAdCache.get(unionAdSlot.getSlotId()).size(); i++) {
                // Entries from any other source are neither checked nor pruned here.
                if("mx".equals(AdManager.wfRewardVideoAdCache.get(unionAdSlot.getSlotId()).get(i).getAdInfo().source)) {
                    if(AdManager.wfRewardVideoAdCache.get(unionAdSlot.getSlotId()).get(i).isValid()) {
                        int type = AdRequestDispatcher.getAdType(unionAdSlot.getSlotId());
                        // Refreshing is allowed once the round counter exceeds getRefreshMaxNum:
                        // interstitial slots use requestCount and others use loadCount. For
                        // example, with a max of 3 and loadCount 4 on a non-interstitial slot,
                        // caching stays allowed.
                        if ((UnionAdConstant.VAD_TYPE_Interstitial == type && AdManager.requestCount > AdTool.getAdTool().getAdxManager().getRefreshMaxNum()) || (UnionAdConstant.VAD_TYPE_Interstitial != type && AdManager.loadCount > AdTool.getAdTool().getAdxManager().getRefreshMaxNum())) {
                            // max mediation ad not shown for too many rounds: allow refreshing the cache
                        } else {
                            canCache = false;
                        }
                    }else{
                        AdEventReporter.reportCacheTimeout(AdManager.wfRewardVideoAdCache.get(unionAdSlot.getSlotId()).get(i));
                        AdManager.wfRewardVideoAdCache.get(unionAdSlot.getSlotId()).remove(i);
                        // The loop runs forward, so the index steps back to examine the entry that
                        // shifted into position i.
                        i--;
                    }
                }
            }
        }
        return canCache;
    }

    /**
     * check有没有缓存
     * @param slotId
     * @return
     */
    public static boolean hasValidCache(long slotId) {
        boolean isAdCache = false;
        if(AdManager.bidRewardVideoAdCache.size() > 0 && AdManager.bidRewardVideoAdCache.containsKey(slotId) && AdManager.bidRewardVideoAdCache.get(slotId) != null && AdManager.bidRewardVideoAdCache.get(slotId).size() > 0) {
            // Backward pruning works as in reportExpiredCache, but no ad_show_timeout event is
            // sent when everything expires.
            for (int i = AdManager.bidRewardVideoAdCache.get(slotId).size()-1; i >= 0; i--) {
                if(!AdManager.bidRewardVideoAdCache.get(slotId).get(i).isValid()) {
                    AdEventReporter.reportCacheTimeout(AdManager.bidRewardVideoAdCache.get(slotId).get(i));
                    AdManager.bidRewardVideoAdCache.get(slotId).remove(i);
                }else{
                    isAdCache = true;
                }
            }
        }
        return isAdCache;
    }

    /**
     * 处理bid遗留缓存（支持多缓存）
     * @param slotId
     */
    public static void handleBiddingCache(long slotId) {
        try {
            // Sets how many leading entries in the bidding list are marked as kept in cache.
            int numBiddingCache = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();
            int bidCache = AdManager.bidRewardVideoAdCache.get(slotId).size();
            // A limit of zero or less returns before any index is written, so the entries keep
            // their existing values.
            if(numBiddingCache <= 0) {
                return;
            }
            for (int i=0; i<bidCache; i++) {
                // With a limit of 2 and three entries, indices 0 and 1 get cachedFlag and index 2
                // gets uncachedFlag.
                if(i < numBiddingCache) {
                    AdManager.bidRewardVideoAdCache.get(slotId).get(i).getAdInfo().index = AdCacheChecker.cachedFlag;
                }else{
                    AdManager.bidRewardVideoAdCache.get(slotId).get(i).getAdInfo().index = AdCacheChecker.uncachedFlag;
                }
            }
        }catch (Exception e) {
        }
    }

    /**
     * 缓存flag
     */
    public static int cachedFlag = 1;
    /**
     * handleBiddingCache writes these values into AdInfo.index to mark each bidding entry.
     */
    public static int uncachedFlag = 0;

    /**
     * splash
     * @param slotId
     * @return
     */
    public static boolean hasValidPendingCache(long slotId) {
        boolean hasPending = false;
        if(AdManager.splashAdCache.size() > 0 && AdManager.splashAdCache.containsKey(slotId) && AdManager.splashAdCache.get(slotId) != null && AdManager.splashAdCache.get(slotId).size() > 0) {
            // Prunes the splash cache from the end, so removals do not disturb the entries still
            // to be visited.
            for (int i = AdManager.splashAdCache.get(slotId).size() - 1; i >= 0; i--) {
                if(!AdManager.splashAdCache.get(slotId).get(i).isValid()) {
                    AdEventReporter.reportCacheTimeout(AdManager.splashAdCache.get(slotId).get(i));
                    AdManager.splashAdCache.get(slotId).remove(i);
                }else{
                    hasPending = true;
                }
            }
        }
        return hasPending;
    }

    /**
     * wf
     * @param slotId
     * @return
     */
    public static boolean hasValidCacheSet(long slotId) {
        boolean hasPending = false;
        if(AdManager.wfSplashAdCache.size() > 0 && AdManager.wfSplashAdCache.containsKey(slotId) && AdManager.wfSplashAdCache.get(slotId) != null && AdManager.wfSplashAdCache.get(slotId).size() > 0) {
            // Prunes the waterfall splash cache forward; the i-- after remove keeps the next entry
            // from being skipped.
            for (int i = 0; i < AdManager.wfSplashAdCache.get(slotId).size() ; i++) {
                if(!AdManager.wfSplashAdCache.get(slotId).get(i).isValid()) {
                    AdEventReporter.reportCacheTimeout(AdManager.wfSplashAdCache.get(slotId).get(i));
                    AdManager.wfSplashAdCache.get(slotId).remove(i);
                    i--;
                }else {
                    hasPending = true;
                }
            }
        }
        return hasPending;
    }

    /**
     * 同类型缓存最大CPM
     * @param slotId
     * @return
     */
    public static double getMaxSelfCpm(long slotId) {
        // Returns the rate of the first valid non-"mx" entry in list order. Expired non-"mx"
        // entries before it are reported and removed, and entries after it are not examined.
        if(AdManager.wfRewardVideoAdCache.size() > 0 && AdManager.wfRewardVideoAdCache.containsKey(slotId) && AdManager.wfRewardVideoAdCache.get(slotId) != null && AdManager.wfRewardVideoAdCache.get(slotId).size() > 0) {
            for(int i=0; i<AdManager.wfRewardVideoAdCache.get(slotId).size(); i++) {
                if(!"mx".equals(AdManager.wfRewardVideoAdCache.get(slotId).get(i).getAdInfo().source)) {
                    if(AdManager.wfRewardVideoAdCache.get(slotId).get(i).isValid()) {
                        double maxRate = AdManager.wfRewardVideoAdCache.get(slotId).get(i).getAdInfo().rate;
                        return maxRate;
                    }else{
                        AdEventReporter.reportCacheTimeout(AdManager.wfRewardVideoAdCache.get(slotId).get(i));
                        AdManager.wfRewardVideoAdCache.get(slotId).remove(i);
                        i--;
                    }
                }
            }
        }
        // Returns 0 when the slot has no list or holds no valid non-"mx" entry.
        return 0;
    }
}
