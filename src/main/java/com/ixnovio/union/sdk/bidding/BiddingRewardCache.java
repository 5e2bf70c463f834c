/*
 * Cleans AdManager's shared reward-ad caches after an ad has been used. consumeRewardAd routes on
 * the ad's bidFloor marker: a bidding ad marked "2" by BiddingAdSelector triggers
 * removeUnmarkedBiddingAds for the slot, and any other ad drops the head of the waterfall cache.
 * removeUnmarkedBiddingAds keeps only bids whose index matches AdCacheChecker.cachedFlag and that
 * are still valid. Both methods swallow their exceptions.
 */
package com.ixnovio.union.sdk.bidding;

import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionRewardVideoAd;

/**
 * Bidding激励广告缓存消费与清理
 * 负责移除已使用的广告，并清理未标记或已失效的bidding缓存
 */
public final class BiddingRewardCache {

    /**
     * 消耗激励广告：bidding广告清理未标记缓存，瀑布流广告移除队首缓存
     *
     * @param rewardVideoAd 已展示的激励视频广告
     * @param slotId 广告位ID
     */
    public static void consumeRewardAd(UnionRewardVideoAd rewardVideoAd, long slotId) {
        // A null ad, a slot with no cache list or an empty waterfall list throws here and is
        // ignored, so no entry is removed.
        try {
            if ("2".equals(rewardVideoAd.getAdInfo().bidFloor)) {
                // bidding广告：清理未标记的bidding缓存
                for (int i = 0; i < AdManager.bidRewardVideoAdCache.get(slotId).size(); i++) {
                    new StringBuilder().append(slotId).append("->第三方bidding列表的 cpm=").append(AdManager.bidRewardVideoAdCache.get(slotId).get(i).getCpm()).append(" cacheTime=").append(AdManager.bidRewardVideoAdCache.get(slotId).get(i).getCacheTime());
                }
                BiddingRewardCache.removeUnmarkedBiddingAds(slotId);
            } else {
                for (int i = 0; i < AdManager.wfRewardVideoAdCache.get(slotId).size(); i++) {
                    new StringBuilder().append(slotId).append("->瀑布流列表的 cpm=").append(AdManager.wfRewardVideoAdCache.get(slotId).get(i).getCpm()).append(" cacheTime=").append(AdManager.wfRewardVideoAdCache.get(slotId).get(i).getCacheTime());
                }
                // The waterfall list is looked up by the ad's own slotId rather than the slotId
                // argument, and its head entry is removed.
                AdManager.wfRewardVideoAdCache.get(rewardVideoAd.getAdInfo().slotId).remove(0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 移除未标记或已失效的Bidding激励广告缓存
     */
    public static void removeUnmarkedBiddingAds(long slotId) {
        try {
            if (AdManager.bidRewardVideoAdCache.containsKey(slotId) 
                    && AdManager.bidRewardVideoAdCache.get(slotId) != null 
                    && AdManager.bidRewardVideoAdCache.get(slotId).size() > 0) {
                
                // Walking from the end lets remove(i) run without shifting entries that are not
                // yet checked; a forward loop would skip the element after each removal.
                for (int i = AdManager.bidRewardVideoAdCache.get(slotId).size()-1; i >= 0; i--) {
                    // An entry survives only if its index equals AdCacheChecker.cachedFlag and
                    // isValid() still holds.
                    if (AdCacheChecker.cachedFlag != AdManager.bidRewardVideoAdCache.get(slotId).get(i).getAdInfo().index 
                            || !AdManager.bidRewardVideoAdCache.get(slotId).get(i).isValid()) {
                        AdManager.bidRewardVideoAdCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
