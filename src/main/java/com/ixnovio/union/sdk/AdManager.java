/*
 * Routes banner, draw-video, feed, reward-video and splash requests to the ad sources named in the
 * ADX manager's per-slot config, and keeps loaded ads in static maps keyed by slot id. Banner,
 * feed and draw-video loads serve cached ads first, then start a fetch that refills the same queue
 * for later calls. Reward-video and splash loads first try a cached waterfall or bidding ad, then
 * fall back to live requests. Splash loads can fan out over a thread pool, gather results in
 * CPM-sorted caches and answer once, on the main thread, when all sources report or a timeout
 * fires.
 */
package com.ixnovio.union.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdTypeInfo;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.union.sdk.adapter.BidInfo;
import com.ixnovio.union.sdk.adapters.BigoAdHelper;
import com.ixnovio.union.sdk.adapters.H5mbAdLoader;
import com.ixnovio.union.sdk.adapters.MaxAdHelper;
import com.ixnovio.union.sdk.adapters.PangleAdLoader;
import com.ixnovio.union.sdk.bidding.AdCacheChecker;
import com.ixnovio.union.sdk.bidding.BiddingAdSelector;
import com.ixnovio.union.sdk.bidding.BiddingRewardCache;
import com.ixnovio.union.sdk.loader.AdCpmComparator;
import com.ixnovio.union.sdk.loader.AdLoadTask;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;
import com.ixnovio.union.sdk.loader.MainHandler;
import com.ixnovio.union.sdk.loader.RequestThrottle;
import com.ixnovio.union.sdk.loader.WaterfallRewardLoader;
import com.ixnovio.union.sdk.loader2.AdChain;
import com.ixnovio.union.sdk.loader2.SingleSourceSplash;
import com.ixnovio.union.sdk.loader2.SourceChain;
import com.ixnovio.union.sdk.loader2.SplashWaterfall;
import com.ixnovio.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Used as a singleton through get(). The caches are static, so every caller in the process shares
 * them, while splashLoaded and the handlers belong to the one instance.
 */
public class AdManager implements UnionAdManager {
    public static int loadCount = 0;
    public static int requestCount = 0;
    /**
     * Counts toward the showGap of a cached liquid reward ad. showCachedRewardVideo shows that ad
     * only once this value is at least the gap and the gap is positive, and then resets it to 0.
     */
    public static int liquidShowCount = 0;
    /**
     * Per-slot queue of feed ads. loadFeedAd creates an empty list on first use, takes ads from
     * its head and passes the same list to the source fetch so that new ads land in it.
     */
    private static Map<Long, List<UnionFeedAd>> feedAdCache = new ConcurrentHashMap<>();
    private static Map<Long, List<UnionBannerAd>> bannerAdCache = new ConcurrentHashMap<>();
    private static Map<Long, List<UnionDrawVideoAd>> drawVideoAdCache = new ConcurrentHashMap<>();

    /**
     * Waterfall splash ads per slot. The concurrent splash load appends to this list and re-sorts
     * it with AdCpmComparator after each insert, and showCachedWfSplash serves and then removes
     * the head entry.
     */
    public static Map<Long, List<UnionSplashAd>> wfSplashAdCache = new ConcurrentHashMap<>();
    /**
     * Bidding splash ads per slot. The bidding callbacks of both the serial and the concurrent
     * splash loads append to this list and keep it sorted with AdCpmComparator.
     */
    public static Map<Long, List<UnionSplashAd>> splashAdCache = new ConcurrentHashMap<>();

    /**
     * Waterfall reward ads per slot. When the waterfall cache check succeeds,
     * showCachedRewardVideo passes the head of this list to BiddingAdSelector as the waterfall
     * candidate.
     */
    public static Map<Long, List<UnionRewardVideoAd>> wfRewardVideoAdCache = new ConcurrentHashMap<>();
    /**
     * Bidding reward ads per slot. showCachedRewardVideo logs the head of this list before it asks
     * BiddingAdSelector for a pick without a waterfall candidate.
     */
    public static Map<Long, List<UnionRewardVideoAd>> bidRewardVideoAdCache = new ConcurrentHashMap<>();
    /**
     * Liquid reward ads per slot. Only the head is considered for showing, and the whole list is
     * cleared once it has been shown.
     */
    public static Map<Long, List<UnionRewardVideoAd>> liquidRewardVideoAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoAdCacheExtra = new ConcurrentHashMap<>();
    public static Map<Long, List<BidInfo>> sourceAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionAdSlot>> slotCache = new ConcurrentHashMap<>();
    /**
     * Guard for fetchSplashAdsConcurrently. It is false while a concurrent splash load may still
     * answer and true once an answer has been sent. It is an instance field on the singleton, so
     * all concurrent loads share it.
     */
    boolean splashLoaded = false;
    /**
     * Main-thread handler shared by every splash load for its timeout runnable and its final
     * picks. Clearing it with removeCallbacksAndMessages(null) drops all pending tasks on it, not
     * only those of the current load.
     */
    Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both preloaders are driven from preLoadWfVideoAd, which posts one task to each preloader's
     * handler with the same delay.
     */
    private WaterfallRewardLoader waterfallPreloader = new WaterfallRewardLoader();
    private MainHandler videoPreloader = new MainHandler();

    /**
     * Returns the single instance held by SingletonHolder. The JVM initialises that holder class,
     * and so creates the instance, once, on the first call.
     */
    public static AdManager get() {
        return SingletonHolder.instance;
    }

