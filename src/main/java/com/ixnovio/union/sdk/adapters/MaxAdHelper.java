/*
 * Wraps the AppLovin MAX mediation SDK so that the union ad layer can load reward-video, banner
 * and app-open (splash) slots through MAX. Each load builds an AdInfo record for the slot,
 * registers a MAX listener that fills that record from the returned MaxAd, reports fill, show,
 * impression, click, close and error events through AdEventReporter, and forwards callbacks to the
 * wrapper's interaction listener. Static state is shared across calls: the SDK instance and its
 * initialized flag, the retry limit, the single current app-open ad, and cachedAdInfo, whose
 * creative details onAdDisplayed copies into the displayed ad's record. initSdk is expected to run
 * before loads, and loadSplashAd must run before showAppOpenAd has an ad to act on.
 */
package com.ixnovio.union.sdk.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionBannerAd;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.BannerAdWrapper;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.adapter.SplashAdWrapper;
import com.ixnovio.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static members, so every slot and format shares one SDK handle, one retry limit and
 * one app-open ad.
 */
public final class MaxAdHelper {
    
    /**
     * Set by initSdk from AppLovinSdk.getInstance with the supplied key; it is not read again in
     * this class.
     */
    private static AppLovinSdk appLovinSdk;

    /**
     * Becomes true only inside the SDK initialization callback, so it stays false while
     * initialization is still pending; the load methods use it to report 60006 rather than 60001
     * for a null slot.
     */
    private static boolean sdkInitialized;

    /**
     * Shared by the interstitial, rewarded and app-open retry logic: after the third consecutive
     * failure no further delayed load is posted and the listener gets one onError.
     */
    private static int maxRetryCount = 3;

    /**
     * Only one app-open ad is kept; each loadSplashAd replaces it, so showAppOpenAd always acts on
     * the most recent splash load.
     */
    private static MaxAppOpenAd appOpenAd;

