/*
 * Loads one reward-video ad through Chartboost for a union ad slot and turns the SDK's callbacks
 * into union listener calls and report events. loadRewardVideo first checks the slot and the
 * initialized flag. If either check fails, it tries init and then passes the request down the
 * chain or reports an error to the listener; otherwise it takes the interstitial or the rewarded
 * path by the slot's ad type. Each path builds a callback object that holds the SDK ad and, once
 * caching succeeds, the RewardVideoAdImpl that wraps it. Both callbacks share buildAdInfo,
 * deliver, onShown, onClicked and onDismissed, and the static lastShowTime links a show to the
 * next dismiss across all Chartboost ads.
 */
package com.ixnovio.union.sdk.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;
import com.ixnovio.union.sdk.loader2.AdChain;
import com.ixnovio.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.List;

public final class ChartboostRewardLoader {
    /**
     * Nothing in this class sets this to true, and loadRewardVideo refuses to load while it is
     * false.
     */
    static boolean initialized = false;
    // app id and app signature joined by '&'
    private static String appCredentials;

    /**
     * Caches a Chartboost interstitial for the slot's unit id and serves it as a reward video. The
     * callback's rewardAd stays null until a cache succeeds, and the show, click and dismiss
     * handlers use it as it stands. An exception thrown while building or caching is caught here,
     * and then neither the chain nor the listener is told.
     */
    private static void cacheInterstitial(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdChain chain, String origin, final boolean isPre) {
        try {
            var callback = new InterstitialCallback() {
                Interstitial ad;
                RewardVideoAdImpl rewardAd;

                @Override
                public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
                    // On a cache error buildAdInfo has already moved the chain on or told the
                    // listener and returns null, so nothing more happens here.
                    AdInfo adInfo = buildAdInfo(slot, listener, chain, origin, isPre, cacheError);
                    if (adInfo != null) {
                        rewardAd = new RewardVideoAdImpl(ad, adInfo);
                        deliver(slot, listener, isPre, rewardAd);
                    }
                }

                @Override
                public void onAdRequestedToShow(ShowEvent showEvent) {
                }

                @Override
                public void onAdShown(ShowEvent showEvent, ShowError showError) {
                    onShown(rewardAd, showError);
                }

                @Override
                public void onAdDismiss(DismissEvent dismissEvent) {
                    // An interstitial has no reward callback, so closing it counts as rewarded.
                    if (rewardAd.getAdInteractionListener() != null) {
                        rewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    // The reward is reported even when no interaction listener is attached.
                    // onDismissed then sends completion, close, exposure and the preload.
                    AdEventReporter.reportReward(rewardAd.getAdInfo());
                    onDismissed(rewardAd);
                }

                @Override
                public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
                    onClicked(rewardAd);
                }

                @Override
                public void onImpressionRecorded(ImpressionEvent impressionEvent) {
                }

            };
            Interstitial interstitial = new Interstitial(slot.getUnitId(), callback, null);
            // Set before cache() so that onAdLoaded can wrap this exact instance.
            callback.ad = interstitial;
            Object[] cacheArgs = {interstitial.toString()};
            interstitial.cache();
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as cacheInterstitial, except that the reward comes from onRewardEarned and a
     * dismiss only closes. There is no try/catch here, so exceptions from building or caching
     * reach the catch in loadRewardVideo.
     */
    private static void cacheRewarded(
            final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
            AdChain chain, String origin, final boolean isPre
    ) {

        var callBack = new RewardedCallback() {
            Rewarded ad;
            RewardVideoAdImpl rewardAd;

            @Override
            public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
                AdInfo adInfo = buildAdInfo(slot, listener, chain, origin, isPre, cacheError);
                if (adInfo != null) {
                    rewardAd = new RewardVideoAdImpl(ad, adInfo);
                    deliver(slot, listener, isPre, rewardAd);
                }
            }

            @Override
            public void onAdRequestedToShow(ShowEvent showEvent) {
            }

            @Override
            public void onAdShown(ShowEvent showEvent, ShowError showError) {
                onShown(rewardAd, showError);
            }

            @Override
            public void onAdDismiss(DismissEvent dismissEvent) {
                onDismissed(rewardAd);
            }

            @Override
            public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
                onClicked(rewardAd);
            }

            @Override
            public void onImpressionRecorded(ImpressionEvent impressionEvent) {
            }

            @Override
            public void onRewardEarned(RewardEvent rewardEvent) {
                // The reward is always signalled as verified with amount 0 and an empty name,
                // whatever the RewardEvent holds.
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                AdEventReporter.reportReward(rewardAd.getAdInfo());
            }
        };
        // The ad is created and stored in the callback before cache() starts, so onAdLoaded always
        // finds it set.
        callBack.ad = new Rewarded(slot.getUnitId(), callBack, null);
        callBack.ad.cache();
    }

    /**
     * On a cache error the chain moves on, or the listener hears of it when there is no chain or
     * the chain has ended, and null is returned. Otherwise this gives the loaded ad's info, filled
     * from the slot as the Tapjoy loader does.
     */
    private static AdInfo buildAdInfo(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                      AdChain chain, String origin, boolean isPre, CacheError cacheError) {
        if (cacheError != null) {
            // Slot errors are reported only for real requests, not preloads.
            if (!isPre) {
                AdEventReporter.reportSlotError(slot, "cbt", cacheError.toString());
            }
            // When the chain still has a source left, only the chain is moved on. The listener
            // hears the error only when there is no chain or the chain is exhausted, so the caller
            // gets exactly one outcome.
            if (chain != null && !chain.isExhausted()) {
                chain.loadNext("cbt");
            } else if (listener != null) {
                listener.onError(-1, cacheError.toString());
            }
            return null;
        }
        AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
        adInfo.origin = origin;
        adInfo.appInfo = slot.getAppInfo();
        adInfo.webInfo = slot.getWebInfo();
        adInfo.source = "cbt";
        adInfo.isClickable = slot.isForce();
        adInfo.rate = slot.getCpm();
        adInfo.bidFloor = slot.getWf_switch();
        adInfo.rank = slot.getWf_sort();
        adInfo.loadTime = slot.getValid_time();
        adInfo.adLabel = slot.getUnitId();
        return adInfo;
    }

    /**
     * Reports the fill (with the fetch time in expireTime, reset after) and, unless preloading, the
     * show, then hands the ad to the listener.
     */
    private static void deliver(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                boolean isPre, RewardVideoAdImpl rewardAd) {
        AdInfo adInfo = rewardAd.getAdInfo();
        // For example, a fetch that started at 1000 ms and is filled at 1350 ms puts 350 into
        // expireTime for the fill report only. The field is reset to 0 right after, so the show
        // report and later reports carry 0.
        adInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
        AdEventReporter.reportFill(adInfo);
        adInfo.expireTime = 0L;
        if (!isPre) {
            AdEventReporter.reportShow(adInfo);
        }
        if (listener != null) {
            listener.onLoad(rewardAd);
        }
    }

    // Time of the latest Chartboost show, read at dismiss for the exposure time.
    static long lastShowTime = 0L;

    /**
     * Turns a Chartboost show result into listener and report calls. On a show error the listener
     * gets onVideoError and error 60007 is reported; no impression is recorded and lastShowTime
     * keeps its previous value.
     */
    private static void onShown(RewardVideoAdImpl rewardAd, ShowError showError) {
        if (showError != null) {
            if (rewardAd.getAdInteractionListener() != null) {
                rewardAd.getAdInteractionListener().onVideoError();
            }
            AdEventReporter.reportError(rewardAd.getAdInfo().slotId, "cbt", 60007, showError.toString());
            return;
        }
        // Only a successful show stamps this time, and onDismissed reads it to compute exposure.
        lastShowTime = System.currentTimeMillis();
        if (rewardAd.getAdInteractionListener() != null) {
            rewardAd.getAdInteractionListener().onAdShow();
        }
        AdEventReporter.reportImpress(rewardAd.getAdInfo());
    }

    /**
     * Forwards a click as onAdVideoBarClick and reports it; both Chartboost callbacks route clicks
     * here.
     */
    private static void onClicked(RewardVideoAdImpl rewardAd) {
        if (rewardAd.getAdInteractionListener() != null) {
            rewardAd.getAdInteractionListener().onAdVideoBarClick();
        }
        AdEventReporter.reportClick(rewardAd.getAdInfo());
    }

    /**
     * Completion and close, then a waterfall preload for the slot, as the other adapters do.
     */
    private static void onDismissed(RewardVideoAdImpl rewardAd) {
        if (rewardAd.getAdInteractionListener() != null) {
            rewardAd.getAdInteractionListener().onVideoComplete();
            rewardAd.getAdInteractionListener().onAdClose();
        }
        AdEventReporter.reportComplete(rewardAd.getAdInfo());
        AdEventReporter.reportClose(rewardAd.getAdInfo());
        // For example, a show at 5000 ms and a dismiss at 35000 ms gives an exposure of 30000 ms.
        AdEventReporter.reportExposure(rewardAd.getAdInfo(), System.currentTimeMillis() - lastShowTime);
        List<Long> slotIds = new ArrayList<>();
        slotIds.add(rewardAd.getAdInfo().slotId);
        // Only this ad's slot id is sent for the waterfall preload.
        AdManager.get().preLoadWfVideoAd(0L, slotIds);
    }


    /**
     * A non-empty appId replaces the stored credentials, so a later call with an empty id, as
     * loadRewardVideo makes, reuses the stored value. The method returns without starting when no
     * credentials are stored, when initialized is already true, or when activity is null.
     */
    public static void init(Activity activity, String appId) {
        if (!TextUtils.isEmpty(appId)) {
            appCredentials = appId;
        }
        if (TextUtils.isEmpty(appCredentials) || initialized || activity == null) {
            return;
        }
        try {
            // Part 0 is the app id and part 1 the app signature. A value without '&' throws on
            // ids[1], and the catch below swallows it, so Chartboost never starts.
            String[] ids = appCredentials.split("&");
            Object[] signatureArgs = {ids[1]};
            // The application context is passed rather than the activity, and
            // ChartboostStarter.INSTANCE is given as the start callback.
            Chartboost.startWithAppId(activity.getApplicationContext(), ids[0], ids[1], ChartboostStarter.INSTANCE);
        } catch (Exception e) {
        }
    }

    /**
     * Entry point for a Chartboost reward-video request. When the slot is null or the SDK is not
     * initialized, it retries init with the current activity and the stored credentials. That
     * retry cannot help this request, which still fails over to the chain or to the listener.
     */
    public static void loadRewardVideo(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdChain chain, String origin, boolean isPre) {
        if (slot == null || !initialized) {
            if (!initialized) {
                init(UnionActivityUtils.getInstance().getCurrentActivity(), appCredentials);
            }
            if (chain != null && !chain.isExhausted()) {
                chain.loadNext("cbt");
            } else if (listener != null) {
                listener.onError(60006, "Chartboost请求广告错误");
            }
            if (!isPre) {
                // Code 60006 means not initialized, and 60001 means initialized but the slot is
                // null; a null slot is reported with slot id 0.
                AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "cbt", initialized ? 60001 : 60006, "");
            }
            return;
        }
        // Asks for a single ad before the slot is recorded for this source.
        slot.setAdCount(1);
        AdEventReporter.cacheSlot(slot, "cbt", isPre);
        int type = AdRequestDispatcher.getAdType(slot.getSlotId());
        try {
            // type 6 is loaded as an interstitial, everything else as rewarded
            if (UnionAdConstant.VAD_TYPE_Interstitial == type) {
                cacheInterstitial(slot, listener, chain, origin, isPre);
            } else {
                cacheRewarded(slot, listener, chain, origin, isPre);
            }
        } catch (Exception e) {
        }
    }
}