    /**
     * Requests banner ads straight from the Max helper and passes the listener through, so results
     * from here never go through bannerAdCache. A null slot is reported to the listener as error
     * -1, and nothing is requested.
     */
    public void fetchBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener) {
        if (slot == null){
            if (listener != null){
                listener.onError(-1,"Banner广告请求配置为空");
            }
            return;
        }
        // The source picked by the ADX manager is only logged. The source that is reported, stored
        // on the slot and loaded from is fixed to "mx".
        String chosenSource = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        String source = "mx";
        AdLog.d("fetchBannerAd chosenSource: " + chosenSource + " -> " + source);
        AdEventReporter.reportSlot(slot, source);  // 上报广告位数据

        // A unit id already on the slot is left as it is at this step. An empty one is looked up
        // for this slot id and "mx".
        if (TextUtils.isEmpty(slot.getUnitId()))
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
        slot.setSource(source);

        slot.setUnitId("YOUR_MAX_BANNER_UNIT_ID");

        AdLog.d("banner source: " + source + " unitId: " + slot.getUnitId());
        MaxAdHelper.loadBannerAd(slot,listener,"");
    }

    /**
     * Returns one cached banner ad for the slot, or null when the queue is empty or the slot is
     * null. It starts a refill when at most one ad is left after taking. The refill's ads are
     * appended to the same list, so they only reach callers on later calls. Example: with 3
     * cached, one is returned and 2 remain, so no fetch starts; with 2 cached, 1 remains and a
     * fetch starts.
     */
    @Override
    public UnionBannerAd loadBannerAd(UnionAdSlot slot) {
        if (slot == null){
            return null;
        }
        // Creating the list up front means the refill callback below always has a list object to
        // append into.
        if (!bannerAdCache.containsKey(slot.getSlotId())) {
            List<UnionBannerAd> warp = new ArrayList<>();
            bannerAdCache.put(slot.getSlotId(), warp);
        }
        if (bannerAdCache.containsKey(slot.getSlotId())) {
            final List<UnionBannerAd> cache = bannerAdCache.get(slot.getSlotId());
            UnionBannerAd result = null;
            if (cache != null && cache.size() > 0) {
                // Ads are served from the head, so the oldest cached ad goes out first.
                result = cache.remove(0);
                AdLog.d("AdManager_Banner 缓存中有" + slot.getSlotId() + "size: " + cache.size());
            }

            // This check also runs when no ad was returned, so an empty queue starts a fetch and
            // the call still returns null.
            if (cache.size() <= 1) {
                fetchBannerAd(slot, new UnionBannerAd.UnionBannerAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        AdLog.d("AdManager_Banner 缓存中无" + code + ", " + message);

                    }

                    @Override
                    public void onLoad(List<UnionBannerAd> ads) {
                        // Appends to the list captured before the fetch, which is the list stored
                        // in bannerAdCache for this slot, so later loadBannerAd calls can take
                        // these ads.
                        if (cache != null) {
                            cache.addAll(ads);
                            AdLog.d("AdManager_Banner 缓存中有" + cache.size());
                        }
                    }
                });
            }
            return result;
        }

        return null;
    }


    /**
     * Delivers up to slot.getAdCount() cached draw-video ads to the listener and tops the queue up
     * from the source when fewer than that remain. Nothing is taken from the cache when the
     * listener is null, though a refill can still start.
     */
    @Override
    public void loadDrawVideoAd(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        if (slot == null){
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空 ");
            }
            return;
        }
        if (!drawVideoAdCache.containsKey(slot.getSlotId())) {
            List<UnionDrawVideoAd> warp = new ArrayList<>();
            drawVideoAdCache.put(slot.getSlotId(), warp);
        }
        List<UnionDrawVideoAd> result = new ArrayList<>();
        if (drawVideoAdCache.containsKey(slot.getSlotId())) {
            List<UnionDrawVideoAd> cache = drawVideoAdCache.get(slot.getSlotId());
            if (cache != null && cache.size() > 0) {
                if (listener != null) {
                    // Takes the smaller of the queue size and the requested count. Example: an
                    // adCount of 3 with 5 cached delivers 3 and leaves 2. Because 2 is below 3, a
                    // refill into the cache list starts below.
                    int count = cache.size() > slot.getAdCount() ? slot.getAdCount() : cache.size();
                    for (int i = 0; i < count; i++) {
                        result.add(cache.remove(0));
                    }
                    listener.onLoad(result);
                    AdLog.d("TEST_DRAW_VIDEO_CACHE 缓存中有" + slot.getSlotId() + "有 : " + result.size());
                }
            }

            // The listener is handed to the refill only when nothing was delivered here; otherwise
            // the refill fills the cache list.
            if (cache.size() < slot.getAdCount()) {
                // 融合SDK 拉取广告
                fetchDrawVideoAdBySource(slot, cache, result.isEmpty() ? listener : null);
            }

            // This check runs after the refill call returns. When the queue was empty and nothing
            // was delivered, the listener gets error -1, unless the refill has already added ads
            // to the list by then.
            if (cache.size() == 0 && result.isEmpty() && listener != null) {
                listener.onError(-1, "当前小视频广告缓存队列为空");
            }
        } else {
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空 ");
            }
        }

    }

    /**
     * Bypasses the queue: a null cache list and the caller's listener go straight to the source
     * fetch.
     */
    @Override
    public void loadDrawVideoAdAsync(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        // 异步加载不经过缓存
        fetchDrawVideoAdBySource(slot, null, listener);
    }

    /**
     * Returns the head of the slot's feed queue, or null when the queue is empty or the slot is
     * null, and refills the queue when fewer than 2 ads remain. The refill gets the queue list and
     * no listener, so fetched ads wait in the queue for a later call. Example: with 2 cached, one
     * is returned and 1 remains, which starts a refill; with 3 cached, 2 remain and no refill
     * starts.
     */
    @Override
    public UnionFeedAd loadFeedAd(UnionAdSlot slot) {
        if (slot == null)
            return null;
        if (!feedAdCache.containsKey(slot.getSlotId())) {
            List<UnionFeedAd> warp = new ArrayList<>();
            feedAdCache.put(slot.getSlotId(), warp);
        }
        UnionFeedAd result = null;
        if (feedAdCache.containsKey(slot.getSlotId())) {
            List<UnionFeedAd> cache = feedAdCache.get(slot.getSlotId());
            if (cache != null && cache.size() > 0) {
                result = cache.remove(0);
                AdLog.d("AdLoadTest slot = " + slot.getSlotId() + " loadFeedAd " + " 缓存中有" + cache.size());
            } else {
                result = null;
            }

            if (cache.size() < 2) {
                // 融合SDK 拉取广告
                fetchFeedAdBySource(slot, cache, null);
            }
        }
        return result;
    }

    /**
     * Skips the feed queue: the listener and a null cache list go straight to fetchFeedAdBySource.
     */
    @Override
    public void loadFeedAdAsync(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        fetchFeedAdBySource(slot, null, listener);
        // 异步加载不经过缓存
    }


    /**
     * Answers from a cached reward ad when waterfall mode is on and the slot has a usable first
     * waterfall source; otherwise it sends a live request. The live request uses the source the
     * ADX manager chooses, that source's unit id and wait time, and a SourceChain over the same
     * slot and listener for fallback.
     */
    @Override
    public void loadRewardVideoAd(final UnionAdSlot slot, String from, final UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(-1,"激励视频广告请求配置为空");
            }
            return;
        }

        boolean waterfullEnable = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        boolean cacheApply = false;
        AdLog.d("AdRequest 激励瀑布流兜底处理  waterfullEnable : " + waterfullEnable);
        if (waterfullEnable) {
            List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
            // A cached ad is tried only when the first waterfall source entry has a non-empty slot
            // id. A null or empty list skips the cache.
            if (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSlotId())) {
                cacheApply = true;
                boolean hasShown = showCachedRewardVideo(slot, listener);
                if (hasShown) {
                    return;
                }
            }
        }
        // wf_switch records the path taken: "0" when a waterfall cache was eligible but had
        // nothing to show, and "1" when waterfall mode is off or the slot has no usable waterfall
        // source.
        slot.setWf_switch(cacheApply ? "0" : "1");
        String chosenRef = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());

        AdLog.d("AdRequest AdManager chosenRef: " + cacheApply + "  " + chosenRef);
        slot.setSource(chosenRef);
        // The unit id is replaced here from config every time, overriding any value the caller set
        // on the slot.
        slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), chosenRef));
        slot.setWait_time(AdTool.getAdTool().getAdxManager().getUnitWaitTime(slot.getSlotId(), chosenRef));
        AdRequestDispatcher.loadAd(slot, listener, new SourceChain(slot, chosenRef, listener), false, from);
    }


    /**
     * 开屏广告数据+竞价广告数据存在时
     */
    @Override
    public void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final long timeout) {
        // 配置检查
        if (slot == null) {
            if (listener != null) {
                listener.onError(-1,"开屏广告请求配置为空");
            }
            return;
        }
        // Tries four paths in order, and the first one that applies returns. They are: a cached
        // waterfall splash ad; serial mode, which races background bidding sources against the
        // first waterfall source and a timeout; concurrent bidding when the slot has bidding
        // sources; and finally one strategy-chosen source. A null slot is reported as error -1.
        boolean waterfullEnable = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        boolean cacheApply = false;
        AdLog.d("开屏瀑布流兜底处理  waterfullEnable : " + waterfullEnable);
        // 瀑布流逻辑
        if (waterfullEnable) {
            List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
            // Same gate as for reward video: only a non-empty slot id on the first waterfall
            // source lets showCachedWfSplash serve the slot. When it serves nothing, cacheApply
            // stays true for the strategy path below.
            if (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSlotId())) {
                cacheApply = true;
                boolean hasShown = showCachedWfSplash(slot, listener);
                AdLog.d("hasCachedAd:" + hasShown);
                if (hasShown) {
                    return;
                }
            }
        }

        // 竞价瀑布流逻辑
        boolean isSerial = AdTool.getAdTool().getAdxManager().isSerial();
        AdLog.d("REPORT_CACHE  LOAD_SPLASH_AD isSerial: " + isSerial);
        // Serial mode. Bidding sources only fill splashAdCache in the background. The first
        // waterfall source carries the request, and the full waterfall list goes along as a
        // SplashWaterfall chain. The first of the waterfall outcome or the timeout answers the
        // caller, guarded by answered.
        if (isSerial) {
            List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.BiddingSource> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
            List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
            final AtomicInteger successCount = new AtomicInteger();
            // Set by the first answer to the caller, from the waterfall or the timeout, so that a
            // later one is not delivered as well.
            final AtomicBoolean answered = new AtomicBoolean();
            // Example: 2 bidding sources and 3 waterfall sources give 5 threads. With no waterfall
            // list, only the bidding count is used.
            int bidCount = (bsoList != null) ? bsoList.size() : 0;
            int totalSize = (wfSoList != null) ? (bidCount + wfSoList.size()) : bidCount;
            // One thread per bidding and waterfall source. newFixedThreadPool rejects a size of 0,
            // so a slot without sources still gets one, and then only the timeout answers.
            ExecutorService executor = Executors.newFixedThreadPool(Math.max(totalSize, 1));
            if (bsoList != null) {
                for (int i = 0; i < bsoList.size(); i++) {
                    final AdSetting.AdConfig2.AdSpaceConfig.Waterfall.BiddingSource biddingSource = bsoList.get(i);
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each source works on its own clone, so the per-source unit id,
                                // valid time and wf_switch do not leak into the caller's slot or
                                // into other sources. If the clone or the dispatch throws, the
                                // exception is swallowed and that source produces nothing.
                                final UnionAdSlot newSlot = slot.clone();
                                AdLog.d("REPORT_CACHE  biddingSource: " + biddingSource.getSourceId() + " --> " + biddingSource.getSlotId() + " time: " + timeout);
                                String chosenRef = biddingSource.getSlotId();
                                // wf_switch "2" marks a bidding request. The configured slot id of
                                // the bidding source is used as the unit id.
                                newSlot.setWf_switch("2");
                                newSlot.setValid_time(biddingSource.getValidTime());
                                newSlot.setUnitId(chosenRef);
                                // 竞价开屏兜底
                                AdTypeInfo adTypeInfo = new AdTypeInfo();
                                adTypeInfo.setSt(newSlot.getSlotType());
                                adTypeInfo.setValid_time(biddingSource.getValidTime());
                                adTypeInfo.setSource(biddingSource.getSourceId());
                                adTypeInfo.setUnitId(chosenRef);
                                // In serial mode, bidding results only fill splashAdCache, sorted
                                // with AdCpmComparator. They never call the caller's listener. The
                                // caller hears from the waterfall listener or from the timeout,
                                // which both read this cache through BiddingAdSelector.
                                dispatchSplashBySource(newSlot, adTypeInfo, new UnionSplashAd.UnionSplashAdListener() {
                                    @Override
                                    public void onError(int code, String message) {
                                        successCount.incrementAndGet();
                                        AdLog.d("REPORT_CACHE SERIAL_SEARCH_CACHE_BID 竞价瀑布流 code: " + code + "===message: " + message);

                                    }

                                    @Override
                                    public void onLoad(final UnionSplashAd ad) {

                                        successCount.incrementAndGet();
                                        AdLog.d("REPORT_CACHE SERIAL_SEARCH_CACHE_BID 竞价成功 " + newSlot.getSource() + "==" + newSlot.getUnitId());
                                        // 竞价缓存
                                        if (!splashAdCache.containsKey(newSlot.getSlotId())) {
                                            // The first ad for a slot creates the list, and later
                                            // ones append to it. Either way, the list is re-sorted
                                            // by CPM after the insert.
                                            List<UnionSplashAd> warp = new ArrayList<>();
                                            warp.add(ad);
                                            splashAdCache.put(newSlot.getSlotId(), warp);
                                        }else {
                                            splashAdCache.get(newSlot.getSlotId()).add(ad);
                                        }
                                        Collections.sort(splashAdCache.get(newSlot.getSlotId()), new AdCpmComparator());
                                        AdLog.d("REPORT_CACHE SERIAL_SEARCH_CACHE_BID 竞价成功 当前size" + splashAdCache.get(newSlot.getSlotId()).size());

                                    }



                                    @Override
                                    public void onTimeout() {
                                        AdLog.d("REPORT_CACHE SERIAL_SEARCH_CACHE_BID 竞价超时 " + newSlot.getUnitId() + "==" + newSlot.getSource());
                                        successCount.incrementAndGet();
                                    }
                                }, null, timeout);
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }
            // The threads end once the submitted sources have run.
            executor.shutdown();

            // 1. 单源兜底
            if (wfSoList != null) {
                // The waterfall request also works on a clone. If cloning or setup throws, no
                // waterfall request is sent and only the timeout answers the caller.
                UnionAdSlot newSlot;
                try {
                    newSlot = slot.clone();
                    // 瀑布流兜底
                    UnionSplashAd.UnionSplashAdListener wfListener = new UnionSplashAd.UnionSplashAdListener() {
                        // Any waterfall outcome first cancels the pending timeout, so the timeout
                        // runnable cannot deliver again afterwards; an outcome after the caller
                        // was answered is dropped. getSerialSplashAd with null then gives the best
                        // cached bidding ad, if any. Otherwise the waterfall's own error code and
                        // message pass through.
                        @Override
                        public void onError(int code, String message) {
                            AdLog.d("REPORT_CACHE SERIAL_SEARCH_CACHE_BID 单源兜底 失败：" + code + "==" + message);
                            // getAndSet ensures that only the first of the three waterfall
                            // outcomes and the timeout reaches the caller, even when they race.
                            if (answered.getAndSet(true)) {
                                return;
                            }
                            timeoutHandler.removeCallbacksAndMessages(null);
                            // 获取单源
                            UnionSplashAd ad = BiddingAdSelector.getSerialSplashAd(newSlot.getSlotId(), null);
                            if (listener != null) {
                                if (ad != null) {
                                    AdLog.d("REPORT_CACHE  loadSplash onSucess: " + ad.getAdInfo().toString());
                                    listener.onLoad(ad);
                                } else {
                                    listener.onError(code, message);
                                }
                            }
                        }

                        @Override
                        public void onLoad(UnionSplashAd ad) {
                            if (answered.getAndSet(true)) {
                                return;
                            }
                            timeoutHandler.removeCallbacksAndMessages(null);
                            // On a waterfall success, the waterfall ad itself is passed to the
                            // selector, and the ad it returns is the one delivered to the caller.
                            UnionSplashAd selectedAd = BiddingAdSelector.getSerialSplashAd(newSlot.getSlotId(), ad);
                            if (listener != null) {
                                AdLog.d("REPORT_CACHE  loadSplash onSucess: " + selectedAd.getAdInfo().source + "==" + selectedAd.getAdInfo().rate);
                                listener.onLoad(selectedAd);
                            }
                        }

                        @Override
                        public void onTimeout() {
                            AdLog.d("REPORT_CACHE SERIAL_SEARCH_CACHE_BID 单源兜底 超时 " + newSlot.getSource() + "==" + newSlot.getUnitId());
                            if (answered.getAndSet(true)) {
                                return;
                            }
                            timeoutHandler.removeCallbacksAndMessages(null);
                            // 获取单源
                            UnionSplashAd ad = BiddingAdSelector.getSerialSplashAd(newSlot.getSlotId(), null);
                            if (listener != null) {
                                if (ad != null) {
                                    AdLog.d("REPORT_CACHE  loadSplash onSucess: " + ad.getAdInfo().source + "==" + ad.getAdInfo().rate);
                                    listener.onLoad(ad);
                                } else {
                                    listener.onTimeout();
                                }
                            }
                        }
                    };
                    AdLog.d("AdWf SERIAL_SEARCH_CACHE_BID 单源兜底 挂载l " + timeout);
                    // Only the first source order is dispatched directly. The full list is handed
                    // to SplashWaterfall, which the source loader receives as its next chain, with
                    // the same listener and timeout.
                    if (wfSoList.size() != 0) {
                        AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder sourceOrder = wfSoList.get(0);
                        String chosenRef = sourceOrder.getSlotId();
                        newSlot.setWf_switch("1");
                        newSlot.setValid_time(sourceOrder.getValidTime());
                        newSlot.setSource(sourceOrder.getSourceId());
                        newSlot.setUnitId(chosenRef);
                        AdTypeInfo adTypeInfo = new AdTypeInfo();
                        adTypeInfo.setSt(newSlot.getSlotType());
                        adTypeInfo.setUnitId(chosenRef);
                        adTypeInfo.setSource(sourceOrder.getSourceId());
                        adTypeInfo.setValid_time(sourceOrder.getValidTime());
                        try {
                            // mpCode is parsed as the CPM. Example: "12.5" sets a CPM of 12.5. A
                            // missing or non-numeric value throws, is logged, and leaves the CPM
                            // unset on adTypeInfo.
                            adTypeInfo.setCpm(Double.parseDouble(sourceOrder.getMpCode()));
                        } catch (Exception e) {
                            AdLog.d("REPORT_CACHE mpcode ==   " + e.getMessage());
                        }
                        // 单源兜底
                        dispatchSplashBySource(newSlot, adTypeInfo, wfListener, new SplashWaterfall(newSlot, wfSoList, wfListener, timeout), timeout);
                    }
                } catch (Exception ex) {

                }
            }

            // After timeout ms the runnable picks from the bidding cache: it calls onLoad if an ad
            // exists, otherwise onTimeout. It does not run if a waterfall callback cleared the
            // handler first, and once it has run, later waterfall callbacks deliver nothing.
            // 2. 超时处理
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Uses the same flag as the waterfall listener, so if a waterfall outcome has
                    // already answered, this run delivers nothing.
                    if (answered.getAndSet(true)) {
                        return;
                    }
                    try {
                        AdLog.d("REPORT_CACHE SERIAL_SEARCH_CACHE_BID 超时 瀑布流兜底个数：" + (wfSoList != null ? wfSoList.size() : 0) + "====竞价个数：" + (bsoList != null ? bsoList.size() : 0));
                        // 竞价超时逻辑
                        UnionSplashAd ad = BiddingAdSelector.getSerialSplashAd(slot.getSlotId(), null);
                        if (ad != null) {
                            AdLog.d("REPORT_CACHE 最终选取价格：" + ad.getAdInfo().rate + "source：" + ad.getAdInfo().source);
                        }
                        if (listener != null && ad != null) {
                            listener.onLoad(ad);
                        }
                        if (listener != null && ad == null) {
                            listener.onTimeout();
                        }
                    } catch (Exception ex) {

                    }
                }
            }, timeout);
            // The serial path ends here. The caller is answered later, from a callback or from the
            // timeout.
            return;
        }


        // 1. 判断是否存在竞价源
        List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.BiddingSource> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
        // Non-serial mode with at least one bidding source: fetchSplashAdsConcurrently requests
        // every bidding and waterfall source at once, and this method returns without waiting.
        if (bsoList != null && bsoList.size() > 0) {
            try {
                AdLog.d("AdRequest LOAD_SPLASH_AD_Bidding|LOAD_SPLASH_AD 源数量 " + bsoList.size());
                AdLog.d("AdRequest SERIAL_SEARCH_CACHE_BID|CACHE_BID|LOAD_SPLASH_AD 源初始化 " + slot.getSource() + "==" + slot.getUnitId() + "===l" + timeout);
                // The slot is reported with the source already on it, before any per-source clone
                // is made.
                AdEventReporter.reportSlot(slot, slot.getSource());  // 上报广告位数据
                fetchSplashAdsConcurrently(slot, listener, timeout);
                return;
            } catch (Exception ex) {
                AdLog.d("AdRequest LOAD_SPLASH_AD_Bidding|LOAD_SPLASH_AD err: " + ex.getMessage());
                return;
            }
        }

        // 策略轮询逻辑
        String chosenRef = "";
        // Strategy path: the ADX manager picks one source entry for the slot. A null entry is
        // reported to the listener as error -1.
        AdTypeInfo adTypeInfo = AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slot.getSlotId());
        if (adTypeInfo == null) {
            listener.onError(-1,"开屏广告请求配置为空");
        } else {
            chosenRef = adTypeInfo.getSource();
            String unitId = adTypeInfo.getUnitId();
            AdLog.d("AdRequest chosenSource: " + chosenRef + " sort: " + unitId);
            // This mapping is the reverse of the reward path: "1" when a waterfall cache was
            // eligible but missed, and "0" otherwise.
            slot.setWf_switch(cacheApply ? "1" : "0");
            slot.setCpm(adTypeInfo.getCpm());
            slot.setWf_sort(adTypeInfo.getWf_sort() + "");
            slot.setValid_time(adTypeInfo.getValid_time());
            slot.setSlotType(adTypeInfo.getSt());
            slot.setUnitId(unitId);
            AdEventReporter.reportSlot(slot, chosenRef);
            // The slot itself, not a clone, is passed on, with SingleSourceSplash as the next link
            // for the same listener and timeout.
            dispatchSplashBySource(slot, adTypeInfo, listener, new SingleSourceSplash(slot, listener, timeout), timeout);
        }
    }

    /**
     * Schedules preloading of reward videos. One task loads the given slot ids, or the configured
     * buffer list when none are given, and a second task runs the waterfall preload for the given
     * list. Both run after the same delay, each on its own handler.
     */
    public void preLoadWfVideoAd(long delay, List<Long> pSlotIdList) {
        // When RequestThrottle says to throttle, nothing is reset or scheduled.
        if (RequestThrottle.shouldThrottle()) {
            return;
        }
        // A negative delay is clamped to 0, so both tasks are posted to run as soon as their
        // handler reaches them.
        if (delay < 0) {
            delay = 0;
        }
        // 重置一下，状态信息
        WaterfallRewardLoader.resetSlots(pSlotIdList);
        // 视频预加载
        final List<Long> slotIdList;
        // The fallback to getSlotIdBuff applies only to the video task. The waterfall task below
        // receives pSlotIdList as given, null included.
        if (pSlotIdList != null && pSlotIdList.size() != 0) {
            slotIdList = pSlotIdList;
        } else {
            slotIdList = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        }
        if (slotIdList != null && slotIdList.size() != 0) {
            // No video task is posted when both the given list and the configured buffer are null
            // or empty.
            videoPreloader.handler.postDelayed(new AdLoadTask(videoPreloader, slotIdList), delay);
        }

        // 激励视频瀑布流预加载
        waterfallPreloader.mainHandler.postDelayed(waterfallPreloader.new PreloadTask(pSlotIdList), delay);
    }


    /**
     * Holder class that gives lazy, thread-safe creation of the single AdManager through Java
     * class initialisation.
     */
    static final class SingletonHolder {
        private static AdManager instance = new AdManager();
    }

    /**
     * 拉取开屏广告
     *
     * @param slot           广告位配置
     * @param typeInfo       广告源信息
     * @param splashListener 监听
     * @param next           后续加载链，可为空
     * @param timeout        超时时间
     */
    static void dispatchSplashBySource(final UnionAdSlot slot, final AdTypeInfo typeInfo, final UnionSplashAd.UnionSplashAdListener splashListener, AdChain next, long timeout) {
        // Sends one splash request to the SDK named by typeInfo's source, compared
        // case-insensitively. First it copies the CPM, waterfall sort and valid time from typeInfo
        // onto the slot and stamps the request start time. Only the Pangle and Bigo loaders
        // receive the next chain; the Max helper gets just the slot and listener, and only Pangle
        // gets the timeout. Any other source is reported as error 60002, both to the listener and
        // to AdEventReporter.
        String chosenSource = typeInfo.getSource();
        String unitId = typeInfo.getUnitId();
        slot.setCpm(typeInfo.getCpm());
        slot.setWf_sort(typeInfo.getWf_sort() + "");
        slot.setValid_time(typeInfo.getValid_time());

        AdLog.d("AdRequest dispatchSplashBySource chosenSource: " + chosenSource + "==" + unitId);
        // Only fills an empty unit id. Callers that already set one on the slot, as the splash
        // paths do, keep it.
        if (TextUtils.isEmpty(slot.getUnitId())) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), chosenSource));
        }
        //记录请求开始时间
        slot.setStartFetchTime(System.currentTimeMillis());
        if ("mx".equalsIgnoreCase(chosenSource)) {
            MaxAdHelper.loadSplashAd(slot, splashListener);
        } else if ("pgl".equalsIgnoreCase(chosenSource)) {
            // For Pangle, the app id is looked up under the "pgl" key, and the unit id is set to
            // typeInfo's value whatever the slot held.
            String appId = AdUnionTool.getAdTool().getAppId("pgl");
            slot.setAppId(appId);
            slot.setUnitId(unitId);
            PangleAdLoader.loadSplashAd(slot, splashListener, next, "", timeout);
        } else if ("bigo".equalsIgnoreCase(chosenSource)) {
            BigoAdHelper.requestSplashAd(slot, splashListener, next, "", false);
        } else {
            if (splashListener != null) {
                splashListener.onError(60002, "Max open 不支持广告源：" + chosenSource);
            }
            AdEventReporter.reportError(slot.getSlotId(), chosenSource, 60002, chosenSource + "SDK_NOT_SUPPORT");
            AdLog.d("不支持广告源：" + chosenSource);
        }
    }

    // 并发加载多个开屏广告
    private void fetchSplashAdsConcurrently(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        // Requests every bidding and waterfall source of the slot at once, on a fixed pool with
        // one thread per source. Each callback, whether success, error or timeout, increments
        // successCount. Each callback that finds the count at or above totalSize posts a pick to
        // timeoutHandler, and the pick delivers the selected ad unless an answer has already gone
        // out. A timeout runnable posted for after timeout ms covers sources that never answer.
        // Called only when the slot has at least one bidding source.
        List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.BiddingSource> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
        List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());

        // 计数器，用于跟踪已完成的广告请求数量
        final AtomicInteger successCount = new AtomicInteger();
        // 创建线程池
        int bidCount = bsoList.size();
        // Example: 2 bidding sources and 1 waterfall source give a totalSize of 3, so the pick is
        // posted from the third callback to arrive. Because the caller only gets here with a
        // non-empty bidding list, the pool size is at least 1.
        final int totalSize = (wfSoList != null) ? (bidCount + wfSoList.size()) : bidCount;
        // splashLoaded is reset for each concurrent splash load. Together with the checks below,
        // it ensures only the first of the all-done pick and the timeout delivers onLoad. Since
        // AdManager is a singleton, a new load resets the flag for any load still running.
        splashLoaded = false;
        // A fixed pool of totalSize threads runs all requests in parallel. The shutdown below lets
        // the threads end once their tasks finish, without cancelling those tasks.
        ExecutorService executor = Executors.newFixedThreadPool(totalSize);
        if (bsoList != null) {
            for (int i = 0; i < bsoList.size(); i++) {
                final int index = i;
                // The source entry is read before the task is submitted, so each task keeps its
                // own entry even though the loop variable moves on.
                final AdSetting.AdConfig2.AdSpaceConfig.Waterfall.BiddingSource biddingSource = bsoList.get(index);

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // If cloning or dispatch throws, the exception is swallowed and this
                        // source never calls back. successCount then cannot reach totalSize, and
                        // only the timeout runnable delivers a result.
                        try {
                            final UnionAdSlot newSlot = slot.clone();
                            AdLog.d("AdRequest CACHE_BID_Receive biddingSource: " + biddingSource.getSourceId() + " --> " + biddingSource.getSlotId() + " time: " + timeout);
                            String chosenRef = biddingSource.getSlotId();
                            newSlot.setWf_switch("2");
                            newSlot.setValid_time(biddingSource.getValidTime());
                            newSlot.setUnitId(chosenRef);
                            // 竞价开屏兜底
                            AdTypeInfo adTypeInfo = new AdTypeInfo();
                            adTypeInfo.setSt(newSlot.getSlotType());
                            adTypeInfo.setValid_time(biddingSource.getValidTime());
                            adTypeInfo.setSource(biddingSource.getSourceId());
                            adTypeInfo.setUnitId(chosenRef);
                            dispatchSplashBySource(newSlot, adTypeInfo, new UnionSplashAd.UnionSplashAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    // Errors count toward completion just like successes, so the
                                    // pick runs once every source has answered in any way.
                                    successCount.incrementAndGet();
                                    AdLog.d("AdRequest CACHE_BID_Receive -竞价瀑布流 code: " + code + "===message: " + message);
                                    // 检查是否所有线程都已完成
                                    final long slotId = newSlot.getSlotId();

                                    // Uses >= rather than ==, so a callback that arrives after the
                                    // count reached totalSize also posts a pick. splashLoaded
                                    // stops such a second pick from delivering.
                                    if (successCount.get() >= totalSize) {
                                        Handler handler = timeoutHandler;
                                        if (handler != null) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // The pick runs on the main thread, where
                                                        // splashLoaded is also set, and receives the current
                                                        // value of the flag. When the selector returns null,
                                                        // nothing is delivered here and the timeout runnable
                                                        // stays pending, so the caller later gets onTimeout.
                                                        final UnionSplashAd selectedAd = BiddingAdSelector.getThirdBiddingSplashAd(slotId, splashLoaded);
                                                        if (listener != null && selectedAd != null && !splashLoaded) {
                                                            // Cancels the pending timeout before delivering, so
                                                            // the caller does not also get onTimeout from this
                                                            // load.
                                                            timeoutHandler.removeCallbacksAndMessages(null);
                                                            splashLoaded = true;
                                                            AdLog.d("CACHE_BID_Receive loadSplashAds: slotId: " + slotId + " select source:  " + selectedAd.getAdInfo().source);
                                                            listener.onLoad(selectedAd);
                                                        }
                                                    } catch (Exception e) {
                                                        AdLog.d("REPORT_CACHE  获取最终兜底出现问题 :" + e.getMessage());
                                                    }
                                                }
                                            });
                                        }

                                    }
                                }

                                @Override
                                public void onLoad(final UnionSplashAd ad) {

                                    // The count rises before the ad is cached, but the pick is
                                    // posted only after the insert below, on this same thread, so
                                    // the posted pick can see this ad.
                                    successCount.incrementAndGet();
                                    AdLog.d("AdRequest CACHE_BID_Receive -竞价成功" + newSlot.getSource() + "==" + newSlot.getUnitId());
                                    // 更新 splashAdCache
                                    if (!splashAdCache.containsKey(newSlot.getSlotId())) {
                                        List<UnionSplashAd> warp = new ArrayList<>();
                                        warp.add(ad);
                                        splashAdCache.put(newSlot.getSlotId(), warp);
                                    } else {
                                        splashAdCache.get(newSlot.getSlotId()).add(ad);
                                    }

                                    // 按价格排序
                                    Collections.sort(splashAdCache.get(newSlot.getSlotId()), new AdCpmComparator());

                                    // 记录日志
                                    AdLog.d("AdRequest CACHE_BID_Receive -竞价成功 当前size" + splashAdCache.get(newSlot.getSlotId()).size());

                                    final long slotId = newSlot.getSlotId();

                                    // 检查是否所有线程都已完成
                                    if (successCount.get() >= totalSize) {
                                        Handler handler = timeoutHandler;
                                        if (handler != null) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        final UnionSplashAd selectedAd = BiddingAdSelector.getThirdBiddingSplashAd(slotId, splashLoaded);
                                                        if (listener != null && selectedAd != null && !splashLoaded) {
                                                            timeoutHandler.removeCallbacksAndMessages(null);
                                                            splashLoaded = true;
                                                            AdLog.d("CACHE_BID_Receive loadSplashAds: slotId: " + slotId + " select source:  " + selectedAd.getAdInfo().source);
                                                            listener.onLoad(selectedAd);
                                                        }
                                                    } catch (Exception e) {
                                                        AdLog.d("REPORT_CACHE  获取最终兜底出现问题 :" + e.getMessage());
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onTimeout() {
                                    AdLog.d("AdRequest CACHE_BID_Receive CACHE_BID_Receive -竞价超时 " + newSlot.getUnitId() + "==" + newSlot.getSource());
                                    // Source timeouts also count toward completion.
                                    successCount.incrementAndGet();
                                    final long slotId = newSlot.getSlotId();
                                    if (successCount.get() >= totalSize) {
                                        Handler handler = timeoutHandler;
                                        if (handler != null) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        final UnionSplashAd selectedAd = BiddingAdSelector.getThirdBiddingSplashAd(slotId, splashLoaded);
                                                        if (listener != null && selectedAd != null && !splashLoaded) {
                                                            timeoutHandler.removeCallbacksAndMessages(null);
                                                            splashLoaded = true;
                                                            AdLog.d("CACHE_BID_Receive loadSplashAds: slotId: " + slotId + " select source:  " + selectedAd.getAdInfo().source);
                                                            listener.onLoad(selectedAd);
                                                        }
                                                    } catch (Exception e) {
                                                        AdLog.d("REPORT_CACHE  获取最终兜底出现问题 :" + e.getMessage());
                                                    }
                                                }
                                            });
                                        }

                                    }
                                }

                            }, null, timeout);
                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }

        if (wfSoList != null) {
            for (int i = 0; i < wfSoList.size(); i++) {
                final int index = i;
                // Waterfall sources run alongside the bidding ones. Unlike the bidding tasks, each
                // of these reads its entry from wfSoList inside the task, using the captured
                // index.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final UnionAdSlot newSlot = slot.clone();
                            AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder biddingSource = wfSoList.get(index);
                            AdLog.d("AdRequest CACHE_BID_Receive biddingSource: " + biddingSource.getSourceId() + " --> " + biddingSource.getSlotId() + " time: " + timeout);
                            String chosenRef = biddingSource.getSlotId();
                            // Waterfall requests are tagged "1" and carry a CPM parsed from
                            // mpCode, while bidding requests are tagged "2" and carry no parsed
                            // CPM.
                            newSlot.setWf_switch("1");
                            newSlot.setValid_time(biddingSource.getValidTime());
                            newSlot.setUnitId(chosenRef);
                            AdTypeInfo adTypeInfo = new AdTypeInfo();
                            adTypeInfo.setSt(newSlot.getSlotType());
                            adTypeInfo.setUnitId(chosenRef);
                            adTypeInfo.setSource(biddingSource.getSourceId());
                            adTypeInfo.setValid_time(biddingSource.getValidTime());
                            try {
                                adTypeInfo.setCpm(Double.parseDouble(biddingSource.getMpCode()));
                            } catch (Exception e) {
                                AdLog.d("REPORT_CACHE mpcode ==   " + e.getMessage());
                            }
                            dispatchSplashBySource(newSlot, adTypeInfo, new UnionSplashAd.UnionSplashAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    AdLog.d("AdRequest CACHE_BID_Receive -竞价瀑布流 code: " + code + "===message: " + message);
                                    successCount.incrementAndGet();
                                    final long slotId = newSlot.getSlotId();
                                    // 检查是否所有线程都已完成
                                    if (successCount.get() >= totalSize) {
                                        Handler handler = timeoutHandler;
                                        if (handler != null) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        final UnionSplashAd selectedAd = BiddingAdSelector.getThirdBiddingSplashAd(slotId, splashLoaded);
                                                        if (listener != null && selectedAd != null && !splashLoaded) {
                                                            timeoutHandler.removeCallbacksAndMessages(null);
                                                            splashLoaded = true;
                                                            AdLog.d("CACHE_BID_Receive loadSplashAds: slotId: " + slotId + " select source:  " + selectedAd.getAdInfo().source);
                                                            listener.onLoad(selectedAd);
                                                        }
                                                    } catch (Exception e) {
                                                        AdLog.d("REPORT_CACHE  获取最终兜底出现问题 :" + e.getMessage());
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onLoad(final UnionSplashAd ad) {

                                    // 更新 wfSplashAdCache
                                    if (!wfSplashAdCache.containsKey(newSlot.getSlotId())) {
                                        List<UnionSplashAd> warp = new ArrayList<>();
                                        warp.add(ad);
                                        wfSplashAdCache.put(newSlot.getSlotId(), warp);
                                    } else {
                                        wfSplashAdCache.get(newSlot.getSlotId()).add(ad);
                                    }

                                    // 按价格排序
                                    Collections.sort(wfSplashAdCache.get(newSlot.getSlotId()), new AdCpmComparator());

                                    // Here the ad is cached before the count rises, so by the time
                                    // the total is reached this ad is already in wfSplashAdCache.
                                    successCount.incrementAndGet();
                                    final long slotId = newSlot.getSlotId();

                                    if (successCount.get() >= totalSize) {
                                        Handler handler = timeoutHandler;
                                        if (handler != null) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        final UnionSplashAd selectedAd = BiddingAdSelector.getThirdBiddingSplashAd(slotId, splashLoaded);
                                                        if (listener != null && selectedAd != null && !splashLoaded) {
                                                            timeoutHandler.removeCallbacksAndMessages(null);
                                                            splashLoaded = true;
                                                            AdLog.d("CACHE_BID_Receive loadSplashAds: slotId: " + slotId + " select source:  " + selectedAd.getAdInfo().source);
                                                            listener.onLoad(selectedAd);
                                                        }
                                                    } catch (Exception e) {
                                                        AdLog.d("REPORT_CACHE  获取最终兜底出现问题 :" + e.getMessage());
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onTimeout() {
                                    AdLog.d("AdRequest CACHE_BID_Receive CACHE_BID_Receive -竞价超时 " + newSlot.getUnitId() + "==" + newSlot.getSource());
                                    successCount.incrementAndGet();
                                    final long slotId = newSlot.getSlotId();
                                    // 检查是否所有线程都已完成
                                    if (successCount.get() >= totalSize) {
                                        Handler handler = timeoutHandler;
                                        if (handler != null) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        final UnionSplashAd selectedAd = BiddingAdSelector.getThirdBiddingSplashAd(slotId, splashLoaded);
                                                        if (listener != null && selectedAd != null && !splashLoaded) {
                                                            timeoutHandler.removeCallbacksAndMessages(null);
                                                            splashLoaded = true;
                                                            AdLog.d("CACHE_BID_Receive loadSplashAds: slotId: " + slotId + " select source:  " + selectedAd.getAdInfo().source);
                                                            listener.onLoad(selectedAd);
                                                        }
                                                    } catch (Exception e) {
                                                        AdLog.d("REPORT_CACHE  获取最终兜底出现问题 :" + e.getMessage());
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }

                            }, null, timeout);

                        } catch (Exception ex) {

                        }

                    }
                });
            }
        }
        // The threads end once the submitted sources have run.
        executor.shutdown();

        // 超时处理
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs after timeout ms unless a completed pick cleared the handler first.
                    // onTimeout fires whenever the selector returns null, regardless of
                    // splashLoaded. onLoad fires only if nothing was delivered yet. Either sets
                    // splashLoaded, so a pick after the timeout delivers nothing.
                    UnionSplashAd ad = BiddingAdSelector.getThirdBiddingSplashAd(slot.getSlotId(), splashLoaded);
                    if (listener != null && !splashLoaded && ad != null) {
                        splashLoaded = true;
                        listener.onLoad(ad);
                    }
                    if (listener != null && ad == null) {
                        splashLoaded = true;
                        listener.onTimeout();
                    }

                } catch (Exception ex) {

                }
            }
        }, timeout);
    }

    /**
     * Serves the head of the slot's waterfall splash cache when AdCacheChecker reports a valid
     * cached set, and returns true only when an ad went to the listener. Before delivering, it
     * copies the ad's cache time, waterfall sort and CPM onto the slot, sets wf_switch to "1" and
     * the ad count to 1, and reports the show. A null listener makes it return false without
     * touching the cache.
     */
    private static boolean showCachedWfSplash(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener) {
        if (AdCacheChecker.hasValidCacheSet(slot.getSlotId())) {
            if (listener != null) {
                AdLog.d("REPORT_CACHE  开屏哪里戳：：： onLoad cpm : " + wfSplashAdCache.get(slot.getSlotId()).get(0).getCpm() + " cacheTime :" + wfSplashAdCache.get(slot.getSlotId()).get(0).getCacheTime() + " wf " + wfSplashAdCache.get(slot.getSlotId()).get(0).getWfSort());
                UnionSplashAd unionSplashAd = wfSplashAdCache.get(slot.getSlotId()).get(0);
                if (unionSplashAd == null) {
                    return false;
                }
                slot.setCache_time(unionSplashAd.getCacheTime());
                slot.setWf_switch("1");
                slot.setWf_sort(unionSplashAd.getWfSort());
                // The CPM is stored as text on the ad. Example: "3.2" sets 3.2 on the slot. An
                // empty value is skipped, and an unparseable one is logged, leaving the slot's
                // previous CPM.
                if (!TextUtils.isEmpty(unionSplashAd.getCpm())) {
                    try {
                        slot.setCpm(Double.parseDouble(unionSplashAd.getCpm()));
                    } catch (Exception e) {
                        AdLog.d("REPORT_CACHE mpcode ==   " + e.getMessage());
                    }
                }
                slot.setAdCount(1);
                AdLog.d(unionSplashAd.source());
                AdEventReporter.reportShow(unionSplashAd.getAdInfo());

                // Delivery happens before removal, so the listener receives the ad while it is
                // still at the head of the list. The removal uses the list for the ad's own slot
                // id.
                listener.onLoad(unionSplashAd);
                wfSplashAdCache.get(unionSplashAd.getAdInfo().slotId).remove(0);
                return true;
            }
        }
        return false;
    }

    /**
     * 通过广告源加载广告
     *
     * @param slot     广告配置
     * @param feedAds  缓存队列，如果不为空，则广告直接入缓存队列做预加载
     * @param listener 监听
     */
    private static void fetchFeedAdBySource(final UnionAdSlot slot, final List<UnionFeedAd> feedAds, final UnionFeedAd.UnionFeedAdListener listener) {
        // Fetches feed ads through the H5 loader when the slot is set to use liquid ads only, or
        // when the ADX manager picks the "adx" source. Any other source is reported as error
        // 60002, and a null slot gives error -1.
        if (slot == null) {
            if (listener != null) {
                listener.onError(-1,"信息流广告请求配置为空");
            }
            return;
        }

        // 兼容只使用h5广告设置
        if (slot.isUseLiquidOnly()) {
            // Liquid-only slots skip source selection and reporting and go straight to the H5
            // loader.
            H5mbAdLoader.loadFeedAds(slot, feedAds, listener);
            return;
        }

        String chosenSource = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        // 统计源转化上报
        AdEventReporter.reportSlot(slot, chosenSource);
        if ("adx".equalsIgnoreCase(chosenSource)) {
            // A count of 0 is replaced with the slot's configured fetch count before loading. Any
            // non-zero count the caller set is kept.
            if (slot.getAdCount() == 0)
                slot.setAdCount(AdTool.getAdTool().getAdxManager().getFetchCount(slot.getSlotId()));

            H5mbAdLoader.loadFeedAds(slot, feedAds, listener);
        } else {
            if (listener != null) {
                listener.onError(60002, "不支持广告源: " + chosenSource);
            }
            AdEventReporter.reportError(slot.getSlotId(), chosenSource, 60002, "");
            AdLog.d("不支持广告源: " + chosenSource);
        }
    }

    /**
     * 根据配置的广告源请求视频流广告
     *
     * @param slot       广告位配置
     * @param videoAds   如果不为空，则内容放入队列中做预加载
     * @param videoAdsCB 回调
     */
    private static void fetchDrawVideoAdBySource(final UnionAdSlot slot, final List<UnionDrawVideoAd> videoAds, final UnionDrawVideoAd.UnionDrawVideoAdListener videoAdsCB) {
        // Same routing as the feed fetch: liquid-only slots and the "adx" source load through the
        // H5 loader, any other source gets error 60002, and a null slot gets error -1. Unlike the
        // feed path, this one does not fill the ad count from config.
        if (slot == null) {
            if (videoAdsCB != null) {
                videoAdsCB.onError(-1,"视频流广告请求配置为空");
            }
            return;
        }

        // 兼容只使用h5广告设置
        if (slot.isUseLiquidOnly()) {
            H5mbAdLoader.loadDrawVideoAds(slot, videoAds, videoAdsCB);
            return;
        }

        String chosenSource = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());

        AdEventReporter.reportSlot(slot, chosenSource);

        if ("adx".equalsIgnoreCase(chosenSource)) {
            H5mbAdLoader.loadDrawVideoAds(slot, videoAds, videoAdsCB);
        } else {
            if (videoAdsCB != null) {
                videoAdsCB.onError(60002, "不支持广告源: " + chosenSource);
            }
            AdEventReporter.reportError(slot.getSlotId(), chosenSource, 60002, "");
            AdLog.d("不支持广告源: " + chosenSource);
        }
    }

    /**
     * Tries two cache stages for a reward ad and returns true when the caller was served from
     * cache. Stage one shows the head liquid ad once liquidShowCount has reached that ad's
     * positive showGap. Stage two picks a waterfall or bidding ad through BiddingAdSelector and
     * passes it to BiddingRewardCache after delivery. Any exception is reported as error 60001,
     * and the method then returns false.
     */
    private static boolean showCachedRewardVideo(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        try {
            boolean liquidShown = false;
            UnionRewardVideoAd tempRet = null;
            // 1. liquid数据缓存
            if (AdCacheChecker.hasCachedAds(slot.getSlotId())) {
                if (listener != null) {
                    tempRet = liquidRewardVideoAdCache.get(slot.getSlotId()).get(0);
                    if (tempRet != null && tempRet.getLiquidRewardVideoAd() != null) {
                        int showGap = tempRet.getLiquidRewardVideoAd().getShowGap();
                        // Example: a showGap of 3 with a liquidShowCount of 2 leaves the ad
                        // cached. At a count of 3 the ad is shown and the counter goes back to 0.
                        // A showGap of 0 or less never shows the liquid ad here.
                        if (liquidShowCount >= showGap && showGap > 0) {
                            liquidShown = true;
                            slot.setCache_time(tempRet.getCacheTime());
                            slot.setWf_sort(tempRet.getWfSort());
                            slot.setCpm(tempRet.getCpm());
                            slot.setAdCount(1);
                            if (tempRet.getAdInfo() != null) {
                                AdLog.d("ad_show_source=" + tempRet.getAdInfo().source);
                                // The ad's clickable flag follows the slot's force setting, and
                                // the slot's wf_switch takes the ad's bidFloor value.
                                tempRet.getAdInfo().isClickable = slot.isForce();
                                slot.setWf_switch(tempRet.getAdInfo().bidFloor);
                                if (liquidRewardVideoAdCache.containsKey(slot.getSlotId())) {
                                    if (liquidRewardVideoAdCache.get(slot.getSlotId()) != null) {
                                        if (liquidRewardVideoAdCache.get(slot.getSlotId()).size() > 0) {
                                            // cacheSize records how many liquid ads were queued,
                                            // counted before the list is cleared below.
                                            tempRet.getAdInfo().cacheSize = liquidRewardVideoAdCache.get(slot.getSlotId()).size();
                                        }
                                    }
                                }
                            }
                            liquidShowCount = 0;
                            AdEventReporter.reportShow(tempRet.getAdInfo());
                            listener.onLoad(tempRet);
                            try {
                                // The whole liquid list is dropped after one ad is shown, not just
                                // the head. A failure while clearing is ignored.
                                liquidRewardVideoAdCache.get(slot.getSlotId()).clear();
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }

            boolean onlyShowH5Ad = AdTool.getAdTool().getAdxManager().isOnlyShowH5Ad();
            // A shown liquid ad ends the method only in H5-only mode. Otherwise, the waterfall and
            // bidding stage below still runs.
            if (liquidShown && onlyShowH5Ad) {
                return true;
            }


            // 2. 瀑布流 / 竞价缓存
            boolean cacheApply = false;
            // When the waterfall check passes, the head waterfall ad is offered to the selector as
            // the waterfall candidate. Otherwise, the bidding branch asks the selector with no
            // candidate.
            if (AdCacheChecker.reportExpiredCache(slot.getSlotId()) && listener != null) {
                AdLog.d("读取瀑布流缓存激励视频内容 cpm= " + wfRewardVideoAdCache.get(slot.getSlotId()).get(0).getCpm() + " source=" + wfRewardVideoAdCache.get(slot.getSlotId()).get(0).source() + " cacheTime=" + wfRewardVideoAdCache.get(slot.getSlotId()).get(0).getCacheTime() + " wfSort=" + wfRewardVideoAdCache.get(slot.getSlotId()).get(0).getWfSort());
                tempRet = BiddingAdSelector.getThirdBiddingRewardAd(slot.getSlotId(), wfRewardVideoAdCache.get(slot.getSlotId()).get(0));
                // A null pick returns false, so loadRewardVideoAd goes on to a live request.
                if (tempRet == null) {
                    return false;
                }

                cacheApply = true;
                slot.setCache_time(tempRet.getCacheTime());
                slot.setWf_sort(tempRet.getWfSort());
                slot.setCpm(tempRet.getCpm());
                slot.setAdCount(1);
                AdLog.d("ad_show_source=" + tempRet.source());
                if (tempRet.getAdInfo() != null) {

                    tempRet.getAdInfo().isClickable = slot.isForce();
                    slot.setWf_switch(tempRet.getAdInfo().bidFloor);
                    if (wfRewardVideoAdCache.containsKey(slot.getSlotId())) {
                        if (wfRewardVideoAdCache.get(slot.getSlotId()) != null) {
                            if (wfRewardVideoAdCache.get(slot.getSlotId()).size() > 0) {
                                tempRet.getAdInfo().cacheSize = wfRewardVideoAdCache.get(slot.getSlotId()).size();
                            }
                        }
                    }
                }

                AdEventReporter.reportShow(tempRet.getAdInfo());
                listener.onLoad(tempRet);
                BiddingRewardCache.consumeRewardAd(tempRet,slot.getSlotId());
            } else if (AdCacheChecker.hasValidCache(slot.getSlotId())) {
                AdLog.d("读取bidding缓存激励视频内容 cpm= " + bidRewardVideoAdCache.get(slot.getSlotId()).get(0).getCpm() + " source=" + bidRewardVideoAdCache.get(slot.getSlotId()).get(0).source() + " cacheTime=" + bidRewardVideoAdCache.get(slot.getSlotId()).get(0).getCacheTime() + " wfSort=" + bidRewardVideoAdCache.get(slot.getSlotId()).get(0).getWfSort());
                // Reached only when the waterfall check fails. The selector gets null in place of
                // a waterfall ad.
                tempRet = BiddingAdSelector.getThirdBiddingRewardAd(slot.getSlotId(), null);
                if (tempRet == null) {
                    return false;
                }

                cacheApply = true;
                slot.setCache_time(tempRet.getCacheTime());
                slot.setWf_sort(tempRet.getWfSort());
                slot.setCpm(tempRet.getCpm());
                slot.setAdCount(1);
                AdLog.d("ad_show_source=" + tempRet.source());
                if (tempRet.getAdInfo() != null) {
                    slot.setWf_switch(tempRet.getAdInfo().bidFloor);
                    tempRet.getAdInfo().isClickable = slot.isForce();
                    if (wfRewardVideoAdCache.containsKey(slot.getSlotId())) {
                        if (wfRewardVideoAdCache.get(slot.getSlotId()) != null) {
                            if (wfRewardVideoAdCache.get(slot.getSlotId()).size() > 0) {
                                tempRet.getAdInfo().cacheSize = wfRewardVideoAdCache.get(slot.getSlotId()).size();
                            }
                        }
                    }
                }
                AdEventReporter.reportShow(tempRet.getAdInfo());
                listener.onLoad(tempRet);
                BiddingRewardCache.consumeRewardAd(tempRet,slot.getSlotId());
            }

            // 命中缓存
            if (cacheApply) {
                // cacheApply is set only after a stage-two pick is non-null and just before that
                // ad is delivered, so when no exception occurs, true here means the listener got
                // an ad.
                return true;
            }
        } catch (Exception ex) {
            // Errors in either stage are reported with code 60001 for the slot and its current
            // source, and then fall through to return false.
            AdEventReporter.reportError(slot.getSlotId(), slot.getSource(), 60001, "show error");
        }


        return false;

    }

    @Override
    public void onRelease() {

    }
}
