/*
 * Connects the Bigo ad SDK to the union SDK's ad loading and third-party bidding. init builds an
 * AdConfig and starts the SDK. The shared static initialized flag turns true only when the SDK's
 * init callback fires, and both public request methods check it before loading. Splash,
 * reward-video and interstitial loads each request the slot's unit id. On success they wrap the
 * Bigo ad with an AdInfo built from the slot and the bid price, report a fill and hand the wrapper
 * to the listener. Failures go to the AdChain while it is not exhausted, otherwise to the
 * listener. The notification methods tell a Bigo splash bid whether it won or lost, and at what
 * competing price.
 */
package com.ixnovio.union.sdk.adapters;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixnovio.adx.sdk.AdTool;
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

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

import java.util.Locale;

/**
 * Holds only static members; the one piece of shared state is the initialized flag, which init
 * writes and the request methods read.
 */
public final class BigoAdHelper {
    /**
     * Set to true only inside the SDK's onInitialized callback, so any request made before that
     * callback arrives, or after init threw, takes its error branch.
     */
    static boolean initialized;

    /**
     * hostRules is passed to the SDK as the "host_rules" extra; channel and the debug switch go
     * straight into the config.
     */
    public static void init(Context context, String appId, boolean debug, String channel, String hostRules) {
        // A null or empty appId, or an init that has already completed, makes this a no-op; the
        // flag changes only in the callback, so this guard blocks repeat calls only once a prior
        // init has finished.
        if (TextUtils.isEmpty(appId) || initialized) return;

        try {
            AdConfig adConfig = new AdConfig.Builder()
                    .setAppId(appId)
                    .setDebug(debug)
                    .setChannel(channel)
                    .addExtra("host_rules", hostRules)
                    .build();

            // Initialization is asynchronous and nothing here waits for it; any exception while
            // building the config or starting init is swallowed and leaves initialized false.
            BigoAdSdk.initialize(context, adConfig, new BigoAdSdk.InitListener() {
                @Override
                public void onInitialized() {
                    // BigoAdSdk initialized
                    initialized = true;
                }
            });
        } catch (Exception e) {
            // initialization failures are ignored
        }
    }

