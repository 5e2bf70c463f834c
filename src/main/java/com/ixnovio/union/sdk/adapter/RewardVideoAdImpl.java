/*
 * Wraps one loaded rewarded or interstitial video ad, from one of many ad SDKs, behind the
 * UnionRewardVideoAd interface. Each constructor stores one SDK handle, or only an AdInfo,
 * together with a short source code and the creation time. isValid combines a load-time freshness
 * window with the SDK's own readiness check. showRewardVideoAd posts to the main thread and picks
 * a branch by source and by the slot's ad type. Where needed it attaches an SDK listener that
 * turns SDK callbacks into AdEventReporter events and calls on the listener set by the caller.
 * Several close callbacks then ask AdManager to preload the same slot, and showTime links each
 * impression to its close.
 */
package com.ixnovio.union.sdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColonyInterstitial;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.ads.Rewarded;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.inmobi.ads.InMobiInterstitial;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapters.FyberAdapter;
import com.ixnovio.union.sdk.adapters.MaxAdHelper;
import com.ixnovio.union.sdk.adapters.VungleRewardVideoHelper;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;
import com.ixnovio.union.sdk.report.AdEventReporter;
import com.tapjoy.TJPlacement;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;

/**
 * 广告激励适配类
 */
public final class RewardVideoAdImpl implements UnionRewardVideoAd {
    /**
     * Set only by the two bigo constructors. Show attaches its listener to whichever one the ad
     * type selects, and that listener's onAdClosed destroys the ad and clears the field, so a
     * later show skips the branch.
     */
    InterstitialAd bigoInterstitialAd;
    RewardVideoAd bigoRewardVideoAd;
    /**
     * No constructor sets either InMobi field, so only code outside this class can fill them.
     * isValid and show pick one of the two by the slot's ad type.
     */
    public InMobiInterstitial inmobiRewardVideoAd;
    public InMobiInterstitial inmobiInterstitialVideoAd;
    /**
     * Read by isValid and show through isContentAvailable. Show does not clear it.
     */
    private TJPlacement tjPlacement;

    private Interstitial chartboostInterstitial;
    private Rewarded chartboostRewarded;
    /**
     * The InneractiveAdSpot constructor takes no AdInfo, so adInfo stays null for this handle
     * unless the public field is assigned.
     */
    private InneractiveAdSpot fyberSpot;
    /**
     * Both PAG handles are cleared right after show, so their getters return null once the ad has
     * been shown.
     */
    private PAGRewardedAd pagRewardedAd;
    private PAGInterstitialAd pagInterstitialAd;
    /**
     * Bid and non-bid handlers sit side by side. Show tries the bid handler first and then the
     * non-bid one, and only the non-bid handlers are cleared after showing.
     */
    private MBBidRewardVideoHandler mbBidRewardVideoHandler;
    private MBRewardVideoHandler mbRewardVideoHandler;
    private MBBidNewInterstitialHandler mbBidNewInterstitialHandler;
    private MBNewInterstitialHandler mbNewInterstitialHandler;
    /**
     * Kept with a bid handler and handed out only through getBidResponsed. Nothing else in this
     * class reads it.
     */
    private BidResponsed bidResponsed;
    /**
     * Set by constructors that take no AdInfo, so getCpm returns 0 and getWfSort returns "" for
     * these ads unless adInfo is assigned later.
     */
    private MaxRewardedAd maxRewardAd;
    private MaxInterstitialAd maxInterstitialAd;
    private AdColonyInterstitial adColonyInterstitial;
    /**
     * Only the "h5mb" show branch uses this ad. Its constructor copies the source from adInfo.
     */
    private LiquidRewardVideoAd liquidRewardVideoAd;

    /**
     * Public and shared with all callbacks. Show writes bidPrice into it, and the reports, the
     * preloading and every ad type lookup read its slotId.
     */
    public AdInfo adInfo;

    /**
     * Creation time in epoch milliseconds. isValid measures freshness from it, getCacheTime
     * reports the age since it, and setCreateTime can move it.
     */
    private long createTime = 0L;
    /**
     * Code chosen by the constructor. Show matches it ignoring case, while isValid matches
     * adInfo.source exactly, so the two checks can take different branches when the values differ.
     */
    private String source;

    /**
     * Every constructor records the current time as createTime and sets a source code. Those that
     * take an SDK handle store exactly one handle and leave the others null.
     */
    public RewardVideoAdImpl(RewardVideoAd bigoRewardVideoAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.source = "bigo";
        this.bigoRewardVideoAd = bigoRewardVideoAd;
        this.adInfo = adInfo;
    }

    /**
     * Same bigo code as the rewarded constructor. Show tells the two apart by the slot's ad type,
     * not by which field is set.
     */
    public RewardVideoAdImpl(InterstitialAd bigoInterstitialAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.source = "bigo";
        this.bigoInterstitialAd = bigoInterstitialAd;
        this.adInfo = adInfo;
    }

