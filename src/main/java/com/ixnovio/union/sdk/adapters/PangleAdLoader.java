/*
 * Loads Pangle rewarded, interstitial and app-open ads for a mediation slot and passes each result
 * either to a union listener or to the next network in an AdChain. initPangle has to succeed
 * first, because its success callback sets the shared initialized flag and both public loaders
 * reject requests until then. loadPangleAd picks interstitial or rewarded from the slot's ad type.
 * Each load listener copies the slot's pricing and waterfall fields into an AdInfo, reports the
 * fill, and then wraps the ad for the listener. On an error or an empty result, a chain that is
 * not exhausted gets the next try; otherwise the listener gets the error.
 */
package com.ixnovio.union.sdk.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.adapter.SplashAdWrapper;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;
import com.ixnovio.union.sdk.loader2.AdChain;
import com.ixnovio.union.sdk.report.AdEventReporter;

public final class PangleAdLoader {
    /**
     * Set to true only by the PAG init success callback and never reset. Both public loaders read
     * it, and once it is true initPangle returns early.
     */
    static boolean initialized = false;

    /**
     * Callers must pass a non-null slot; loadPangleAd checks this. When cacheOnly is set, the
     * slot-error and show events are not reported.
     */
    private static void loadInterstitialAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                           final AdChain chain, final String origin, final boolean cacheOnly) {
        var request = new PAGInterstitialRequest();
        // The listener fires asynchronously. Each branch ends in at most one of chain.loadNext,
        // listener.onError or listener.onLoad; a cache-only duplicate returns with none of them.
        PAGInterstitialAd.loadAd(slot.getUnitId(), request, new PAGInterstitialAdLoadListener() {

            @Override
            public void onError(int code, String message) {
                if (!cacheOnly) {
                    AdEventReporter.reportSlotError(slot, "pgl", code + ":" + message);
                }
                // The chain takes precedence: the listener hears the error only when the chain is
                // null or exhausted. With neither a chain nor a listener, the error is only
                // reported.
                if (null != chain && !chain.isExhausted()) {
                    chain.loadNext("pgl");
                } else if (null != listener) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onAdLoaded(Object ad) {
                // Casting null yields null, so this cast runs safely ahead of the null check.
                var interstitialAd = (PAGInterstitialAd) ad;
                if (ad == null) {
                    if (null != chain && !chain.isExhausted()) {
                        chain.loadNext("pgl");
                    } else if (null != listener) {
                        listener.onError(-1, "请求" + "PGL插屏视频广告无返回数据");
                    }
                    // When caching only, the fallback has already been triggered and the
                    // empty-result report is skipped.
                    if (cacheOnly) {
                        return;
                    }
                    AdEventReporter.reportError(slot.getSlotId(), "pgl", 60008, "");
                    return;
                }
                var adInfo = AdInfo.fromPangleInterstitial(slot.getSlotId(), slot.getUnitId(), interstitialAd);
                adInfo.origin = origin;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    // With wf_switch "2" the price comes from the ad's media extra info; otherwise
                    // the slot's configured CPM is used. For example, a price of 0.002 gives ctr
                    // 2.0. Commas become dots before parsing, so "1,5" parses as 1.5. Any failure
                    // here, such as a missing key or a value that is not a Double, is swallowed
                    // and leaves ctr and rate unchanged.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ctr = ((Double) interstitialAd.getMediaExtraInfo().get("price")) * 1000;
                        adInfo.rate = Double.parseDouble(String.format("%s", interstitialAd.getMediaExtraInfo().get("price")).replace(",", "."));
                    } else {
                        adInfo.rate = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.bidFloor = slot.getWf_switch();
                adInfo.rank = slot.getWf_sort();
                adInfo.loadTime = slot.getValid_time();
                // expireTime briefly holds the elapsed fetch time for the fill report. For
                // example, a fetch started at 1000 ms and loaded at 1350 ms gives 350.
                adInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.adWidth = slot.getRty_cn();
                adInfo.adLabel = slot.getUnitId();
                adInfo.unitId = slot.getUnitId();
                // A request_id that is already in the manager's caches marks a duplicate. Only
                // cache-only loads drop it, reporting fill-same instead of fill and never calling
                // the listener.
                boolean isSame = PangleAdLoader.isRequestRegistered(slot.getSlotId(), interstitialAd);
                if (cacheOnly && isSame) {
                    AdEventReporter.reportFillSame(adInfo);
                    return;
                }
                var adWrapper = new RewardVideoAdImpl(interstitialAd, adInfo);

                AdEventReporter.reportFill(adInfo);
                // Cleared once reportFill has read the elapsed time, so later readers of adInfo
                // see 0.
                adInfo.expireTime = 0;
                if (!cacheOnly) {
                    AdEventReporter.reportShow(adInfo);
                }
                if (null != listener) {
                    listener.onLoad(adWrapper);
                }
            }
        });
    }

    /**
     * Returns without initializing when appId is empty or an earlier init has succeeded.
     * PAGSdk.init completes asynchronously, so initialized stays false until success() runs, and
     * loads made before then are rejected. A fail() callback or an exception during setup leaves
     * the flag false, so a later call attempts init again.
     */
    public static void initPangle(Context context, String appId, boolean sandbox, int iconId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (initialized) {
            return;
        }
        try {
            PAGConfig.Builder builder = new PAGConfig.Builder()
                    .appId(appId)
                    .appIcon(iconId)
                    .debugLog(sandbox)
                    .supportMultiProcess(false);
            PAGSdk.PAGInitCallback callback = new PAGSdk.PAGInitCallback() {
                @Override
                public void success() {
                    initialized = true;
                }

                @Override
                public void fail(int code, String msg) {
                }

            };
            PAGSdk.init(context, builder.build(), callback);
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same flow as loadInterstitialAd. It also sets source to "pgl", stores the
     * unscaled price in ctr, and returns right after handing off to the chain.
     */
    private static void loadRewardedAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                       final AdChain chain, final String origin, final boolean cacheOnly) {
        var request = new PAGRewardedRequest();
        PAGRewardedAd.loadAd(slot.getUnitId(), request, new PAGRewardedAdLoadListener() {

            @Override
            public void onError(int code, String message) {
                if (!cacheOnly) {
                    AdEventReporter.reportSlotError(slot, "pgl", code + ":" + message);
                }
                if (null != chain && !chain.isExhausted()) {
                    chain.loadNext("pgl");
                    return;
                }

                if (null != listener) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onAdLoaded(Object ad) {
                var rewardedAd = (PAGRewardedAd) ad;
                if (ad == null) {
                    if (null != chain && !chain.isExhausted()) {
                        chain.loadNext("pgl");
                    } else if (null != listener) {
                        listener.onError(-1, "请求" + "PGL激励视频广告无返回数据");
                    }
                    if (cacheOnly) {
                        return;
                    }
                    AdEventReporter.reportError(slot.getSlotId(), "pgl", 60008, "");
                    return;
                }
                var adInfo = AdInfo.fromPangleRewarded(slot.getSlotId(), slot.getUnitId(), rewardedAd);
                adInfo.origin = origin;
                adInfo.source = "pgl";                //渠道来源
                adInfo.adLabel = slot.getUnitId();
                adInfo.unitId = slot.getUnitId();        //代码位ID
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ctr = ((Double) rewardedAd.getMediaExtraInfo().get("price"));
                        adInfo.rate = Double.parseDouble(String.format("%s", rewardedAd.getMediaExtraInfo().get("price")).replace(",", "."));
                    } else {
                        adInfo.rate = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.bidFloor = slot.getWf_switch();
                adInfo.rank = slot.getWf_sort();
                adInfo.loadTime = slot.getValid_time();
                adInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.adWidth = slot.getRty_cn();
                // Uses the same duplicate rule as the interstitial path: only cache-only loads
                // stop here.
                boolean isSame = PangleAdLoader.isRequestRegistered(slot.getSlotId(), rewardedAd);
                if (cacheOnly && isSame) {
                    AdEventReporter.reportFillSame(adInfo);
                    return;
                }
                var adWrapper = new RewardVideoAdImpl(rewardedAd, adInfo);

                AdEventReporter.reportFill(adInfo);
                adInfo.expireTime = 0;
                if (!cacheOnly) {
                    AdEventReporter.reportShow(adInfo);
                }
                if (null != listener) {
                    listener.onLoad(adWrapper);
                }
            }
        });
    }

    /**
     * When the SDK is not initialized and a listener is present, a chain that is not exhausted
     * gets the next try before any error is raised. In other failing cases the listener gets
     * 60006, and the report uses 60006 if the SDK is uninitialized or 60001 for a null slot. With
     * a null listener, the method returns without any callback or report.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdChain chain, final String origin,
                                    final long timeout) {
        if (null == slot || !initialized) {
            if (null != listener) {
                if (!initialized && null != chain && !chain.isExhausted()) {
                    chain.loadNext("pgl");
                    return;
                }
                var err = "请求" + "PGL开屏广告错误";
                listener.onError(60006, err);
                AdEventReporter.reportError(null == slot ? 0 : slot.getSlotId(), "pgl", !initialized ? 60006 : 60001,
                        "");
            }
            return;
        }
        AdEventReporter.reportRealSlot(slot, "pgl");
        var request = new PAGAppOpenRequest();
        // The long timeout is narrowed with an int cast, so values outside the int range wrap
        // instead of clamping.
        request.setTimeout((int)timeout);

        PAGAppOpenAd.loadAd(slot.getUnitId(), request, new PAGAppOpenAdLoadListener() {

            // Nothing assigns this field, so splash loads always report slot errors and empty
            // results.
            private boolean cacheOnly = false;

            @Override
            public void onError(int code, String message) {
                if (!cacheOnly) {
                    AdEventReporter.reportSlotError(slot, "pgl", code + ":" + message);
                }
                if (null != chain && !chain.isExhausted()) {
                    chain.loadNext("pgl");
                    return;
                }

                if (null != listener) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onAdLoaded(Object ad) {
                var appOpenAd = (PAGAppOpenAd) ad;
                if (ad == null) {
                    if (null != chain && !chain.isExhausted()) {
                        chain.loadNext("pgl");
                    } else if (null != listener) {
                        listener.onError(-1, "请求" + "TT开屏广告无返回数据");
                    }
                    if (cacheOnly) {
                        return;
                    }
                    AdEventReporter.reportError(slot.getSlotId(), "pgl", 60008, "");
                    return;
                }
                // Splash results always take the slot CPM and skip the duplicate check. They
                // report a fill but never a show.
                var adInfo = AdInfo.fromPangleAppOpen(slot.getSlotId(), slot.getUnitId(), appOpenAd);
                adInfo.source = "pgl";   //渠道来源
                adInfo.origin = origin;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.rate = slot.getCpm();
                adInfo.rank = slot.getWf_sort();
                adInfo.bidFloor = slot.getWf_switch();
                adInfo.unitId = slot.getUnitId();          //代码位ID
                adInfo.adLabel = slot.getUnitId();
                adInfo.loadTime = slot.getValid_time();
                adInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
                UnionSplashAd adWrapper = new SplashAdWrapper(appOpenAd, adInfo);

                AdEventReporter.reportFill(adInfo);
                adInfo.expireTime = 0;
                if (null != listener) {
                    listener.onLoad(adWrapper);
                }
            }

        });
    }

    /**
     * Serves as the entry point for rewarded and interstitial loads. A null slot or an
     * uninitialized SDK sends error 60006 straight to the listener without trying the chain. In
     * that case the report is skipped when caching only, and otherwise it uses 60006 if the SDK is
     * uninitialized or 60001 for a null slot.
     */
    public static void loadPangleAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                    final AdChain chain, final String origin, final boolean cacheOnly) {
        if (null == slot || !initialized) {
            if (null != listener) {
                listener.onError(60006, "请求" + "Pangle激励视频广告错误");
            }
            if (!cacheOnly) {
                AdEventReporter.reportError(null == slot ? 0 : slot.getSlotId(), "pgl", !initialized ? 60006 : 60001,
                        "");
            }
            return;
        }
        slot.setAdCount(1);
        AdEventReporter.cacheSlot(slot, "pgl", cacheOnly);
        // Any type other than interstitial, including an unrecognised one, loads a rewarded ad.
        int adtype = AdRequestDispatcher.getAdType(slot.getSlotId());
        // An exception thrown while starting either load is swallowed, and the chain and listener
        // then get no callback from this call.
        try {
            if (UnionAdConstant.VAD_TYPE_Interstitial == adtype) { //插屏
                PangleAdLoader.loadInterstitialAd(slot, listener, chain, origin, cacheOnly);
                return;
            }
            PangleAdLoader.loadRewardedAd(slot, listener, chain, origin, cacheOnly);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the ad's request_id already appears in the AdManager waterfall or bidding
     * reward-video cache for this slot, checking the waterfall list first. Other ad types, an
     * empty or missing request_id, and any exception such as a non-String value all give false.
     */
    static boolean isRequestRegistered(long slotId, Object ad) {
        try {
            // Starts empty, so ads that are neither PAG interstitial nor rewarded fall through to
            // the empty check.
            String requestId = "";
            if (ad instanceof PAGInterstitialAd) {
                requestId = (String) ((PAGInterstitialAd) ad).getMediaExtraInfo().get("request_id");
            } else if (ad instanceof PAGRewardedAd) {
                requestId = (String) ((PAGRewardedAd) ad).getMediaExtraInfo().get("request_id");
            }
            if (TextUtils.isEmpty(requestId)) {
                return false;
            }
            // The chained guards skip a null or empty map, a missing slot key and an empty list
            // before the loop indexes into it.
            if (null != AdManager.wfRewardVideoAdCache && AdManager.wfRewardVideoAdCache.size() > 0 &&
                    AdManager.wfRewardVideoAdCache.containsKey(slotId) && null != AdManager.wfRewardVideoAdCache.get(slotId) && AdManager.wfRewardVideoAdCache.get(slotId).size() > 0) {
                for (int i = 0; i < AdManager.wfRewardVideoAdCache.get(slotId).size(); i++) {
                    if (requestId.equals(AdManager.wfRewardVideoAdCache.get(slotId).get(i).getAdInfo().requestId)) {
                        return true;
                    }
                }
            }
            if (null != AdManager.bidRewardVideoAdCache && AdManager.bidRewardVideoAdCache.size() > 0 &&
                    AdManager.bidRewardVideoAdCache.containsKey(slotId) && null != AdManager.bidRewardVideoAdCache.get(slotId) && AdManager.bidRewardVideoAdCache.get(slotId).size() > 0) {
                for (int i = 0; i < AdManager.bidRewardVideoAdCache.get(slotId).size(); i++) {
                    if (requestId.equals(AdManager.bidRewardVideoAdCache.get(slotId).get(i).getAdInfo().requestId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

}