    /**
     * 加载开屏视频广告
     */
    public static void requestSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdChain chain, final String origin, final boolean debug) {
        // The load runs only with a non-null slot and a completed init; anything else drops to the
        // error branch at the end.
        if (slot != null && initialized) {
            // The ad count is forced to one before the request is built.
            slot.setAdCount(1);

            // The real slot is reported before the load starts, whether or not the load later
            // succeeds.
            AdEventReporter.reportRealSlot(slot, "bigo");

            // The Bigo slot id is the slot's unit id, not its numeric slot id.
            SplashAdRequest splashAdRequest = new SplashAdRequest.Builder()
                    .withSlotId(slot.getUnitId())
                    .build();

            SplashAdLoader splashAdLoader = new SplashAdLoader.Builder()
                    .withAdLoadListener(new AdLoadListener() {
                        @Override
                        public void onError(@NonNull AdError adError) {
                            // Unless debug is set, the SDK error is reported as "code:message",
                            // for example code 1001 with message "no fill" gives "1001:no fill".
                            if (!debug) {
                                AdEventReporter.reportSlotError(slot, "bigo", adError.getCode() + ":" +adError.getMessage());
                            }
                            // With a chain that is not exhausted, the failure goes to the
                            // chain and the listener is not told. Otherwise the listener gets the
                            // SDK's own code and message.
                            if (chain != null && !chain.isExhausted()) {
                                chain.loadNext("bigo");
                                return;
                            }
                            if (listener != null) {
                                listener.onError(adError.getCode(), adError.getMessage());
                            }
                        }

                        @Override
                        public void onAdLoaded(@NonNull Ad ad) {
                            // The cast result is still checked for null, and a null result takes
                            // the same chain-or-listener route as an error.
                            SplashAd splashAd = (SplashAd) ad;
                            if (splashAd == null) {
                                if (chain != null && !chain.isExhausted()) {
                                    chain.loadNext("bigo");
                                } else {
                                    if (listener != null) {
                                        listener.onError(-1, "请求BG开屏视频广告无返回数据");
                                    }
                                }
                                if (!debug) {
                                    // Error 60008 is reported after the chain or listener has been
                                    // told, and only outside debug.
                                    AdEventReporter.reportError(slot.getSlotId(), "bigo", 60008, "");
                                }
                                return;
                            }
                            // The AdInfo is keyed by the slot id and unit id, with source fixed to
                            // "bigo" and the other fields copied from the slot.
                            AdInfo splashAdInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                            splashAdInfo.source = "bigo";
                            splashAdInfo.origin = origin;
                            splashAdInfo.appInfo = slot.getAppInfo();
                            splashAdInfo.webInfo = slot.getWebInfo();
                            try {
                                // When wf_switch is "2", the value comes from the live bid: ctr is
                                // the price times 1000. For example, a price of 0.75 gives a ctr
                                // of 750.0 and a rate of 0.75. Any other switch uses the slot's
                                // configured cpm.
                                if ("2".equals(slot.getWf_switch())) {
                                    splashAdInfo.ctr = 1000.0d * splashAd.getBid().getPrice();
                                    // Rounds to two decimals through a float, in Locale.US so
                                    // the digits are Latin whatever the default locale; a comma
                                    // would be swapped for a dot, so 1.234 gives "1.23", then 1.23.
                                    String price = String.format(Locale.US, "%.2f", (float) splashAd.getBid().getPrice());
                                    splashAdInfo.rate = Double.parseDouble(price.replace(",", "."));
                                } else {
                                    splashAdInfo.rate = slot.getCpm();
                                }
                            } catch (Exception e) {
                                // keep the default rate
                            }
                            // These slot values are copied into the AdInfo as they stand, without
                            // conversion.
                            splashAdInfo.rank = slot.getWf_sort();
                            splashAdInfo.bidFloor = slot.getWf_switch();
                            splashAdInfo.unitId = slot.getUnitId();
                            splashAdInfo.adLabel = slot.getUnitId();
                            splashAdInfo.loadTime = slot.getValid_time();
                            // expireTime briefly holds the milliseconds since the slot started
                            // fetching, so a start of 1000 and a now of 1350 give 350; this value
                            // is what reportFill sees.
                            splashAdInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
                            splashAdInfo.adWidth = slot.getRty_cn();
                            SplashAdWrapper splashAdWrapper = new SplashAdWrapper(splashAd, splashAdInfo);
                            AdEventReporter.reportFill(splashAdInfo);
                            // The elapsed time is cleared after the fill report, so the wrapper
                            // handed to the listener carries 0.
                            splashAdInfo.expireTime = 0;

                            if (listener != null) {
                                // The splash path reports no show at load time, unlike the reward
                                // and interstitial paths.
                                listener.onLoad(splashAdWrapper);
                            }
                        }
                    })
                    .build();
            // loadAd returns at once; every outcome arrives later through the listener above.
            splashAdLoader.loadAd(splashAdRequest);
        } else {
            if (listener != null) {
                // The listener always gets 60006 here, whether the slot was null or init had not
                // finished.
                listener.onError(60006, "请求Bigo开屏视频广告错误");
            }

            if (!debug) {
                // The report tells the two cases apart: 60006 when init has not completed,
                // otherwise 60001 for a null slot; a null slot is reported with slot id 0.
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "bigo",
                        !initialized ? 60006 : 60001, "");
            }
        }
    }

    /**
     * 加载奖励视频广告
     */
    public static void requestRewardVideo(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdChain chain, final String origin, final boolean debug) {
        // The same guard as the splash request: a non-null slot and a completed init.
        if (slot != null && initialized) {
            slot.setAdCount(1);
            // The slot is cached with the debug flag before either loader is chosen.
            AdEventReporter.cacheSlot(slot, "bigo", debug);
            // The dispatcher's ad type for this slot id decides whether an interstitial or a
            // reward video is loaded; both report back through the same reward-video listener.
            int showAdType = AdRequestDispatcher.getAdType(slot.getSlotId());
            // An exception thrown while starting either load is swallowed here, so in that case
            // the listener hears nothing.
            try {
                // type 6 is served as an interstitial ad
                if (UnionAdConstant.VAD_TYPE_Interstitial == showAdType) {
                    loadInterstitialAd(slot, listener, chain, origin, debug);
                } else {
                    loadRewardVideoAd(slot, listener, chain, origin, debug);
                }
            } catch (Exception e) {
                // load failures are ignored
            }
        } else {
            if (listener != null) {
                // As in the splash request, the listener gets 60006 for both causes, and the
                // report below picks 60006 or 60001.
                listener.onError(60006, "请求Bigo激励视频广告错误");
            }

            if (!debug) {
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "bigo",
                        !initialized ? 60006 : 60001, "");
            }
        }
    }

    // 加载激励视频
    private static void loadRewardVideoAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdChain chain, final String origin, final boolean debug) {
        // Requests the slot's unit id, like the splash request; this method is reached only from
        // requestRewardVideo after its slot and init checks.
        RewardVideoAdRequest rewardVideoAdRequest = new RewardVideoAdRequest.Builder().withSlotId(slot.getUnitId()).build();

        RewardVideoAdLoader rewardVideoAdLoader = new RewardVideoAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener() {
                    @Override
                    public void onError(@NonNull AdError adError) {
                        // SDK errors are reported outside debug, then routed to the chain first
                        // and to the listener only when no chain remains.
                        if (!debug) {
                            AdEventReporter.reportSlotError(slot, "bigo", adError.getCode() + ":" +adError.getMessage());
                        }
                        if (chain != null && !chain.isExhausted()) {
                            chain.loadNext("bigo");
                            return;
                        }
                        if (listener != null) {
                            listener.onError(adError.getCode(), adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull Ad ad) {
                        // A null ad after the cast goes to the else branch below instead of being
                        // wrapped.
                        RewardVideoAd rewardVideoAd = (RewardVideoAd) ad;
                        if (rewardVideoAd != null) {
                            // fromBigoRewardVideo seeds the AdInfo from the ad itself; origin and
                            // the app and web info are then overlaid from this call and the slot.
                            AdInfo rewardAdInfo = AdInfo.fromBigoRewardVideo(slot.getSlotId(), slot.getUnitId(), rewardVideoAd);
                            rewardAdInfo.origin = origin;
                            rewardAdInfo.appInfo = slot.getAppInfo();
                            rewardAdInfo.webInfo = slot.getWebInfo();

                            try {
                                // The same pricing rule as the splash path; here a failed price
                                // read leaves whatever rate fromBigoRewardVideo set.
                                if ("2".equals(slot.getWf_switch())) {
                                    rewardAdInfo.ctr = 1000.0d * rewardVideoAd.getBid().getPrice();
                                    String price = String.format(Locale.US, "%.2f", (float) rewardVideoAd.getBid().getPrice());
                                    rewardAdInfo.rate = Double.parseDouble(price.replace(",", "."));
                                } else {
                                    rewardAdInfo.rate = slot.getCpm();
                                }
                            } catch (Exception e) {
                                // keep the default rate
                            }
                            rewardAdInfo.bidFloor = slot.getWf_switch();
                            rewardAdInfo.rank = slot.getWf_sort();
                            rewardAdInfo.loadTime = slot.getValid_time();
                            // As in the splash path, this holds the elapsed fetch time for
                            // reportFill and is reset to 0 right after.
                            rewardAdInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
                            // The reward and interstitial AdInfo also carry the slot's request
                            // count, which the splash AdInfo does not.
                            rewardAdInfo.reqCount = slot.getReq_count();
                            rewardAdInfo.adWidth = slot.getRty_cn();
                            rewardAdInfo.adLabel = slot.getUnitId();
                            rewardAdInfo.unitId = slot.getUnitId();

                            RewardVideoAdImpl rewardAd = new RewardVideoAdImpl(rewardVideoAd, rewardAdInfo);
                            AdEventReporter.reportFill(rewardAdInfo);
                            rewardAdInfo.expireTime = 0;
                            // Outside debug, a show event is reported as soon as the ad loads,
                            // before the listener receives it.
                            if (!debug) {
                                AdEventReporter.reportShow(rewardAdInfo);
                            }
                            if (listener != null) {
                                // The listener gets the RewardVideoAdImpl wrapper, not the raw
                                // Bigo ad.
                                listener.onLoad(rewardAd);
                            }
                        } else {
                            // A null ad goes to the chain while it is not exhausted; otherwise the
                            // listener gets -1.
                            if (chain != null && !chain.isExhausted()) {
                                chain.loadNext("bigo");
                            } else {
                                if (listener != null) {
                                    listener.onError(-1, "请求BG激励视频广告无返回数据");
                                }
                            }
                            if (!debug) {
                                // The 60008 empty-data report follows whichever route the chain
                                // check took.
                                AdEventReporter.reportError(slot.getSlotId(), "bigo", 60008, "");
                            }
                        }
                    }
                })
                .build();
        rewardVideoAdLoader.loadAd(rewardVideoAdRequest);
    }

    //  加载插屏广告
    private static void loadInterstitialAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdChain chain, final String origin, final boolean debug) {
        // Builds the interstitial request for the slot's unit id; this method is reached only when
        // the dispatcher's type for the slot is the interstitial constant.
        InterstitialAdRequest interstitialAdRequest = new InterstitialAdRequest.Builder().withSlotId(slot.getUnitId()).build();

        InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener() {
                    @Override
                    public void onError(@NonNull AdError adError) {
                        // Error handling matches the reward-video loader: report outside debug,
                        // then the chain, then the listener.
                        if (!debug) {
                            AdEventReporter.reportSlotError(slot, "bigo", adError.getCode() + ":" +adError.getMessage());
                        }
                        if (chain != null && !chain.isExhausted()) {
                            chain.loadNext("bigo");
                            return;
                        }
                        if (listener != null) {
                            listener.onError(adError.getCode(), adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull Ad ad) {
                        // A null interstitial after the cast goes to the chain or the listener
                        // with -1.
                        InterstitialAd interstitialAd = (InterstitialAd) ad;
                        if (interstitialAd != null) {
                            // fromBigoInterstitial seeds the AdInfo from the interstitial ad
                            // before the slot fields are copied in.
                            AdInfo interstitialAdInfo = AdInfo.fromBigoInterstitial(slot.getSlotId(), slot.getUnitId(), interstitialAd);
                            interstitialAdInfo.origin = origin;
                            interstitialAdInfo.appInfo = slot.getAppInfo();
                            interstitialAdInfo.webInfo = slot.getWebInfo();

                            try {
                                if ("2".equals(slot.getWf_switch())) {
                                    interstitialAdInfo.ctr = 1000.0d * interstitialAd.getBid().getPrice();
                                    String price = String.format(Locale.US, "%.2f", (float) interstitialAd.getBid().getPrice());
                                    interstitialAdInfo.rate = Double.parseDouble(price.replace(",", "."));
                                } else {
                                    interstitialAdInfo.rate = slot.getCpm();
                                }
                            } catch (Exception e) {
                                // Unlike the splash and reward paths, a failed price read here
                                // sets the rate to the slot's cpm rather than keeping the earlier
                                // value.
                                interstitialAdInfo.rate = slot.getCpm();
                            }
                            interstitialAdInfo.bidFloor = slot.getWf_switch();
                            interstitialAdInfo.rank = slot.getWf_sort();
                            interstitialAdInfo.loadTime = slot.getValid_time();
                            interstitialAdInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
                            interstitialAdInfo.reqCount = slot.getReq_count();
                            interstitialAdInfo.adWidth = slot.getRty_cn();
                            interstitialAdInfo.adLabel = slot.getUnitId();
                            interstitialAdInfo.unitId = slot.getUnitId();

                            // The interstitial is wrapped in the same RewardVideoAdImpl type, so
                            // the reward-video listener can receive it unchanged.
                            RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl(interstitialAd, interstitialAdInfo);
                            AdEventReporter.reportFill(interstitialAdInfo);
                            interstitialAdInfo.expireTime = 0;
                            if (!debug) {
                                // As with reward video, the show is reported at load time outside
                                // debug.
                                AdEventReporter.reportShow(interstitialAdInfo);
                            }
                            if (listener != null) {
                                listener.onLoad(rewardVideoAd);
                            }
                        } else {
                            if (chain != null && !chain.isExhausted()) {
                                chain.loadNext("bigo");
                            } else {
                                if (listener != null) {
                                    listener.onError(-1, "请求bigo插屏视频广告无返回数据");
                                }
                            }
                            if (!debug) {
                                AdEventReporter.reportError(slot.getSlotId(), "bigo", 60008, "");
                            }
                        }
                    }
                })
                .build();
        // Results arrive asynchronously through the listener above; this call returns at once.
        interstitialAdLoader.loadAd(interstitialAdRequest);
    }

    /**
     * Tells the winning Bigo splash bid what it beat, then reports the comparison; any exception
     * is caught and reported as a bidding error.
     */
    public static void sendWinNotification(long slotId, UnionSplashAd winsplashAd, UnionSplashAd losesplashAd) {
        try {
            if (winsplashAd != null) {
                // A winner with no AdInfo ends the call with no notification and no report.
                if (winsplashAd.getAdInfo() == null) {
                    return;
                }
                // Only a winner backed by a Bigo splash ad gets a win notice; other winners still
                // reach the comparison report.
                if (winsplashAd.getSplashBigoAd() != null) {
                    if (losesplashAd != null) {
                        // The loser's own rate and source are sent as the second price.
                        winsplashAd.getSplashBigoAd().getBid().notifyWin(losesplashAd.getAdInfo().rate, losesplashAd.getAdInfo().source);
                    } else {
                        // Without a loser, the average CPM the ADX manager keeps for this slot is
                        // sent, with the source "other".
                        double bidPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        winsplashAd.getSplashBigoAd().getBid().notifyWin(bidPrice, "other");
                    }
                }
                // The comparison is reported only when there is a winner.
                AdEventReporter.reportBiddingCompare("bigo", slotId, winsplashAd.getAdInfo(), losesplashAd, "third_bidding_win");
            }
        } catch (Exception e) {
            // The exception's localized message is reported under the "third_bidding_win" tag.
            AdEventReporter.reportBiddingError("bigo", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells a losing Bigo splash bid what beat it, then reports the comparison, in all cases with
     * the fixed value 101 as the last argument to notifyLoss.
     */
    public static void sendLossNotification(long slotId, UnionSplashAd winsplashAd, UnionSplashAd losesplashAd) {
        try {
            // With a winner that has AdInfo, the loss notice carries the winner's rate and source.
            if (winsplashAd != null && winsplashAd.getAdInfo() != null) {
                if (losesplashAd.getSplashBigoAd() != null) {
                    losesplashAd.getSplashBigoAd().getBid().notifyLoss(winsplashAd.getAdInfo().rate, winsplashAd.getAdInfo().source, 101);
                }
            } else {
                // Without a usable winner, the slot's average CPM from the ADX manager stands in
                // as the winning price, with the source "other".
                double bidPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                // Only a loser backed by a Bigo splash ad is notified.
                if (losesplashAd.getSplashBigoAd() != null) {
                    losesplashAd.getSplashBigoAd().getBid().notifyLoss(bidPrice, "other", 101);
                }
            }
            // Without a winner the compare is reported without its AdInfo.
            AdEventReporter.reportBiddingCompare("bigo", slotId, winsplashAd == null ? null : winsplashAd.getAdInfo(), losesplashAd, "third_bidding_loss");
        } catch (Exception e) {
            // Any exception during notification or reporting is reported under
            // "third_bidding_loss" with its localized message.
            AdEventReporter.reportBiddingError("bigo", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }
}