    /**
     * Public and mutable; loadRewardVideoAd clears it at the start of every reward load, and each
     * onAdDisplayed handler copies its creative fields into the displayed ad's AdInfo when it is
     * non-null.
     */
    public static AdInfo cachedAdInfo = null;

    
    /**
     * Does nothing when the key is empty, when initialization has already completed, or when the
     * context is null; any exception thrown while creating or initializing the SDK is caught and
     * dropped, so callers get no failure signal.
     */
    public static void initSdk(Context context, String apiKey, boolean debuggerEnabled) {
        if (TextUtils.isEmpty(apiKey) || sdkInitialized) {
            return;
        }

        if (context == null) {
            return;
        }

        try {

            appLovinSdk = AppLovinSdk.getInstance(apiKey, new AppLovinSdkSettings(context), context);
            // Selects MAX as the mediation provider before initialization is requested.
            appLovinSdk.setMediationProvider("max");

            appLovinSdk.getSettings().setCreativeDebuggerEnabled(debuggerEnabled);

            // Initialization is asynchronous; sdkInitialized flips only when this callback runs.
            AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    sdkInitialized = true;
                }
            });

            appLovinSdk.getSettings().setCreativeDebuggerEnabled(debuggerEnabled);
        } catch (Exception e) {
        }
    }

    
    /**
     * Loads either a MAX interstitial or a MAX rewarded ad for the slot, depending on the ad type
     * AdRequestDispatcher reports for the slot id, and exposes both through a RewardVideoAdImpl so
     * callers handle one wrapper type. preLoad suppresses the show report on fill.
     */
    public static void loadRewardVideoAd(UnionAdSlot unionAdSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, String traceId, boolean preLoad) {
        // A null slot fails at once with 60001 for the listener; because the slot is null here,
        // the reported slot id is always 0L.
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求Max激励视频广告错误");
            }
            AdEventReporter.reportErrorWithPayload(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "mx", !sdkInitialized ? 60006 : 60001, "", traceId);
            return;
        }

        // Drops any creative details cached for an earlier load, so the copy in onAdDisplayed only
        // happens if cachedAdInfo is set again after this point.
        cachedAdInfo = null;

        final AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), unionAdSlot.getUnitId());
        adInfo.appId = unionAdSlot.getAppId();
        adInfo.source = "mx";
        adInfo.isClickable = unionAdSlot.isForce();
        adInfo.adTag = traceId;

        // The real-slot event is reported before the activity check below, so it is recorded even
        // when the load then stops.
        AdEventReporter.reportRealSlot(unionAdSlot, "mx");

        int adType = AdRequestDispatcher.getAdType(unionAdSlot.getSlotId());

        adInfo.bidFloor = unionAdSlot.getWf_switch();
        // MAX ads are built against the current activity; without one the method returns silently,
        // and the listener receives neither onLoad nor onError.
        if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
            return;
        }

        try {
            // Interstitial slots take this branch and return at its end; every other ad type falls
            // through to the rewarded path.
            if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                AdManager.requestCount = 0;
                final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(unionAdSlot.getUnitId(), UnionActivityUtils.getInstance().getCurrentActivity());
                final RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl(interstitialAd);
                // The listener's retryAttempt and startTime fields live per load call, so retry
                // counts and exposure timing are never shared between slots.
                interstitialAd.setListener(new MaxAdListener() {
                    private int retryAttempt;
                    private long startTime;

                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        // Clears the failure streak on any successful load, so a later failure
                        // starts the backoff again from 2 seconds.
                        retryAttempt = 0;
                        if (ad == null) {
                            return;
                        }
                        // Records the milliseconds since the slot began fetching, e.g. started at
                        // 1,000 and loaded at 1,800 gives 800; it is reported by reportFill and
                        // then reset to 0.
                        adInfo.expireTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                        adInfo.priority = retryAttempt;
                        retryAttempt = 0;
                        adInfo.placement = ad.getNetworkName();
                        adInfo.dsp = ad.getDspName();
                        // Scales the per-impression revenue by 1000, e.g. a revenue of 0.0025
                        // gives a rate of 2.5.
                        adInfo.rate = ad.getRevenue() * 1000;
                        adInfo.latency = ad.getRevenue();
                        adInfo.adLabel = ad.getNetworkPlacement();
                        adInfo.unitId = ad.getAdUnitId();
                        // Falls back to an empty string when the ad carries no waterfall.
                        adInfo.adDescription = ad.getWaterfall() != null ? ad.getWaterfall().getTestName() : "";
                        // Attaches the filled record to the wrapper before onLoad, so anything the
                        // caller does with the wrapper sees the network and revenue fields.
                        rewardVideoAd.adInfo = adInfo;
                        // Fill and show are reported only when a listener exists; with no listener
                        // the loaded ad is kept in the wrapper but no events are sent.
                        if (listener != null) {
                            AdEventReporter.reportFill(adInfo);
                            adInfo.expireTime = 0;
                            if(!preLoad){
                                AdEventReporter.reportShow(adInfo);
                            }
                            listener.onLoad(rewardVideoAd);
                        }
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        // Start of the on-screen interval that onAdHidden reports as exposure
                        // time.
                        startTime = System.currentTimeMillis();
                        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onAdShow();
                        }
                        // Reads the static field once, so the null check and every copy below use
                        // the same object even if another load clears it meanwhile.
                        AdInfo cached = cachedAdInfo;
                        if (adInfo != null && cached != null) {
                            adInfo.title = cached.title;
                            adInfo.desc = cached.desc;
                            adInfo.video = cached.video;
                            adInfo.videoDuration = cached.videoDuration;
                            adInfo.videoCover = cached.videoCover;
                            adInfo.appVersion = cached.appVersion;
                            adInfo.packageName = cached.packageName;
                            adInfo.appName = cached.appName;
                            adInfo.isApp = cached.isApp;
                            adInfo.link = cached.link;
                            adInfo.img = cached.img;
                            adInfo.iconUrl = cached.iconUrl;
                        }
                        // Refreshes the label from the displayed ad, since a reload after a
                        // display failure can serve a different placement.
                        adInfo.adLabel = ad.getNetworkPlacement();
                        AdEventReporter.reportImpress(adInfo);
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // An interstitial has no separate completion or reward callbacks, so
                        // closing it is treated as a finished video and a granted reward:
                        // complete, reward verify with true, then close, in that order, with
                        // matching reports.
                        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onVideoComplete();//播放结束
                            rewardVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                            rewardVideoAd.getAdInteractionListener().onAdClose();
                        }
                        AdEventReporter.reportComplete(adInfo);
                        AdEventReporter.reportReward(adInfo);
                        AdEventReporter.reportClose(adInfo);
                        // Exposure is now minus the time set in onAdDisplayed, e.g. displayed at
                        // 10,000 and hidden at 25,000 reports 15,000.
                        AdEventReporter.reportExposure(adInfo, System.currentTimeMillis() - startTime);
                        List<Long> slotIds = new ArrayList<>();
                        slotIds.add(adInfo.slotId);
                        // Asks AdManager to preload this slot again, passing 500L and a
                        // one-element list holding the slot id, so a next ad is prepared after
                        // this one closes.
                        AdManager.get().preLoadWfVideoAd(500L, slotIds);
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        // Counts consecutive failures; the delay doubles per failure and is capped
                        // at 2^6 seconds.
                        retryAttempt++;
                        AdEventReporter.reportError(unionAdSlot.getSlotId(), "mx", error.getCode(), error.getMessage());
                        // With failure count n the wait is 2^min(6,n) seconds: 2 s after the first
                        // failure, 4 s after the second.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                        // The no-argument Handler binds to the looper of the thread delivering
                        // this callback, and the retry runs there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The count is checked when the retry runs, not when it is posted;
                                // with a limit of 3 the third failure schedules a runnable that
                                // exits, so at most three loads happen per streak.
                                if (retryAttempt >= maxRetryCount) {
                                    return;
                                }
                                interstitialAd.loadAd();
                            }
                        }, delayMillis);
                        // Fires only when the count equals the limit exactly, so the listener gets
                        // a single onError per streak instead of one per failure.
                        if (listener != null && retryAttempt == maxRetryCount) {
                            String errorInfo = error == null ? "onInterstitialFailed" : error.getCode() + ":" + String.valueOf(error.getWaterfall());
                            listener.onError(60007, errorInfo);
                        }
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // Starts a fresh load after a failed display, so a later show call has an
                        // ad to present.
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                        }
                        AdEventReporter.reportClick(adInfo);
                    }
                });
                // Starts the interstitial load; the return keeps the rewarded setup below from
                // running for this slot.
                interstitialAd.loadAd();
                return;
            }
            AdManager.loadCount = 0;
            // Rewarded slots get their MaxRewardedAd from getInstance keyed by the unit id and the
            // current activity rather than a new constructor call.
            final MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(unionAdSlot.getUnitId(), UnionActivityUtils.getInstance().getCurrentActivity());
            final RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl(rewardedAd);
            // Unlike the interstitial path, the rewarded listener receives separate completion and
            // reward callbacks, so close, complete and reward are reported from different methods.
            rewardedAd.setListener(new MaxRewardedAdListener() {
                private int retryAttempt;
                private long startTime;


                @Override
                public void onAdLoaded(MaxAd ad) {
                    if (ad == null) {
                        return;
                    }
                    Object[] logArgs = {unionAdSlot.getUnitId(), ad.getRevenue() * 1000};
                    adInfo.expireTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    // Records how many failures preceded this fill, e.g. two failures and then a
                    // load gives a priority of 2, and only then resets the counter.
                    adInfo.priority = retryAttempt;
                    retryAttempt = 0;
                    adInfo.placement = ad.getNetworkName();
                    adInfo.dsp = ad.getDspName();
                    adInfo.rate = ad.getRevenue() * 1000;
                    adInfo.latency = ad.getRevenue();
                    adInfo.adLabel = ad.getNetworkPlacement();
                    adInfo.unitId = ad.getAdUnitId();
                    adInfo.adDescription = ad.getWaterfall() != null ? ad.getWaterfall().getTestName() : "";

                    // The wrapper keeps this record; onUserRewarded later reports the reward from
                    // the wrapper's getAdInfo.
                    rewardVideoAd.adInfo = adInfo;
                    if (listener != null) {
                        AdEventReporter.reportFill(adInfo);
                        adInfo.expireTime = 0;
                        if (!preLoad) {
                            AdEventReporter.reportShow(adInfo);
                        }
                        listener.onLoad(rewardVideoAd);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Object[] logArgs = {ad.getNetworkName(), ad.getNetworkPlacement()};
                    // Same single read of the static cache as in the interstitial path, so the
                    // check and the copies agree.
                    AdInfo cached = cachedAdInfo;
                    if (adInfo != null && cached != null) {
                        adInfo.title = cached.title;
                        adInfo.desc = cached.desc;
                        adInfo.video = cached.video;
                        adInfo.videoDuration = cached.videoDuration;
                        adInfo.videoCover = cached.videoCover;
                        adInfo.appVersion = cached.appVersion;
                        adInfo.packageName = cached.packageName;
                        adInfo.appName = cached.appName;
                        adInfo.isApp = cached.isApp;
                        adInfo.link = cached.link;
                        adInfo.img = cached.img;
                        adInfo.iconUrl = cached.iconUrl;
                    }
                    startTime = System.currentTimeMillis();
                    if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onAdShow();
                    }
                    adInfo.adLabel = ad.getNetworkPlacement();
                    AdEventReporter.reportImpress(adInfo);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Only close and exposure are reported here; completion and reward come from
                    // onRewardedVideoCompleted and onUserRewarded.
                    if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onAdClose();
                    }
                    AdEventReporter.reportClose(adInfo);
                    AdEventReporter.reportExposure(adInfo, System.currentTimeMillis() - startTime);
                    List<Long> slotIds = new ArrayList<>();
                    slotIds.add(adInfo.slotId);
                    // Requests a preload for this slot after the ad closes, with the same
                    // arguments as the interstitial path.
                    AdManager.get().preLoadWfVideoAd(500L, slotIds);

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    (new Object[1])[0] = error.getMessage();
                    retryAttempt++;
                    AdEventReporter.reportError(unionAdSlot.getSlotId(), "mx", error.getCode(), error.getMessage());
                    // Same backoff as the interstitial path: 2 s, then 4 s, and the third failure
                    // stops retrying.
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked at run time, so a success that resets the counter before the
                            // runnable fires lets the retry load proceed.
                            if (retryAttempt >= maxRetryCount) {
                                return;
                            }
                            rewardedAd.loadAd();
                        }
                    }, delayMillis);
                    // The listener hears about the failure only once the streak reaches the limit;
                    // earlier failures are only reported to AdEventReporter.
                    if (listener != null && retryAttempt == maxRetryCount) {
                        String errorInfo = error == null ? "onMaxRewardedFailed " : error.getCode() + ":" + String.valueOf(error.getWaterfall());
                        listener.onError(60007, errorInfo);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // Reloads so the ad unit is ready again after a display failure.
                    rewardedAd.loadAd();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdEventReporter.reportClick(adInfo);
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                    // Forwards completion to the caller and reports it; it does not by itself
                    // grant the reward.
                    if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onVideoComplete();
                    }
                    AdEventReporter.reportComplete(adInfo);
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                        // Every reward callback is passed on as verified, with amount 0 and an
                        // empty name, regardless of the MaxReward received.
                        rewardVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    AdEventReporter.reportReward(rewardVideoAd.getAdInfo());
                }
            });
            // Loads for the rewarded path; exceptions thrown while building either format are
            // swallowed by the catch below.
            rewardedAd.loadAd();

        } catch (Exception e) {
            // load errors are ignored
        }

    }

    
    /**
     * Loads one MAX banner view for the slot and hands it to the listener in a one-element list;
     * slots whose type is not banner return without any callback or load.
     */
    public static void loadBannerAd(final UnionAdSlot adSlot, final UnionBannerAd.UnionBannerAdListener listener, String traceId) {

        // As in the reward path, a null slot means the reported slot id is always 0L and the code
        // is 60006 until the SDK has finished initializing.
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求Max Banner视频广告错误");
            }
            AdEventReporter.reportErrorWithPayload(adSlot == null ? 0L : adSlot.getSlotId(), "mx", !sdkInitialized ? 60006 : 60001, "", traceId);
            return;
        }

        final AdInfo adInfo = new AdInfo(adSlot.getSlotId(), adSlot.getUnitId());
        adInfo.appInfo = adSlot.getAppInfo();
        adInfo.source = "mx";
        adInfo.adTag = traceId;

        AdEventReporter.reportRealSlot(adSlot, "mx");

        int adType = AdRequestDispatcher.getAdType(adSlot.getSlotId());
        // Banners use a fixed bidFloor of "1" instead of the slot's value.
        adInfo.bidFloor = "1";
        // Without a current activity the method returns silently, after the real-slot report has
        // already been sent.
        if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
            return;
        }
        if (UnionAdConstant.VAD_TYPE_Banner == adType) {
            try {
                final MaxAdView adView = new MaxAdView(adSlot.getUnitId(), UnionActivityUtils.getInstance().getCurrentActivity());
                final BannerAdWrapper bannerAdWrapper = new BannerAdWrapper(adView);

                adView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdExpanded(MaxAd ad) {
                        (new Object[1])[0] = ad.getAdUnitId();
                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {
                        (new Object[1])[0] = ad.getAdUnitId();
                    }

                    @Override
                    public void onAdLoaded(MaxAd ad) {

                        // A null ad is treated as an empty response: the listener gets -1 and the
                        // reporter gets 60008.
                        if(ad == null){
                            if (listener != null) {
                                listener.onError(-1, "请求banner模版广告无返回数据");
                            }
                            AdEventReporter.reportError(adInfo.slotId, "mx", 60008, "");
                            return;
                        }

                        List<UnionBannerAd> result = new ArrayList<>();
                        // preloading is fixed at false, so a show event is reported on every
                        // banner fill.
                        final boolean preloading = false;
                        AdEventReporter.reportFill(adInfo);
                        adInfo.expireTime = 0;
                        if(!preloading){
                            AdEventReporter.reportShow(adInfo);
                        }
                        if (listener != null) {
                            // The same BannerAdWrapper is added each time, so every onLoad for
                            // this view delivers the one wrapper holding the MaxAdView.
                            result.add(bannerAdWrapper);
                            listener.onLoad(result);
                        }
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {

                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        (new Object[1])[0] = ad.getAdUnitId();
                    }

                    @Override
                    public void onAdLoadFailed(String s, MaxError maxError) {
                        // Banner failures are not retried here; the MAX code and message pass
                        // straight to the listener, and the reporter gets them joined as
                        // "code:message".
                        if (listener != null) {
                            listener.onError(maxError.getCode(), maxError.getMessage());
                        }
                        AdEventReporter.reportSlotError(adSlot, "mx", maxError.getCode() + ":" + maxError.getMessage());
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                        Object[] logArgs = {ad.getAdUnitId(), maxError.getMessage()};
                    }
                });

                adView.loadAd();

            } catch (Exception e) {
            }
        }

    }

    
    /**
     * Loads an app-open ad for the slot and stores it in the static appOpenAd; there is no trace
     * id, so a null slot is reported with an empty one.
     */
    public static void loadSplashAd(final UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener listener) {

        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求Max open视频广告错误");
            }
            AdEventReporter.reportErrorWithPayload(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "mx", !sdkInitialized ? 60006 : 60001, "", "");
            return;
        }

        final AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), unionAdSlot.getUnitId());
        adInfo.appInfo = unionAdSlot.getAppInfo();
        adInfo.source = "mx";
        // Unlike banners, the splash floor comes from the slot's own switch value.
        adInfo.bidFloor = unionAdSlot.getWf_switch();

        AdEventReporter.reportRealSlot(unionAdSlot, "mx");

        // Replaces any previous app-open ad, so showAppOpenAd afterwards refers to this instance.
        appOpenAd = new MaxAppOpenAd(unionAdSlot.getUnitId(), UnionActivityUtils.getInstance().getCurrentActivity());
        // The wrapper receives the filled AdInfo on load and supplies the caller's interaction
        // listener to the callbacks below.
        final UnionSplashAd splashAd = new SplashAdWrapper(appOpenAd);
        appOpenAd.setListener(new MaxAdListener() {
            private int retryAttempt;
            private long startTime;

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Object[] logArgs = {ad.getAdUnitId(), error.getMessage()};
                // Reloads the current static app-open ad after a display failure, ready for the
                // next showAppOpenAd call.
                appOpenAd.loadAd();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (ad == null) {
                    return;
                }
                adInfo.expireTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                // Stores the count of failures before this fill and then clears it, so a new
                // failure streak backs off from 2 seconds again.
                adInfo.priority = retryAttempt;
                retryAttempt = 0;

                Object[] logArgs = {ad.getDspId(), ad.getDspName(), ad.getNetworkName(), ad.getNetworkPlacement()};
                adInfo.placement = ad.getNetworkName();
                adInfo.dsp = ad.getDspName();
                adInfo.rate = ad.getRevenue() * 1000;
                adInfo.latency = ad.getRevenue();
                adInfo.adLabel = ad.getNetworkPlacement();
                adInfo.unitId = ad.getAdUnitId();
                adInfo.adDescription = ad.getWaterfall() != null ? ad.getWaterfall().getTestName() : "";
                splashAd.setAdInfo(adInfo);
                // No show event is reported for splash fills; only fill is reported before onLoad.
                if (listener != null) {
                    AdEventReporter.reportFill(adInfo);
                    adInfo.expireTime = 0;
                    listener.onLoad(splashAd);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Object[] logArgs = {ad.getAdUnitId(), ad.getNetworkPlacement()};
                startTime = System.currentTimeMillis();
                if (splashAd != null && splashAd.getInteractionListener() != null) {
                    // onAdShow receives null rather than a view.
                    splashAd.getInteractionListener().onAdShow(null);
                }
                AdInfo cached = cachedAdInfo;
                if (adInfo != null && cached != null) {
                    adInfo.title = cached.title;
                    adInfo.desc = cached.desc;
                    adInfo.video = cached.video;
                    adInfo.videoDuration = cached.videoDuration;
                    adInfo.videoCover = cached.videoCover;
                    adInfo.appVersion = cached.appVersion;
                    adInfo.packageName = cached.packageName;
                    adInfo.appName = cached.appName;
                    adInfo.isApp = cached.isApp;
                    adInfo.link = cached.link;
                    adInfo.img = cached.img;
                    adInfo.iconUrl = cached.iconUrl;
                }
                adInfo.adLabel = ad.getNetworkPlacement();
                // Reported after the cached creative details are copied, so the impression carries
                // them.
                AdEventReporter.reportImpress(adInfo);
            }

            @Override
            public void onAdHidden(MaxAd ad) {

                (new Object[1])[0] = ad.getAdUnitId();
                if (splashAd != null && splashAd.getInteractionListener() != null) {
                    // Hiding the app-open ad is mapped to a skip for the caller and reported as
                    // complete, close and exposure.
                    splashAd.getInteractionListener().onAdSkip();
                }
                AdEventReporter.reportComplete(adInfo);
                AdEventReporter.reportClose(adInfo);
                AdEventReporter.reportExposure(adInfo, System.currentTimeMillis() - startTime);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                (new Object[1])[0] = ad.getAdUnitId();
                if (splashAd != null && splashAd.getInteractionListener() != null) {
                    // onAdClick receives null rather than a view.
                    splashAd.getInteractionListener().onAdClick(null);
                }
                AdEventReporter.reportClick(adInfo);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError error) {
                Object[] logArgs = {s, error.getCode(), error.getMessage(), String.valueOf(error.getWaterfall())};
                retryAttempt++;
                AdEventReporter.reportError(unionAdSlot.getSlotId(), "mx", error.getCode(), error.getMessage());
                // Same backoff as the reward paths: 2 s after the first failure, 4 s after the
                // second, and none after the third.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the runnable fires, so a retry is dropped once three
                        // consecutive failures have been counted.
                        if (retryAttempt >= maxRetryCount) {
                            return;
                        }
                        appOpenAd.loadAd();
                    }
                }, delayMillis);
                // The splash listener is told of the failure once, when the streak reaches three.
                if (listener != null && retryAttempt == maxRetryCount) {
                    String errorInfo = error == null ? "onMaxOpenAdLoadFailed" : error.getCode() + ":" + String.valueOf(error.getWaterfall());
                    listener.onError(60007, errorInfo);
                }
            }

        });

        // Starts the first load; later loads come from the retry runnable, display failures or
        // showAppOpenAd.
        appOpenAd.loadAd();
    }

    /**
     * Does nothing until loadSplashAd has set an ad and the SDK reports it is initialized; a
     * not-ready ad is loaded instead of shown, so a further call is needed to display it.
     */
    public static void showAppOpenAd() {
        if (appOpenAd != null && AppLovinSdk.getInstance(UnionActivityUtils.getInstance().getCurrentActivity()).isInitialized()) {
            if (appOpenAd.isReady()) {
                appOpenAd.showAd();
            } else {
                appOpenAd.loadAd();
            }
        }
    }

    /**
     * Anything that is not a MaxInterstitialAd is cast to MaxRewardedAd, so another type throws
     * ClassCastException and null reaches showAd on a null reference, throwing
     * NullPointerException.
     */
    public static void showAd(Object ad) {
        if (ad instanceof MaxInterstitialAd) {
            ((MaxInterstitialAd) ad).showAd();
        } else {
            ((MaxRewardedAd) ad).showAd();
        }
    }
}
