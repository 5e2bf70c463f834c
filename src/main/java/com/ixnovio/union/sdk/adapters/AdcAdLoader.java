/*
 * Turns one slot request into an AdColony interstitial request and maps its callbacks onto a
 * RewardVideoAdImpl and the union listener. On no fill, the AdChain gets the next source if it is
 * present and not exhausted; otherwise the listener gets an error. After a fill, show, click and
 * close go through RewardAdEvents, which the InMobi adapter shares.
 */
package com.ixnovio.union.sdk.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;
import com.ixnovio.union.sdk.loader2.AdChain;
import com.ixnovio.union.sdk.report.AdEventReporter;

/**
 * AdColony adapter for rewarded video and, for slot type 6, interstitial. All of its state is
 * static, so one configuration and one app id are shared by every request. Events are reported
 * under the source tag "adc".
 */
public final class AdcAdLoader {
    /**
     * 是否初始化完成
     */
    static boolean initialized = false;
    /**
     * The last non-empty app id given to init; loadRewardVideo reuses it to retry init.
     */
    private static String appKey;

    /**
     * A non-empty appId is stored even when the activity is null or init has already run.
     */
    public static void init(Activity activity, String appId) {
        if (!TextUtils.isEmpty(appId)) {
            appKey = appId;
        }
        if (TextUtils.isEmpty(appId) || initialized || activity == null) {
            return;
        }
        try {
            // The result of configure becomes the flag, so a false return leaves init to be
            // retried on the next load; an exception leaves the flag unchanged.
            initialized = AdColony.configure(activity, appId);
        } catch (Exception e) {
        }
    }

    /**
     * Entry point for one request. When not yet configured, it retries init with the current
     * activity and fails this request at once: the chain moves on, or the listener gets 60006.
     */
    public static void loadRewardVideo(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                       final AdChain chain, final String origin, final String adTag, final boolean cacheOnly) {
        if (slot == null || !initialized) {
            if (!initialized) {
                init(UnionActivityUtils.getInstance().getCurrentActivity(), appKey);
            }
            if (chain != null && !chain.isExhausted()) {
                chain.loadNext("adc");
            } else if (listener != null) {
                listener.onError(60006, "AdColony 请求广告错误");
            }
            if (!cacheOnly) {
                // The report code is 60001 when the slot was null but init had succeeded, and
                // 60006 while init is still missing, while the listener gets 60006 in both cases.
                AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "adc", initialized ? 60001 : 60006, "");
            }
            return;
        }
        // Each request asks AdColony for one ad, and this count is written onto the caller's slot
        // object.
        slot.setAdCount(1);
        AdEventReporter.cacheSlot(slot, "adc", cacheOnly);
        // Read once before the request so the close callback can tell interstitial slots from
        // rewarded ones.
        final int adType = AdRequestDispatcher.getAdType(slot.getSlotId());
        AdColony.requestInterstitial(slot.getUnitId(), new AdColonyInterstitialListener() {
            // Set in onOpened; onClosed subtracts it to get the exposure duration in ms.
            long showTime = 0;
            // Set by onReward, read when the ad closes. Interstitial slots (type 6) are rewarded on
            // close, as with the other networks' interstitials.
            boolean rewarded;
            RewardVideoAdImpl rewardAd;

            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // The AdInfo is built from the slot ids and the AdColony ad, then gets origin and
                // the slot's fields.
                AdInfo adInfo = AdInfo.fromAdColonyInterstitial(slot.getSlotId(), slot.getUnitId(), ad);
                adInfo.origin = origin;
                RewardAdEvents.fill(adInfo, slot, adTag);

                rewardAd = new RewardVideoAdImpl(ad, adInfo);
                AdEventReporter.reportFill(adInfo);
                // Zeroed right after reportFill, so later reports no longer carry the fetch
                // duration.
                adInfo.expireTime = 0L;
                // A cacheOnly load skips the show report, but the ad still goes to the listener.
                if (!cacheOnly) {
                    AdEventReporter.reportShow(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(rewardAd);
                }
            }

            @Override
            public void onRequestNotFilled(String zoneId) {
                // The zone id goes into the message for both the slot error report and the
                // listener's 60008.
                String msg = "AdColony no fill: " + zoneId;
                if (!cacheOnly) {
                    AdEventReporter.reportSlotError(slot, "adc", msg);
                }
                if (chain != null && !chain.isExhausted()) {
                    chain.loadNext("adc");
                } else if (listener != null) {
                    listener.onError(60008, msg);
                }
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                // rewardAd is the one built in onRequestFilled for this request.
                showTime = RewardAdEvents.shown(rewardAd);
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                RewardAdEvents.clicked(rewardAd);
            }

            @Override
            public void onReward(AdColonyInterstitial ad) {
                rewarded = true;
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                // Example: a rewarded slot closed without onReward gives false, and a type 6 slot
                // gives true even without it.
                boolean granted = rewarded || UnionAdConstant.VAD_TYPE_Interstitial == adType;
                RewardAdEvents.closed(rewardAd, granted, showTime);
            }
        });
    }
}
