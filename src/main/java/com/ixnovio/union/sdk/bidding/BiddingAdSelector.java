/*
 * Picks the ad to show for a slot by comparing third-party bidding ads in AdManager's shared
 * per-slot caches against a waterfall ad or, when there is none, the online average CPM from the
 * AdX manager. Reward ads go through bidRewardVideoAdCache and BidNotifier. Splash ads merge
 * splashAdCache and wfSplashAdCache, sort them with AdCpmComparator, and notify bigo bids through
 * BigoAdHelper. The winning bid gets a win notice that names a runner-up as the second price, and
 * the other bids get loss notices. Each method swallows its exceptions and falls back to its
 * default result: the waterfall ad, the top sorted ad or null.
 */
package com.ixnovio.union.sdk.bidding;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.adapters.BigoAdHelper;
import com.ixnovio.union.sdk.loader.AdCpmComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bidding比价与选择逻辑
 * 负责Rewarded、Splash广告的三方Bidding竞价选择
 */
public final class BiddingAdSelector {

    /**
     * 获取第三方Bidding激励广告
     * 
     * 核心比价逻辑：
     * 1. 有瀑布流广告且Bidding CPM更高时：用Bidding广告
     * 2. 无瀑布流广告时：Bidding vs 线上avgCpm，高于均值才展示
     * 3. 不满足条件时，所有Bidding广告都发送Loss通知
     * 
     * @param slotId 广告位ID
     * @param wfRewardVideoAd 瀑布流广告（可为null）
     * @return 最终胜出的广告
     */
    public static UnionRewardVideoAd getThirdBiddingRewardAd(long slotId, UnionRewardVideoAd wfRewardVideoAd) {
        // Any exception, such as a slot with no cache list or an empty list, ends in the empty
        // catch below, and the waterfall ad comes back unchanged.
        try {
            // Without a valid bidding cache no comparison runs and the waterfall ad, which may be
            // null, is returned.
            if(AdCacheChecker.hasValidCache(slotId)) {
                AdCacheChecker.handleBiddingCache(slotId);
                // 分支1：有瀑布流广告 - Bidding vs 瀑布流
                if (wfRewardVideoAd != null 
                        && AdManager.bidRewardVideoAdCache.get(slotId).get(0)!=null
                        && AdManager.bidRewardVideoAdCache.get(slotId).get(0).getCpm() > wfRewardVideoAd.getAdInfo().rate) {
                    // With two or more bids the floor for picking a runner-up is the waterfall
                    // rate, otherwise 0. For example, bids 5.0 and 3.0 against waterfall 2.0 make
                    // index 1 the runner-up, while bids 5.0 and 1.5 leave the waterfall ad as the
                    // runner-up.
                    double secondRewardCpm = AdManager.bidRewardVideoAdCache.get(slotId).size()>=2? wfRewardVideoAd.getAdInfo().rate:0;
                    UnionRewardVideoAd runnerUp = null;
                    if(AdManager.bidRewardVideoAdCache.get(slotId).size()>=2 && (secondRewardCpm < AdManager.bidRewardVideoAdCache.get(slotId).get(1) .getAdInfo().rate)){
                        runnerUp = AdManager.bidRewardVideoAdCache.get(slotId).get(1);
                    }else {
                        runnerUp = wfRewardVideoAd;
                    }

                    if(AdManager.bidRewardVideoAdCache.get(slotId).get(0).getAdInfo() != null) {
                        // Index 0 gets the win notice, which carries the runner-up as the second
                        // price, and every other index gets a loss notice that cites the winner.
                        for(int i=0; i<AdManager.bidRewardVideoAdCache.get(slotId).size(); i++) {
                            if (i == 0) {
                                BidNotifier.sendWinNotification(slotId, runnerUp);
                            } else {
                                BidNotifier.sendLossNotification(slotId, i, AdManager.bidRewardVideoAdCache.get(slotId).get(0));
                            }
                        }
                    }

                    // bidFloor "2" marks the returned ad as a bidding ad, and
                    // BiddingRewardCache.consumeRewardAd checks this value to choose which cache
                    // to clean.
                    AdManager.bidRewardVideoAdCache.get(slotId).get(0).getAdInfo().bidFloor = "2";
                    return AdManager.bidRewardVideoAdCache.get(slotId).get(0);
                }
                // 分支2：Bidding未胜出瀑布流或无瀑布流广告 - 仅无瀑布流广告时与线上avgCpm比价
                else{
                    // Reached both when the waterfall ad lost and when there is none, but the
                    // avgCpm test below can only pass when the waterfall ad is null.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    new StringBuilder("bidding无缓存时，bidding与线上avgCpm进行比价,avgCpm:").append(avgCpm).append(" bidCpm:").append(AdManager.bidRewardVideoAdCache.get(slotId).get(0).getCpm());

                    // avgCpm > 0 means a slot whose average is 0 or below cannot let any bid win,
                    // so such a slot goes to the loss branch.
                    if (wfRewardVideoAd == null
                            && AdManager.bidRewardVideoAdCache.get(slotId).get(0) != null
                            && AdManager.bidRewardVideoAdCache.get(slotId).get(0).getCpm() > avgCpm
                            && avgCpm > 0) {
                        // Same runner-up rule with avgCpm as the floor; because wfRewardVideoAd is
                        // null here, a single bid, or a second bid at or below avgCpm, leaves
                        // runnerUp null.
                        double secondRewardCpm = AdManager.bidRewardVideoAdCache.get(slotId).size()>=2? avgCpm:0;
                        UnionRewardVideoAd runnerUp = null;
                        if(AdManager.bidRewardVideoAdCache.get(slotId).size()>=2 && (secondRewardCpm < AdManager.bidRewardVideoAdCache.get(slotId).get(1) .getAdInfo().rate)){
                            runnerUp = AdManager.bidRewardVideoAdCache.get(slotId).get(1);
                        }else {
                            runnerUp = wfRewardVideoAd;
                        }
                        for(int i=0; i<AdManager.bidRewardVideoAdCache.get(slotId).size(); i++) {
                            if (i == 0) {
                                BidNotifier.sendWinNotification(slotId, runnerUp);
                            } else {
                                BidNotifier.sendLossNotification(slotId, i, AdManager.bidRewardVideoAdCache.get(slotId).get(0));
                            }
                        }

                        AdManager.bidRewardVideoAdCache.get(slotId).get(0).getAdInfo().bidFloor = "2";
                        return AdManager.bidRewardVideoAdCache.get(slotId).get(0);
                    }else {
                        // On the losing path every cached bid, index 0 included, gets a loss
                        // notice against the waterfall ad, which may be null.
                        for(int i=0; i<AdManager.bidRewardVideoAdCache.get(slotId).size(); i++) {
                            BidNotifier.sendLossNotification(slotId, i, wfRewardVideoAd);
                        }
                        return wfRewardVideoAd;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Result when there is no valid cache or an exception was swallowed.
        return wfRewardVideoAd;
    }

    /**
     * 获取第三方Bidding开屏广告
     *
     * @param slotId 广告位ID
     * @param isCallbackSplash 是否为回调模式
     * @return 最终胜出的广告，回调模式下返回null
     */
    public static UnionSplashAd getThirdBiddingSplashAd(long slotId, boolean isCallbackSplash) {
        // Assigned only in callback mode, where it feeds the loss notices but is never returned.
        UnionSplashAd splashAdRes = null;
        List<UnionSplashAd> list = new ArrayList<>();

        try {
            //合并缓存并按cpm排序
            if(AdCacheChecker.hasValidPendingCache(slotId)) {
                // Pending bidding ads and waterfall ads go into one list, and once it is sorted
                // the code below treats index 0 as the winner.
                list.addAll(AdManager.splashAdCache.get(slotId));
            }
            if(AdCacheChecker.hasValidCacheSet(slotId)) {
                list.addAll(AdManager.wfSplashAdCache.get(slotId));
            }
            Collections.sort(list, new AdCpmComparator());
            for(int i = 0; i < list.size(); i ++) {
                new StringBuilder("遍历开屏缓存 source:").append(list.get(i).getAdInfo().source).append(" unitId:").append(list.get(i).getAdInfo().unitId).append(" cpm:").append(list.get(i).getAdInfo().rate).append(" wf_switch:").append(list.get(i).getAdInfo().bidFloor);
            }
        }catch (Exception e){

        }

        try {
            // Callback mode only reports: bigo bids in splashAdCache get loss notices against the
            // top ad, no cache is cleared, and null is returned. An empty list makes list.get(0)
            // throw, and the catch absorbs it before null is returned.
            if (isCallbackSplash) {
                splashAdRes = list.get(0);
                if (list.size() == 1) {
                    list.get(0).getAdInfo().rate = splashAdRes.getAdInfo().rate;
                }
                //回调模式下，为Bigo广告通知loss
                for (int i = 0; i < AdManager.splashAdCache.get(slotId).size(); i++) {
                    if ("bigo".equals(AdManager.splashAdCache.get(slotId).get(i).getAdInfo().source)) {
                        BigoAdHelper.sendLossNotification(slotId, splashAdRes, AdManager.splashAdCache.get(slotId).get(i));
                    } else if ("pgl".equals(AdManager.splashAdCache.get(slotId).get(i).getAdInfo().source)) {

                    }
                }

                new StringBuilder("isCallbackSplash getThridBiddingSplashAd 开屏最高cpm:").append(list.get(0).getAdInfo().rate).append(" Source:").append(list.get(0).getAdInfo().source);
                return null;
            } else if(list.size() > 0) {
                // secondAd is the second-highest entry, or the winner itself when it stands alone,
                // and it goes to the bigo win notice as the price to beat.
                UnionSplashAd secondAd = list.get(0);
                if(list.size() >= 2) {
                    secondAd = list.get(1);
                }
                // A slot without pending bidding ads has no list here and gets no notices.
                for(int i = 0 ; AdManager.splashAdCache.containsKey(slotId) && i< AdManager.splashAdCache.get(slotId).size(); i ++) {
                    // Only index 0 of splashAdCache can receive a win notice, and only when the
                    // overall winner carries bidFloor "2"; otherwise every bigo bid, index 0
                    // included, gets a loss notice.
                    if (i == 0) {
                        //首位且竞胜方为bidding广告时通知win
                        if ("2".equals(list.get(0).getAdInfo().bidFloor)) {
                            if ("bigo".equals(AdManager.splashAdCache.get(slotId).get(i).getAdInfo().source)) {
                                BigoAdHelper.sendWinNotification(slotId, AdManager.splashAdCache.get(slotId).get(i), secondAd);
                            } else if ("pgl".equals(AdManager.splashAdCache.get(slotId).get(i).getAdInfo().source)) {

                            }
                        } else {
                            if ("bigo".equals(AdManager.splashAdCache.get(slotId).get(i).getAdInfo().source)) {
                                BigoAdHelper.sendLossNotification(slotId, list.get(0), AdManager.splashAdCache.get(slotId).get(i));
                            } else if ("pgl".equals(AdManager.splashAdCache.get(slotId).get(i).getAdInfo().source)) {

                            }
                        }
                    } else {
                        //非首位的Bigo广告通知loss
                        if ("bigo".equals(AdManager.splashAdCache.get(slotId).get(i).getAdInfo().source)) {
                            BigoAdHelper.sendLossNotification(slotId, list.get(0), AdManager.splashAdCache.get(slotId).get(i));
                        } else if ("pgl".equals(AdManager.splashAdCache.get(slotId).get(i).getAdInfo().source)) {

                        }
                    }

                }

                new StringBuilder("no isCallbackSplash getThirdBiddingSplashAd 开屏最高cpm:").append(list.get(0).getAdInfo().rate).append(" Source:").append(list.get(0).getAdInfo().source);
                //广告位清缓存
                if(AdManager.splashAdCache.containsKey(slotId)) {
                    // Pending bids are dropped after notification, whether they won or lost.
                    AdManager.splashAdCache.get(slotId).clear();
                }
                // A winner marked bidFloor "1" is taken off by removing index 0 of the slot's
                // waterfall splash list.
                if ("1".equals(list.get(0).getAdInfo().bidFloor) && AdManager.wfSplashAdCache.containsKey(slotId) && AdManager.wfSplashAdCache.get(slotId) != null && AdManager.wfSplashAdCache.get(slotId).size() > 0) {
                    AdManager.wfSplashAdCache.get(slotId).remove(0);
                }

                return list.get(0);//返回竞胜的广告
            }
        } catch (Exception e) {
        }
        // After a swallowed exception a non-callback call still returns the top sorted ad, even if
        // the notices and cache cleanup did not finish.
        if (list.size() > 0 && !isCallbackSplash) {
            return list.get(0);//返回竞胜的广告
        }
        return null;
    }

    /**
     * 串行模式下的开屏广告比价（bidding缓存 vs 瀑布流广告或线上avgCpm）
     *
     * @param slotId 广告位ID
     * @param wfSplashAd 瀑布流广告（可为null）
     * @return 最终胜出的广告
     */
    public static UnionSplashAd getSerialSplashAd(long slotId, UnionSplashAd wfSplashAd) {
        // Only pending bidding ads are ranked here, and the waterfall ad comes from the caller. A
        // swallowed exception, including list.get(0) on an empty list, returns wfSplashAd.
        try {
            List<UnionSplashAd> list = new ArrayList<>();
            if(AdCacheChecker.hasValidPendingCache(slotId)) {//之前无缓存需要判定一下
                list.addAll(AdManager.splashAdCache.get(slotId));
            }
            Collections.sort(list, new AdCpmComparator());
            try {
                for (int i = 0; i < list.size(); i++) {
                    new StringBuilder("serial 开屏bso队列元素:").append(list.get(i).getAdInfo().unitId).append(" cpm:").append(list.get(i).getAdInfo().rate);
                }
            }catch(Exception e){

            }
            // With no waterfall ad the top bid must beat a positive avgCpm. For example, avgCpm
            // 1.2 with bids 2.0 and 1.5 makes 1.5 the runner-up, while bids 2.0 and 1.0 leave
            // runnerUp null.
            if (wfSplashAd == null) {
                double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                if (list.get(0) != null && (list.get(0).getAdInfo().rate > avgCpm && avgCpm > 0)) {
                    double secondRewardCpm = list.size() >= 2 ? avgCpm : 0;
                    UnionSplashAd runnerUp = null;
                    if (list.size() >= 2 && (secondRewardCpm < list.get(1).getAdInfo().rate)) {
                        runnerUp = list.get(1);
                    } else {
                        runnerUp = wfSplashAd;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            if ("bigo".equals(list.get(0).getAdInfo().source)) {
                                BigoAdHelper.sendWinNotification(slotId, list.get(0), runnerUp);
                            } else {

                            }
                        } else {
                            if ("bigo".equals(list.get(i).getAdInfo().source)) {
                                BigoAdHelper.sendLossNotification(slotId, list.get(0), list.get(i));
                            } else {

                            }
                        }
                    }
                    return list.get(0);
                } else {
                    // Every bigo bid gets a loss notice, and null is returned, which equals
                    // wfSplashAd on this path.
                    for (int i = 0; i < list.size(); i++) {
                        if ("bigo".equals(list.get(i).getAdInfo().source)) {
                            BigoAdHelper.sendLossNotification(slotId, list.get(0), list.get(i));
                        } else {

                        }
                    }
                    return null;
                }
            } else if (list.get(0) != null && list.get(0).getAdInfo().rate >= wfSplashAd.getAdInfo().rate) {
                // Reached when the top bid's rate is at least the waterfall rate, so a tie goes to
                // the bid. The waterfall rate then serves as the floor: waterfall 2.0 with bids
                // 3.0 and 2.5 makes 2.5 the runner-up.
                double secondRewardCpm = wfSplashAd.getAdInfo().rate;
                UnionSplashAd runnerUp = null;
                if (list.size() >= 2 && (secondRewardCpm < list.get(1).getAdInfo().rate)) {
                    runnerUp = list.get(1);
                } else {
                    runnerUp = wfSplashAd;
                }
                if (list.get(0).getAdInfo() != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            if ("bigo".equals(list.get(i).getAdInfo().source)) {
                                BigoAdHelper.sendWinNotification(slotId, list.get(0), runnerUp);
                            } else {
                            }
                        } else {
                            if ("bigo".equals(list.get(i).getAdInfo().source)) {
                                BigoAdHelper.sendLossNotification(slotId, list.get(0), list.get(i));
                            } else {

                            }
                        }
                    }
                }
                return list.get(0);
            } else if (list.get(0) != null && list.get(0).getAdInfo().rate < wfSplashAd.getAdInfo().rate) {
                // Every bigo bid in the list gets a loss notice through BigoAdHelper.
                for (int i = 0; i < list.size(); i++) {
                    if ("bigo".equals(list.get(i).getAdInfo().source)) {
                        BigoAdHelper.sendLossNotification(slotId, wfSplashAd, list.get(i));
                    }
                }
                // The waterfall ad wins only when the top bid's rate is strictly lower.
                return wfSplashAd;
            }
        } catch (Exception e) {

        }
        // Also reached when the top list entry is null, because neither rate branch applies then.
        return wfSplashAd;
    }
}
