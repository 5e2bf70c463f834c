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
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;
import com.ixnovio.union.sdk.loader2.AdChain;
import com.ixnovio.union.sdk.report.AdEventReporter;

/**
 * Chartboost adapter that loads either a rewarded ad or an interstitial for a slot. Events are
 * reported under the source tag "cbt".
 */
public final class ChartboostRewardLoader {
    private static boolean initialized = false;
    // app id and app signature joined by '&'
    private static String appCredentials;

    /**
     * Creates an interstitial for the slot's unit id and starts caching it. Any exception from
     * construction or caching is caught and dropped here.
     */
    private static void cacheInterstitial(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdChain chain, String origin, final boolean isPre) {
        try {
            InterstitialCallback callback = new InterstitialCallback() {

                @Override
                public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
                }

                @Override
                public void onAdRequestedToShow(ShowEvent showEvent) {
                }

                @Override
                public void onAdShown(ShowEvent showEvent, ShowError showError) {
                }

                @Override
                public void onAdDismiss(DismissEvent dismissEvent) {
                }

                @Override
                public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
                }

                @Override
                public void onImpressionRecorded(ImpressionEvent impressionEvent) {
                }

            };
            Interstitial interstitial = new Interstitial(slot.getUnitId(), callback, null);
            Object[] cacheArgs = {interstitial.toString()};
            interstitial.cache();
        } catch (Exception e) {
            Object[] errorArgs = {e.getMessage()};
        }
    }

    /**
     * Creates a rewarded ad for the slot's unit id and starts caching it. Exceptions here
     * propagate to the try block in loadRewardVideo.
     */
    private static void cacheRewarded(
            final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
            AdChain chain, String origin, final boolean isPre
    ) {

        RewardedCallback callBack = new RewardedCallback() {

            @Override
            public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
            }

            @Override
            public void onAdRequestedToShow(ShowEvent showEvent) {
            }

            @Override
            public void onAdShown(ShowEvent showEvent, ShowError showError) {
            }

            @Override
            public void onAdDismiss(DismissEvent dismissEvent) {
            }

            @Override
            public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
            }

            @Override
            public void onImpressionRecorded(ImpressionEvent impressionEvent) {
            }

            @Override
            public void onRewardEarned(RewardEvent rewardEvent) {
            }
        };
        new Rewarded(slot.getUnitId(), callBack, null).cache();
    }


    /**
     * A non-empty appId replaces the stored credentials even when start is skipped. The value is
     * split on '&', so "abc&def" gives app id "abc" and signature "def". Without an '&', indexing
     * ids[1] throws; the catch drops that exception and start is never called.
     */
    public static void init(Activity activity, String appId) {
        if (!TextUtils.isEmpty(appId)) {
            appCredentials = appId;
        }
        if (TextUtils.isEmpty(appCredentials) || initialized || activity == null) {
            return;
        }
        try {
            String[] ids = appCredentials.split("&");
            Object[] appIdArgs = {ids[0]};
            Object[] signatureArgs = {ids[1]};
            // Chartboost is started with the application context rather than the activity.
            Chartboost.startWithAppId(activity.getApplicationContext(), ids[0], ids[1], ChartboostInitHelper.startCallback);
        } catch (Exception e) {
            Object[] errorArgs = {e.getMessage()};
        }
    }

    /**
     * Follows the same pattern as the Tapjoy loader. When not initialized, it retries init with
     * the stored credentials and fails this request at once, falling back to the chain or the
     * listener. The error code is 60006 when not initialized, 60001 otherwise.
     */
    public static void loadRewardVideo(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdChain chain, String origin, boolean isPre) {
        if (slot == null || !initialized) {
            if (!initialized) {
                init(UnionActivityUtils.getInstance().getCurrentActivity(), appCredentials);
            }
            if (chain != null && !chain.isEnd()) {
                chain.loadNext("cbt");
            } else if (listener != null) {
                listener.onError(60006, "Chartboost请求广告错误");
            }
            if (isPre) {
                if (slot != null)
                    slot.getSlotId();
            } else {
                AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "cbt", initialized ? 60001 : 60006, "");
            }
            Object[] errorArgs = {60006};
            return;
        }
        // Each request asks for exactly one ad.
        slot.setAdCount(1);
        AdEventReporter.cacheSlot(slot, "cbt", isPre);
        // The ad type recorded by the dispatcher for this slot id decides which Chartboost format
        // is cached.
        int type = AdRequestDispatcher.getAdType(slot.getSlotId());
        // Exceptions from either cache path are caught and dropped. Neither the chain nor the
        // listener hears about them.
        try {
            // type 6 is loaded as an interstitial, everything else as rewarded
            if (6 == type) {
                Object[] interstitialArgs = {slot.getUnitId()};
                cacheInterstitial(slot, listener, chain, origin, isPre);
            } else {
                Object[] rewardedArgs = {slot.getUnitId()};
                cacheRewarded(slot, listener, chain, origin, isPre);
            }
        } catch (Exception e) {
        }
    }
}