    /**
     * bidPrice is stored as bidResponsed. For "mtg", isValid and show use this handler's
     * isBidReady, and show then calls showFromBid.
     */
    public RewardVideoAdImpl(MBBidRewardVideoHandler mbBidRewardVideoHandler, BidResponsed bidPrice, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.source = "mtg";
        this.mbBidRewardVideoHandler = mbBidRewardVideoHandler;
        this.bidResponsed = bidPrice;
        this.adInfo = adInfo;
    }

    /**
     * The non-bid handler is checked with isReady at show time and cleared afterwards. isValid
     * never consults it, so its validity comes from the time window alone.
     */
    public RewardVideoAdImpl(MBRewardVideoHandler mbRewardVideoHandler, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.source = "mtg";
        this.mbRewardVideoHandler = mbRewardVideoHandler;
        this.adInfo = adInfo;
    }

    /**
     * Reuses bidResponsed for the interstitial bid handler. No constructor sets more than one bid
     * handler.
     */
    public RewardVideoAdImpl(MBBidNewInterstitialHandler mbBidNewInterstitialHandler, BidResponsed bidResponsed, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.source = "mtg";
        this.mbBidNewInterstitialHandler = mbBidNewInterstitialHandler;
        this.bidResponsed = bidResponsed;
        this.adInfo = adInfo;
    }

    public RewardVideoAdImpl(MBNewInterstitialHandler mbNewInterstitialHandler, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.source = "mtg";
        this.mbNewInterstitialHandler = mbNewInterstitialHandler;
        this.adInfo = adInfo;
    }

    /**
     * For "adc", isValid replaces the time window with this ad's expiry, and show displays it only
     * while it is not expired.
     */
    public RewardVideoAdImpl(AdColonyInterstitial ad, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.source = "adc";
        this.adColonyInterstitial = ad;
        this.adInfo = adInfo;
    }

    /**
     * Without an AdInfo, isValid returns only the time check, because the ad type lookup throws
     * and is caught. Show throws at the same lookup and reports error_exception instead of
     * displaying the ad.
     */
    public RewardVideoAdImpl(MaxInterstitialAd ad) {
        createTime = System.currentTimeMillis();
        this.source = "mx";
        this.maxInterstitialAd = ad;
    }

    /**
     * Same as the MaxInterstitialAd constructor. Once adInfo is assigned, show picks between the
     * two Max handles by ad type.
     */
    public RewardVideoAdImpl(MaxRewardedAd ad) {
        createTime = System.currentTimeMillis();
        this.source = "mx";
        this.maxRewardAd = ad;
    }

    public RewardVideoAdImpl(PAGRewardedAd ad, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.source = "pgl";
        this.pagRewardedAd = ad;
        this.adInfo = adInfo;
    }

    public RewardVideoAdImpl(PAGInterstitialAd ad, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.source = "pgl";
        this.pagInterstitialAd = ad;
        this.adInfo = adInfo;
    }

    /**
     * As with the Max constructors, show can only reach FyberAdapter once the public adInfo field
     * is assigned.
     */
    public RewardVideoAdImpl(InneractiveAdSpot ad) {
        createTime = System.currentTimeMillis();
        this.source = "fyb";
        this.fyberSpot = ad;
    }

    public RewardVideoAdImpl(Interstitial chartboostInterstitial, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.source = "cbt";
        this.chartboostInterstitial = chartboostInterstitial;
        this.adInfo = adInfo;
    }

    public RewardVideoAdImpl(Rewarded chartboostRewarded, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.source = "cbt";
        this.chartboostRewarded = chartboostRewarded;
        this.adInfo = adInfo;
    }

    public RewardVideoAdImpl(TJPlacement tjPlacement, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.source = "tpj";
        this.tjPlacement = tjPlacement;
        this.adInfo = adInfo;
    }

    /**
     * Holds no SDK handle. The "is", "vg" and "ut" show branches read only adInfo, and for a
     * source with no matching isValid branch, validity is the time window alone.
     */
    public RewardVideoAdImpl(AdInfo adInfo, String source) {
        createTime = System.currentTimeMillis();
        this.source = source;
        this.adInfo = adInfo;
    }

    /**
     * Reads adInfo.source before storing, so adInfo must not be null. The ad is shown only when
     * that source equals "h5mb", ignoring case.
     */
    public RewardVideoAdImpl(LiquidRewardVideoAd liquidRewardVideoAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.source = adInfo.source;
        this.liquidRewardVideoAd = liquidRewardVideoAd;
        this.adInfo = adInfo;
    }

    @Override
    public String getId() {
        // Always the empty string.
        return "";
    }

    @Override
    public double getCpm() {
        // The price comes from adInfo.rate, or 0 when no adInfo is attached.
        return adInfo != null ? adInfo.rate : 0;
    }

