/*
 * Wraps Unity Ads for rewarded-video slots, with all state static. initialize stores the game id
 * so a later load can retry init with the current activity, and sdkInitialized turns true only
 * from the success callback. loadAd either falls through to the next network in the AdChain (null
 * slot or no init) or calls UnityAds.load. The load listener then builds an AdInfo, wraps it in a
 * new RewardVideoAdImpl held in currentAd and hands it to the caller. Each load replaces
 * loadListener and, on success, currentAd.
 */
package com.ixnovio.union.sdk.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.loader2.AdChain;
import com.ixnovio.union.sdk.report.AdEventReporter;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public final class UnityAdapter {
    /**
     * Package-visible flag, set only by the init success callback.
     */
    static boolean sdkInitialized;
    private static String gameId;
    /**
     * Holds the most recently loaded ad; each successful load replaces it.
     */
    static RewardVideoAdImpl currentAd;
    private static IUnityAdsLoadListener loadListener;

    public static void initialize(final Activity activity, String gameId, final boolean debug) {
        // A non-empty id replaces the stored one. An empty id keeps the previous one, which lets
        // loadAd retry with the stored id.
        if (!TextUtils.isEmpty(gameId)) {
            UnityAdapter.gameId = gameId;
        }
        // Skips when no id has ever been given, when the SDK already reports initialized, or when
        // there is no activity.
        if (TextUtils.isEmpty(UnityAdapter.gameId) || UnityAds.isInitialized() || activity == null) {
            return;
        }
        try {
            UnityAds.initialize(activity, UnityAdapter.gameId, debug, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    sdkInitialized = true;
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                    (new Object[2])[0] = unityAdsInitializationError.name();
                }
            });
        } catch (Exception e) {
        }
    }

    public static void loadAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdChain adChain, final String origin, final String codeId, final boolean cache) {
        if (slot == null || !sdkInitialized) {
            if (!sdkInitialized) {
                // Init runs asynchronously, so this retry cannot rescue the current load, which
                // still fails over below; only later loads can benefit.
                UnityAdapter.initialize(UnionActivityUtils.getInstance().getCurrentActivity(), UnityAdapter.gameId, false);
            }
            // Unlike the Fyber adapter, an uninitialized SDK here also falls through to the next
            // network in the chain.
            if (adChain != null && !adChain.isExhausted()) {
                adChain.loadNext("ut");
            } else if (listener != null) {
                listener.onError(60006, "请求UnityAds视频广告错误");
            }
            if (!cache) {
                // Reports 60006 for no init and 60001 for a null slot, with codeId as payload and
                // slot id 0 when the slot is null.
                AdEventReporter.reportErrorWithPayload(slot == null ? 0 : slot.getSlotId(), "ut", !sdkInitialized ? 60006 : 60001, "", codeId);
            }
            return;
        }
        slot.setAdCount(1);
        AdEventReporter.cacheSlot(slot, "ut", cache);
        loadUnityAd(slot, listener, adChain, origin, codeId, cache);
    }

    private static void loadUnityAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdChain adChain,
                                    final String mediaOrigin, final String codeId, final boolean cache) {
        // The listener captures this call's slot, chain, listener and flags; storing it statically
        // means the next load overwrites it.
        loadListener = new IUnityAdsLoadListener() {

            @Override
            public void onUnityAdsAdLoaded(String s) {
                // An empty placement id in the load callback is treated as no fill and reported as
                // code 60008.
                if (TextUtils.isEmpty(s)) {
                    if (adChain != null && !adChain.isExhausted()) {
                        adChain.loadNext("ut");
                    } else if (listener != null) {
                        listener.onError(-1, "请求unity广告无返回数据");
                    }
                    if (!cache) {
                        AdEventReporter.reportError(slot.getSlotId(), "ut", 60008, "");
                    }
                    return;
                }

                final String adLabel = slot.getUnitId();

                // The AdInfo is built only from slot config, since the load callback gives no ad
                // object; adTag carries codeId.
                final AdInfo ad = new AdInfo(slot.getSlotId(), adLabel);
                ad.origin = mediaOrigin;
                ad.appId = slot.getAppId();
                ad.source = "ut";
                ad.isClickable = slot.isForce();
                ad.adTag = codeId;
                ad.rate = slot.getCpm();
                ad.bidFloor = slot.getWf_switch();
                ad.rank = slot.getWf_sort();
                ad.loadTime = slot.getValid_time();
                // Load latency rides in expireTime only for the fill report below, then it is
                // reset to 0.
                ad.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
                ad.adWidth = slot.getRty_cn();
                ad.unitId = adLabel;
                ad.adLabel = adLabel;
                // Created before the fill report and published through the static field, so
                // showing code can reach it.
                currentAd = new RewardVideoAdImpl(ad, ad.source);
                AdEventReporter.reportFill(ad);
                ad.expireTime = 0L;

                if (!cache) {
                    AdEventReporter.reportShow(ad);
                }
                if (listener != null)
                    listener.onLoad(currentAd);
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                try {
                    (new Object[3])[1] = unityAdsLoadError.name();
                    // Cache loads are not reported. Others report the error name and message
                    // joined by a colon.
                    if (cache)
                        (new Object[1])[0] = unityAdsLoadError.name() + ":" + message;
                    else
                        AdEventReporter.reportSlotError(slot, "ut", unityAdsLoadError.name() + ":" + message);
                    // Same fallback order as the Fyber path: next network first, then onError(-1)
                    // with the SDK message. Exceptions here are swallowed.
                    if (adChain != null && !adChain.isExhausted()) {
                        adChain.loadNext("ut");
                    } else if (listener != null) {
                        listener.onError(-1, message);
                    }
                } catch (Exception e) {
                }
            }
        };

        // The slot's unit id serves as the placement id, and the result arrives in loadListener.
        UnityAds.load(slot.getUnitId(), loadListener);
    }
}
