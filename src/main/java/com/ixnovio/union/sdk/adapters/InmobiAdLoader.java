/*
 * Turns one slot request into an InMobiInterstitial load and maps its callbacks onto a
 * RewardVideoAdImpl and the union listener. init keeps the account id, debug flag and application
 * context, so loadRewardVideo can retry it without a caller's context. A failed load goes to the
 * AdChain while it has sources left, and otherwise to the listener as 60007. Show, click and
 * dismiss go through RewardAdEvents.
 */
package com.ixnovio.union.sdk.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;
import com.ixnovio.union.sdk.loader2.AdChain;
import com.ixnovio.union.sdk.report.AdEventReporter;

/**
 * InMobi adapter. One InMobiInterstitial serves both formats: type 6 slots keep it as the
 * interstitial, every other type as the rewarded video. State is static and shared by every
 * request. Events are reported under the source tag "inmb".
 */
public final class InmobiAdLoader {
    /**
     * Set only by a successful init callback.
     */
    static boolean initialized = false;
    /**
     * The application context from the first init that passed its checks. It stays null until
     * then, and a retry with null returns early.
     */
    private static Context appContext;
    /**
     * The last non-empty account id; the retry in loadRewardVideo uses it.
     */
    private static String accountId;
    private static boolean debug;

    public static void init(Context context, String accountId, boolean isDebug) {
        if (!TextUtils.isEmpty(accountId)) {
            InmobiAdLoader.accountId = accountId;
        }
        if (TextUtils.isEmpty(accountId) || initialized || context == null) {
            return;
        }
        // The application context is kept instead of the given one, so the static field holds no
        // activity.
        appContext = context.getApplicationContext();
        debug = isDebug;
        // An exception from init is swallowed and the flag stays false, so the next load tries
        // again.
        try {
            InMobiSdk.init(appContext, accountId, new InMobiSdk.SdkInitializationListener() {
                @Override
                public void onInitializationComplete(String error) {
                    // After a failure the flag stays false and the next load retries init.
                    initialized = error == null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Entry point for one request. When not initialized it retries init and fails this request at
     * once: the chain moves on, or the listener gets 60006.
     */
    public static void loadRewardVideo(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                       final AdChain chain, final String adTag, final boolean cacheOnly) {
        if (slot == null || !initialized) {
            if (!initialized) {
                init(appContext, accountId, debug);
            }
            if (chain != null && !chain.isExhausted()) {
                chain.loadNext("inmb");
            } else if (listener != null) {
                listener.onError(60006, "InMobi 请求广告错误");
            }
            if (!cacheOnly) {
                // 60001 marks a null slot after init and 60006 a missing init, while the listener
                // gets 60006 in both cases.
                AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "inmb", initialized ? 60001 : 60006, "");
            }
            return;
        }
        // One ad per request, and the count is written onto the caller's slot.
        slot.setAdCount(1);
        AdEventReporter.cacheSlot(slot, "inmb", cacheOnly);
        final int adType = AdRequestDispatcher.getAdType(slot.getSlotId());
        // InMobi placement ids are numbers; an empty or non-numeric unit id goes out as 0, which
        // the SDK rejects through onAdLoadFailed.
        long placementId = 0L;
        try {
            placementId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        // appContext is non-null here, because initialized only becomes true after init has stored
        // it.
        InMobiInterstitial interstitial = new InMobiInterstitial(appContext, placementId, new InterstitialAdEventListener() {
            long showTime = 0;
            // Set by onRewardsUnlocked, read on dismiss; type 6 slots are rewarded on dismiss.
            boolean rewarded;
            RewardVideoAdImpl rewardAd;

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial ad) {
                // Built from the slot ids alone; the InMobi ad object is kept on rewardAd, not in
                // AdInfo.
                AdInfo adInfo = AdInfo.createInmobi(slot.getSlotId(), slot.getUnitId());
                RewardAdEvents.fill(adInfo, slot, adTag);

                rewardAd = new RewardVideoAdImpl(adInfo, "inmb");
                // Example: a type 6 slot stores the ad in inmobiInterstitialVideoAd, any other
                // type in inmobiRewardVideoAd; it is the same object either way.
                if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                    rewardAd.inmobiInterstitialVideoAd = ad;
                } else {
                    rewardAd.inmobiRewardVideoAd = ad;
                }
                AdEventReporter.reportFill(adInfo);
                // Zeroed after the fill report, so only that report carries the fetch duration.
                adInfo.expireTime = 0L;
                if (!cacheOnly) {
                    AdEventReporter.reportShow(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(rewardAd);
                }
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial ad, String message) {
                // A cacheOnly load reports nothing on failure, but still moves the chain on or
                // calls the listener.
                if (!cacheOnly) {
                    AdEventReporter.reportSlotError(slot, "inmb", message);
                }
                if (chain != null && !chain.isExhausted()) {
                    chain.loadNext("inmb");
                } else if (listener != null) {
                    // Once no source is left, the listener gets InMobi's own message with code
                    // 60007.
                    listener.onError(60007, message);
                }
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial ad) {
                showTime = RewardAdEvents.shown(rewardAd);
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial ad) {
                // A display failure tells the app through onVideoError and reports 60007; this
                // path sends no reward, close or preload.
                UnionRewardVideoAd.UnionRewardAdInteractionListener interactionListener = rewardAd.getAdInteractionListener();
                if (interactionListener != null) {
                    interactionListener.onVideoError();
                }
                AdEventReporter.reportError(slot.getSlotId(), "inmb", 60007, "InMobi display failed");
            }

            @Override
            public void onAdClicked(InMobiInterstitial ad) {
                RewardAdEvents.clicked(rewardAd);
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial ad) {
                rewarded = true;
            }

            @Override
            public void onAdDismissed(InMobiInterstitial ad) {
                // Example: a rewarded slot dismissed before onRewardsUnlocked gives false, and a
                // type 6 slot gives true.
                boolean granted = rewarded || UnionAdConstant.VAD_TYPE_Interstitial == adType;
                RewardAdEvents.closed(rewardAd, granted, showTime);
            }
        });
        interstitial.load();
    }
}