    @Override
    public boolean isValid() {
        // success first holds the freshness result and is returned whenever a source branch gives
        // no answer of its own.
        boolean success = false;
        try {
            // The window is adInfo.loadTime milliseconds when positive, otherwise 10 * 60 * 1000 =
            // 600000 ms. Example: with loadTime 0, an ad created at 1,000,000 and checked at
            // 1,700,000 is 700000 ms old, which exceeds 600000, so success is false. With loadTime
            // 900000 the same age gives true.
            long valid = adInfo == null ? 10 * 60 * 1000 : adInfo.loadTime > 0 ? adInfo.loadTime : 10 * 60 * 1000;
            success = System.currentTimeMillis() - createTime <= valid;

            // Throws when adInfo is null. The empty catch then returns the time-only result
            // already held in success.
            int adType = AdRequestDispatcher.getAdType(adInfo.slotId);

            // For most sources, when the matching handle exists, its own readiness is returned and
            // replaces the time window. A missing handle falls through to the time-based success.
            if ("mx".equals(adInfo.source)) {
                if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                    if (maxInterstitialAd != null) {
                        return maxInterstitialAd.isReady();
                    }
                } else {
                    if (maxRewardAd != null) {
                        return maxRewardAd.isReady();
                    }
                }
            } else if ("bigo".equals(adInfo.source)) {
                if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                    if (bigoInterstitialAd != null) {
                        return !bigoInterstitialAd.isExpired();
                    }
                } else {
                    if (bigoRewardVideoAd != null) {
                        return !bigoRewardVideoAd.isExpired();
                    }
                }
            } else if ("inmb".equals(adInfo.source)) {
                if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                    if (inmobiInterstitialVideoAd != null) {
                        return inmobiInterstitialVideoAd.isReady();
                    }
                } else {
                    if (inmobiRewardVideoAd != null) {
                        return inmobiRewardVideoAd.isReady();
                    }
                }
            } else if ("mtg".equals(adInfo.source)) {
                // The bid reward handler's readiness overwrites success, then a bid interstitial
                // handler, if present, decides alone. With only non-bid handlers set, the time
                // window decides.
                if (mbBidRewardVideoHandler != null) {
                    success = mbBidRewardVideoHandler.isBidReady();
                }
                if (mbBidNewInterstitialHandler != null) {
                    return mbBidNewInterstitialHandler.isBidReady();
                }
                return success;
            } else if ("fyb".equals(adInfo.source)) {
                // One fyberSpot serves both ad types, so no ad type check is made here.
                if (fyberSpot != null) {
                    return fyberSpot.isReady();
                }
            } else if ("cbt".equals(adInfo.source)) {
                if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                    if (chartboostInterstitial != null) {
                        return chartboostInterstitial.isCached();
                    }
                } else {
                    if (chartboostRewarded != null) {
                        return chartboostRewarded.isCached();
                    }
                }
            } else if ("tpj".equals(adInfo.source)) {
                if (tjPlacement != null) {
                    return tjPlacement.isContentAvailable();
                }
            } else if ("adc".equals(adInfo.source)) {
                // Unlike the other branches, this one assigns and falls through instead of
                // returning, so expiry replaces the time window through the final return.
                if (adColonyInterstitial != null) {
                    success = !adColonyInterstitial.isExpired();
                }
            }
        } catch (Exception e) {
        }
        return success;
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since createTime, truncated: an age of 12,999 ms gives "12". Show stores
        // this string in adInfo.bidPrice.
        long result = ((System.currentTimeMillis() - createTime) / 1000L);
        return result + "";
    }

    @Override
    public void setCreateTime(long createTime) {
        // Moves the clock that both isValid and getCacheTime measure from.
        this.createTime = createTime;

    }

    /**
     * Starts at 0 and is stamped by each impression or show-start callback. Close and reward
     * callbacks subtract it from the current time to get the exposure duration.
     */
    long showTime = 0L;
    /**
     * Bound to the main looper, so showing and SDK listener setup run on the UI thread whichever
     * thread calls showRewardVideoAd.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public String source() {
        return source;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void showRewardVideoAd(final Activity activity) {
        // The show is posted rather than run inline. It happens in a later main-thread message,
        // and the listener used is whatever is set when that message runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 回调使用展示时设置的监听器
                    final UnionRewardVideoAd.UnionRewardAdInteractionListener adInteractionListener = RewardVideoAdImpl.this.adInteractionListener;
                    if (adInfo != null) {
                        //设置广告价格为广告从缓存到展示耗时
                        adInfo.bidPrice = getCacheTime();
                    }
                    // A null adInfo throws here, skipping every branch and ending in the
                    // error_exception report at the bottom.
                    int adType = AdRequestDispatcher.getAdType(adInfo.slotId);

                    // Exactly one branch runs, chosen by the source field ignoring case. "lv" and
                    // "fb" match but do nothing, and an unknown source shows nothing and reports
                    // nothing.
                    if ("mx".equalsIgnoreCase(source)) {
                        if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                            // No listener is attached here. Showing, and any callbacks, are left
                            // to MaxAdHelper.
                            MaxAdHelper.showAd(maxInterstitialAd);
                        } else {
                            MaxAdHelper.showAd(maxRewardAd);
                        }
                    } else if ("pgl".equalsIgnoreCase(source)) {
                        if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                            if (pagInterstitialAd != null) {
                                if (pagInterstitialAd != null) {
                                    // The listener is attached before show so it is in place when
                                    // the SDK reports the impression. It calls the captured local
                                    // listener, not the field.
                                    pagInterstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
                                        @Override
                                        public void onAdShowed() {
                                            // Stamps showTime so the dismissal can report the
                                            // exposure duration.
                                            AdEventReporter.reportImpress(adInfo);
                                            showTime = System.currentTimeMillis();
                                            if (adInteractionListener != null) {
                                                adInteractionListener.onAdShow();
                                            }
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            AdEventReporter.reportClick(adInfo);
                                            if (adInteractionListener != null) {
                                                adInteractionListener.onAdVideoBarClick();
                                            }
                                        }

                                        @Override
                                        public void onAdDismissed() {
                                            // This listener has no reward callback, so the
                                            // dismissal itself reports complete and reward, and
                                            // grants the fixed reward below.
                                            AdEventReporter.reportComplete(adInfo);
                                            AdEventReporter.reportReward(adInfo);
                                            AdEventReporter.reportExposure(adInfo, System.currentTimeMillis() - showTime);
                                            AdEventReporter.reportClose(adInfo);
                                            if (null != adInteractionListener) {
                                                // Passes the fixed values 3000 and "coin" as the
                                                // reward amount and name, then closes.
                                                adInteractionListener.onRewardVerify(true, 3000, "coin");
                                                adInteractionListener.onAdClose();
                                            }
                                            if (null != adInfo) {
                                                List<Long> slotIds = new ArrayList<>();
                                                slotIds.add(adInfo.slotId);
                                                // Queues a preload of this slot, with 0 as the first
                                                // argument, so a new ad can be loaded after this one
                                                // is used.
                                                AdManager.get().preLoadWfVideoAd(0, slotIds);
                                            }
                                        }
                                    });
                                }
                                // Clearing after show makes getPAGInterstitialAd return null and
                                // makes a repeated show skip this branch.
                                pagInterstitialAd.show(activity);
                                pagInterstitialAd = null;
                            }
                        } else {
                            if (pagRewardedAd != null) {
                                if (pagRewardedAd != null) {
                                    pagRewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
                                        @Override
                                        public void onAdShowed() {
                                            AdEventReporter.reportImpress(adInfo);
                                            showTime = System.currentTimeMillis();
                                            if (adInteractionListener != null) {
                                                adInteractionListener.onAdShow();
                                            }
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            AdEventReporter.reportClick(adInfo);
                                            if (adInteractionListener != null) {
                                                adInteractionListener.onAdVideoBarClick();
                                            }
                                        }

                                        @Override
                                        public void onAdDismissed() {
                                            // Unlike the interstitial, dismissal reports only
                                            // close and exposure. The reward is handled in
                                            // onUserEarnedReward.
                                            AdEventReporter.reportClose(adInfo);
                                            AdEventReporter.reportExposure(adInfo, System.currentTimeMillis() - showTime);
                                            if (adInteractionListener != null) {
                                                adInteractionListener.onAdClose();
                                            }
                                            if (null != adInfo) {
                                                List<Long> slotIds = new ArrayList<>();
                                                slotIds.add(adInfo.slotId);
                                                AdManager.get().preLoadWfVideoAd(0, slotIds);
                                            }
                                        }

                                        @Override
                                        public void onUserEarnedReward(PAGRewardItem rewardItem) {
                                            // Exposure here is measured at the moment of the
                                            // reward, not at close.
                                            long exposureTime = System.currentTimeMillis() - showTime;
                                            int code = rewardItem.getRewardAmount();
                                            String message = rewardItem.getRewardName();

                                            // Starts from the standard ad parameters, adds
                                            // exposure time and the reward amount and name, and
                                            // sends an "ad_reward" event.
                                            Map<String, String> reportMap = AdEventReporter.buildAdParams(adInfo);
                                            reportMap.put("exposureTime", String.valueOf(exposureTime));
                                            reportMap.put("rewardAmount", String.valueOf(code));
                                            reportMap.put("rewardName", message);
                                            ReportHandler.onEvent("ad_reward", reportMap);

                                            if (adInteractionListener != null) {
                                                // Forwards the SDK's own reward amount and name
                                                // instead of the fixed values other branches use.
                                                adInteractionListener.onRewardVerify(true, rewardItem.getRewardAmount(), rewardItem.getRewardName());
                                            }
                                        }

                                        @Override
                                        public void onUserEarnedRewardFail(int errorCode, String errorMsg) {
                                            long exposureTime = System.currentTimeMillis() - showTime;

                                            // Same parameter map as the reward event, but carrying
                                            // the error code and message. It is sent as
                                            // "ad_reward_error" and forwarded as a failed
                                            // verification.
                                            Map<String, String> reportMap = AdEventReporter.buildAdParams(adInfo);
                                            reportMap.put("exposureTime", String.valueOf(exposureTime));
                                            reportMap.put("rewardErrorCode", String.valueOf(errorCode));
                                            reportMap.put("rewardErrorMsg", errorMsg);
                                            ReportHandler.onEvent("ad_reward_error", reportMap);

                                            if (adInteractionListener != null) {
                                                adInteractionListener.onRewardVerify(false, errorCode, errorMsg);
                                            }
                                        }
                                    });
                                }
                                pagRewardedAd.show(activity);
                                pagRewardedAd = null;
                            }
                        }
                    } else if ("mtg".equalsIgnoreCase(source)) {
                        // No listener is attached to these handlers here. Readiness is checked,
                        // show is triggered, and reportNoShow("mtg") is sent when an existing
                        // handler is not ready.
                        if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                            // Bid and non-bid handlers are tried one after the other, so if both
                            // were set, both would be shown.
                            if (mbBidNewInterstitialHandler != null) {
                                if (mbBidNewInterstitialHandler != null && mbBidNewInterstitialHandler.isBidReady()) {
                                    mbBidNewInterstitialHandler.showFromBid();
                                } else {
                                    AdEventReporter.reportNoShow("mtg");
                                }
                            }
                            if (mbNewInterstitialHandler != null) {
                                if (mbNewInterstitialHandler != null && mbNewInterstitialHandler.isReady()) {
                                    mbNewInterstitialHandler.show();
                                } else {
                                    AdEventReporter.reportNoShow("mtg");
                                }
                                // Only the non-bid handler is cleared after showing. The bid
                                // handler stays set and still answers isValid.
                                mbNewInterstitialHandler = null;
                            }
                        } else {
                            if (mbBidRewardVideoHandler != null) {
                                if (mbBidRewardVideoHandler != null && mbBidRewardVideoHandler.isBidReady()) {
                                    mbBidRewardVideoHandler.showFromBid();
                                } else {
                                    AdEventReporter.reportNoShow("mtg");
                                }
                            }
                            if (mbRewardVideoHandler != null) {
                                if (mbRewardVideoHandler != null && mbRewardVideoHandler.isReady()) {
                                    mbRewardVideoHandler.show();
                                } else {
                                    AdEventReporter.reportNoShow("mtg");
                                }
                                mbRewardVideoHandler = null;
                            }
                        }
                    } else if ("bigo".equalsIgnoreCase(source)) {
                        if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                            if (bigoInterstitialAd != null) {
                                // The listener is attached before the expiry check, so an expired
                                // ad that is not shown still holds it.
                                bigoInterstitialAd.setAdInteractionListener(new AdInteractionListener() {
                                    @Override
                                    public void onAdOpened() {
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        // The ad is destroyed and cleared on close. An exception
                                        // from destroy is swallowed so that the close reports
                                        // below still run.
                                        try {
                                            bigoInterstitialAd.destroy();
                                            bigoInterstitialAd = null;
                                        } catch (Exception e) {

                                        }
                                        // Uses showTime from onAdImpression. Like the "pgl"
                                        // interstitial, this close reports a reward and grants
                                        // 3000 and "coin".
                                        long exposureTime = System.currentTimeMillis() - showTime;
                                        AdEventReporter.reportExposure(adInfo, exposureTime);
                                        AdEventReporter.reportReward(adInfo);
                                        AdEventReporter.reportClose(adInfo);
                                        if (adInteractionListener != null) {
                                            adInteractionListener.onRewardVerify(true, 3000, "coin");
                                            adInteractionListener.onAdClose();
                                        }
                                        if (null != adInfo) {
                                            List<Long> slotIds = new ArrayList<>();
                                            slotIds.add(adInfo.slotId);
                                            AdManager.get().preLoadWfVideoAd(0, slotIds);
                                        }
                                    }

                                    @Override
                                    public void onAdError(@NonNull AdError error) {
                                        // A show error only notifies the listener. Nothing is
                                        // reported and nothing is preloaded.
                                        if (adInteractionListener != null) {
                                            adInteractionListener.onVideoError();
                                        }
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        AdEventReporter.reportClick(adInfo);
                                        if (adInteractionListener != null) {
                                            adInteractionListener.onAdVideoBarClick();
                                        }
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        showTime = System.currentTimeMillis();
                                        AdEventReporter.reportImpress(adInfo);
                                        if (adInteractionListener != null) {
                                            adInteractionListener.onAdShow();
                                        }
                                    }
                                });

                                // Read into a local because the close callback can clear the
                                // field.
                                InterstitialAd ad = bigoInterstitialAd;
                                if (ad != null && !ad.isExpired()) {
                                    ad.show();
                                } else {
                                    // An expired ad is logged as a no-show for "bigo" and not
                                    // displayed.
                                    AdEventReporter.reportNoShow("bigo");
                                }
                            }
                        } else {
                            if (bigoRewardVideoAd != null) {
                                bigoRewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
                                    @Override
                                    public void onAdOpened() {

                                    }

                                    @Override
                                    public void onAdClosed() {
                                        try {
                                            // As with the interstitial, the rewarded ad is
                                            // destroyed and cleared on close. Its reward comes
                                            // from onAdRewarded instead.
                                            bigoRewardVideoAd.destroy();
                                            bigoRewardVideoAd = null;
                                        } catch (Exception e) {

                                        }
                                        long exposureTime = System.currentTimeMillis() - showTime;
                                        AdEventReporter.reportExposure(adInfo, exposureTime);
                                        AdEventReporter.reportClose(adInfo);
                                        if (adInteractionListener != null) {
                                            adInteractionListener.onAdClose();
                                        }
                                        if (null != adInfo) {
                                            List<Long> slotIds = new ArrayList<>();
                                            slotIds.add(adInfo.slotId);
                                            AdManager.get().preLoadWfVideoAd(0, slotIds);
                                        }
                                    }

                                    @Override
                                    public void onAdError(@NonNull AdError error) {
                                        if (adInteractionListener != null) {
                                            adInteractionListener.onVideoError();
                                        }
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        AdEventReporter.reportClick(adInfo);
                                        if (adInteractionListener != null) {
                                            adInteractionListener.onAdVideoBarClick();
                                        }
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        showTime = System.currentTimeMillis();
                                        AdEventReporter.reportImpress(adInfo);
                                        if (adInteractionListener != null) {
                                            adInteractionListener.onAdShow();
                                        }
                                    }

                                    @Override
                                    public void onAdRewarded() {
                                        // When the SDK signals the reward, it is reported and
                                        // verified with the fixed amount 3000 and an empty name,
                                        // separately from the close.
                                        AdEventReporter.reportReward(adInfo);
                                        if (adInteractionListener != null) {
                                            adInteractionListener.onRewardVerify(true, 3000, "");
                                        }
                                    }
                                });

                                // Same expiry guard and no-show report as the interstitial path.
                                RewardVideoAd ad = bigoRewardVideoAd;
                                if (ad != null && !ad.isExpired()) {
                                    ad.show();
                                } else {
                                    AdEventReporter.reportNoShow("bigo");
                                }
                            }
                        }
                    } else if ("is".equalsIgnoreCase(source)) {
                        // Same value as adType above, looked up again.
                        int adType1 = AdRequestDispatcher.getAdType(adInfo.slotId);
                        if (UnionAdConstant.VAD_TYPE_Interstitial == adType1) {
                            // Shows by adInfo.adLabel through static IronSource calls. No instance
                            // handle or listener is involved in this branch.
                            IronSource.showISDemandOnlyInterstitial(adInfo.adLabel);
                        } else {
                            IronSource.showISDemandOnlyRewardedVideo(adInfo.adLabel);
                        }
                    } else if ("vg".equalsIgnoreCase(source)) {
                        // Callbacks for this source go through the helper, which receives the
                        // captured listener and adInfo.
                        VungleRewardVideoHelper.showRewardVideo(adInteractionListener, adInfo);
                    } else if ("lv".equalsIgnoreCase(source)) {
                    } else if ("ut".equalsIgnoreCase(source)) {
                        // 回调使用展示时的广告信息
                        final AdInfo adInfo = RewardVideoAdImpl.this.adInfo;
                        // The listener is stored in a static field shared by all instances, so
                        // each "ut" show replaces the previous one. The same object is passed
                        // directly to UnityAds.show.
                        unityShowListener = new IUnityAdsShowListener() {
                            //是否获得激励
                            private boolean rewardGranted;

                            @Override
                            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
                                try {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("UnityAds onUnityAdsShowFailure placementId:").append(placementId)
                                            .append(" error:").append(unityAdsShowError.name())
                                            .append(" message:").append(message);

                                    if (adInteractionListener != null) {
                                        adInteractionListener.onVideoError();
                                    }

                                    // Reported as an error for this slot with source "ut", code
                                    // 60007, and the error name and message joined by a colon.
                                    AdEventReporter.reportError(adInfo.slotId, "ut", 60007, unityAdsShowError.name() + ':' + message);
                                } catch (Exception e) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("UnityAds onUnityAdsShowFailure Exception:").append(e.getMessage());
                                }
                            }

                            @Override
                            public void onUnityAdsShowStart(String placementId) {

                                // showTime is set here, before onAdShow, so the completion
                                // callback can compute exposure.
                                showTime = System.currentTimeMillis();
                                if (adInteractionListener != null) {
                                    adInteractionListener.onAdShow();
                                }
                                AdEventReporter.reportImpress(adInfo);
                            }

                            @Override
                            public void onUnityAdsShowClick(String placementId) {
                                if (adInteractionListener != null) {
                                    adInteractionListener.onAdVideoBarClick();
                                }

                                AdEventReporter.reportClick(adInfo);
                            }

                            @Override
                            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                                try {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("UnityAds onUnityAdsShowComplete placementId:").append(placementId)
                                            .append(" state:").append(unityAdsShowCompletionState.name());
                                    int adType = AdRequestDispatcher.getAdType(adInfo.slotId);

                                    if (adInteractionListener != null) {
                                        // && binds tighter than ||, so the reward is granted for a
                                        // rewarded slot whose state is COMPLETED, or for any
                                        // interstitial slot. Example: a rewarded slot ending in
                                        // SKIPPED gives false and fires onSkippedVideo first.
                                        if (adType == UnionAdConstant.VAD_TYPE_REWARD && unityAdsShowCompletionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED) || adType == UnionAdConstant.VAD_TYPE_Interstitial) {
                                            rewardGranted = true;
                                        } else {
                                            rewardGranted = false;
                                            adInteractionListener.onSkippedVideo();
                                        }
                                        // The listener then receives verify, video complete and
                                        // close in that order, with amount 0 and an empty name.
                                        adInteractionListener.onRewardVerify(rewardGranted, 0, "");
                                        adInteractionListener.onVideoComplete();
                                        adInteractionListener.onAdClose();
                                    }

                                    // These reports and the preload run even without a listener,
                                    // and the reward is reported whatever rewardGranted is.
                                    AdEventReporter.reportReward(adInfo);
                                    AdEventReporter.reportClose(adInfo);
                                    AdEventReporter.reportComplete(adInfo);
                                    long exposureTime = System.currentTimeMillis() - showTime;
                                    AdEventReporter.reportExposure(adInfo, exposureTime);
                                    List<Long> slotIds = new ArrayList<>();
                                    slotIds.add(adInfo.slotId);
                                    AdManager.get().preLoadWfVideoAd(0, slotIds);
                                } catch (Exception e) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("UnityAds onUnityAdsShowComplete Exception:").append(e.getMessage());
                                }
                            }
                        };

                        UnityAdsShowOptions unityAdsShowOptions = new UnityAdsShowOptions();
                        // Default show options. The placement comes from adInfo.unitId and the
                        // callbacks from the static listener.
                        UnityAds.show(activity, adInfo.unitId, unityAdsShowOptions, unityShowListener);
                    } else if ("adc".equalsIgnoreCase(source)) {
                        // Shown only when present and not expired. Otherwise nothing happens and
                        // no no-show is reported.
                        AdColonyInterstitial ad = adColonyInterstitial;
                        if (ad != null && !ad.isExpired()) {
                            ad.show();
                        }
                    } else if ("fb".equalsIgnoreCase(source)) {
                    } else if ("h5mb".equalsIgnoreCase(source)) {
                        // The listener is attached right before showing and calls the captured
                        // local listener.
                        if (liquidRewardVideoAd != null) {
                            //设置广告行为监听
                            liquidRewardVideoAd.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
                                @Override
                                public void onAdShow() {
                                    showTime = System.currentTimeMillis();
                                    AdEventReporter.reportImpress(adInfo);
                                    if (adInteractionListener != null) {
                                        adInteractionListener.onAdShow();
                                    }
                                }

                                @Override
                                public void onAdClick(int showCount) {
                                    AdEventReporter.reportClick(adInfo);
                                    if (adInteractionListener != null) {
                                        adInteractionListener.onAdVideoBarClick();
                                    }
                                }

                                @Override
                                public void onAdClose() {
                                    //广告关闭，广告计数器重置为0
                                    AdManager.liquidShowCount = 0;
                                    // Exposure runs from onAdShow to this close.
                                    long exposureTime = System.currentTimeMillis() - showTime;
                                    AdEventReporter.reportExposure(adInfo, exposureTime);
                                    AdEventReporter.reportClose(adInfo);
                                    if (adInteractionListener != null) {
                                        adInteractionListener.onAdClose();
                                    }

                                    // Unlike the other branches, the slot is preloaded only when
                                    // the ADX manager reports isOnlyShowH5Ad.
                                    boolean onlyShowH5Ad = AdTool.getAdTool().getAdxManager().isOnlyShowH5Ad();
                                    if (null != adInfo && onlyShowH5Ad) {
                                        List<Long> slotIds = new ArrayList<>();
                                        slotIds.add(adInfo.slotId);
                                        AdManager.get().preLoadWfVideoAd(0, slotIds);
                                    }
                                }

                                @Override
                                public void onVideoComplete() {
                                    AdEventReporter.reportComplete(adInfo);
                                    if (adInteractionListener != null) {
                                        adInteractionListener.onVideoComplete();
                                    }
                                }

                                @Override
                                public void onRewardVerify() {
                                    AdEventReporter.reportReward(adInfo);
                                    if (adInteractionListener != null) {
                                        // Fixed values 3000 and an empty name, as in the bigo
                                        // rewarded branch.
                                        adInteractionListener.onRewardVerify(true, 3000, "");
                                    }
                                }
                            });
                            //展示广告
                            liquidRewardVideoAd.showRewardVideoAd(activity);
                        }
                    } else if ("inmb".equalsIgnoreCase(source)) {
                        // Both ad types use InMobiInterstitial objects, picked by ad type. An ad
                        // that is not ready gives reportNoShow("inmb").
                        if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                            if (inmobiInterstitialVideoAd != null) {
                                InMobiInterstitial ad = inmobiInterstitialVideoAd;
                                if (ad != null && ad.isReady()) {
                                    ad.show();
                                } else {
                                    AdEventReporter.reportNoShow("inmb");
                                }
                            }
                        } else {
                            if (inmobiRewardVideoAd != null) {
                                InMobiInterstitial ad = inmobiRewardVideoAd;
                                if (ad != null && ad.isReady()) {
                                    ad.show();
                                } else {
                                    AdEventReporter.reportNoShow("inmb");
                                }
                            }
                        }
                    } else if ("fyb".equalsIgnoreCase(source)) {
                        if (fyberSpot != null) {
                            // Showing and callbacks are delegated to FyberAdapter.
                            FyberAdapter.showAd(activity, fyberSpot);
                        }
                    } else if ("cbt".equalsIgnoreCase(source)) {
                        if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                            if (chartboostInterstitial != null) {
                                Interstitial ad = chartboostInterstitial;
                                // Shown only when cached. An uncached ad is skipped with no
                                // report.
                                if (ad.isCached()) {
                                    ad.show();
                                }
                            }
                        } else {
                            if (chartboostRewarded != null) {
                                Rewarded ad = chartboostRewarded;
                                if (ad.isCached()) {
                                    ad.show();
                                }
                            }
                        }
                    } else if ("tpj".equalsIgnoreCase(source)) {
                        if (tjPlacement != null) {
                            TJPlacement ad = tjPlacement;
                            // Shown only when content is available. Otherwise it is skipped with
                            // no report.
                            if (ad.isContentAvailable()) {
                                ad.showContent();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the posted block, including one from a null adInfo, ends
                    // here and is sent as an "error_exception" event with the prefixed message.
                    String errorMsg = "showRewardVideoAd error:" + e.getMessage();
                    Map<String, String> params = new HashMap<>();
                    params.put("err_msg", errorMsg);
                    ReportHandler.onEvent("error_exception", params);
                }
            }
        });
    }

    @Override
    public LiquidRewardVideoAd getLiquidRewardVideoAd() {
        return liquidRewardVideoAd;
    }

    @Override
    public InterstitialAd getInterstitialAd() {
        // Becomes null after the ad's close callback destroys it.
        return bigoInterstitialAd;
    }

    @Override
    public RewardVideoAd getRewardVideoAd() {
        // Becomes null after the rewarded close callback destroys it.
        return bigoRewardVideoAd;
    }

    @Override
    public InMobiInterstitial getInmobiRewardVideoAd() {
        return inmobiRewardVideoAd;
    }

    @Override
    public InMobiInterstitial getInmobiInterstitialVideoAd() {
        return inmobiInterstitialVideoAd;
    }

    @Override
    public TJPlacement getTjPlacement() {
        return tjPlacement;
    }

    @Override
    public Interstitial getChartboostInterstitial() {
        return chartboostInterstitial;
    }

    @Override
    public Rewarded getChartboostRewarded() {
        return chartboostRewarded;
    }

    @Override
    public InneractiveAdSpot getFyberInneractiveAdSpot() {
        return fyberSpot;
    }

    @Override
    public PAGRewardedAd getPAGRewardedAd() {
        // Returns null once the ad has been shown, because show clears the field.
        return pagRewardedAd;
    }

    @Override
    public PAGInterstitialAd getPAGInterstitialAd() {
        // Returns null once the ad has been shown, because show clears the field.
        return pagInterstitialAd;
    }

    @Override
    public MBBidRewardVideoHandler getMBBidRewardVideoHandler() {
        // Stays set after showing, since show does not clear the bid handlers.
        return mbBidRewardVideoHandler;
    }


    @Override
    public MBBidNewInterstitialHandler getMBBidNewInterstitialHandler() {
        return mbBidNewInterstitialHandler;
    }

    @Override
    public BidResponsed getBidResponsed() {
        return bidResponsed;
    }

    @Override
    public String getWfSort() {
        // Returns adInfo.rank, or "" when no adInfo is attached.
        if (adInfo == null) {
            return "";
        }
        return adInfo.rank;
    }

    @Override
    public MaxRewardedAd getMaxRewardAd() {
        return maxRewardAd;
    }

    @Override
    public MaxInterstitialAd getMaxInterstitialAd() {
        return maxInterstitialAd;
    }

    /**
     * Set by the caller before showing. The posted show block copies it into a final local, so
     * callbacks use the listener present when that block ran.
     */
    private UnionRewardVideoAd.UnionRewardAdInteractionListener adInteractionListener;

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardVideoAd.UnionRewardAdInteractionListener interactionListener) {
        this.adInteractionListener = interactionListener;
    }

    @Override
    public UnionRewardVideoAd.UnionRewardAdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }

    /**
     * Static, so one slot is shared by every instance and holds only the listener from the most
     * recent "ut" show.
     */
    private static IUnityAdsShowListener unityShowListener;
}
