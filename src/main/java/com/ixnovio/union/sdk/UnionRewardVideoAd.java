/*
 * Declares the contract for a loaded reward or interstitial video ad. UnionRewardVideoAdListener
 * hands back one ad or an error code and message. The caller then attaches a
 * UnionRewardAdInteractionListener and shows the ad on an Activity with showRewardVideoAd.
 * WaterfallRewardLoader keeps these ads in per-slot lists sorted with AdCpmComparator. It reads
 * getAdInfo and isValid on a slot's cached head when deciding whether to skip a new load.
 */
package com.ixnovio.union.sdk;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.ads.Rewarded;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.inmobi.ads.InMobiInterstitial;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.tapjoy.TJPlacement;

import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.RewardVideoAd;

/**
 * 视频广告
 */

public interface UnionRewardVideoAd {

    interface UnionRewardVideoAdListener {
        void onError(int errorCode, String message);

        void onLoad(UnionRewardVideoAd ad);
    }

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener);

    /**
     * 展示广告
     */
    void showRewardVideoAd(Activity activity);

    String getId();

    String source();

    String getCacheTime();

    /**
     * WaterfallRewardLoader skips a new load for a slot only when the cached head ad returns true
     * here, among its other conditions.
     */
    boolean isValid();

    void setCreateTime(long createTime);

    interface UnionRewardAdInteractionListener {
        /**
         * 视频广告被点击
         */
        void onAdVideoBarClick();

        /**
         * 视频广告被关闭
         */
        void onAdClose();

        /**
         * 视频广告播放完成
         */
        void onVideoComplete();

        /**
         * 视频广告播放错误
         */
        void onVideoError();

        /**
         * 视频广告展示
         */
        void onAdShow();

        /**
         * 奖励验证
         *
         * @param isSuccess 广告奖励是否下发成功
         * @param rewardCount 奖励数量
         * @param rewardName 奖励名称，如:金币，积分等
         */
        void onRewardVerify(boolean isSuccess, int rewardCount, String rewardName);

        /**
         * 跳过视频
         */
        void onSkippedVideo();
    }

    /**
     * Apart from getAdInteractionListener, getCpm, getWfSort and getAdInfo, the getters below each
     * return an ad object typed by one of the imported ad SDKs or the adx SDK;
     * getInmobiInterstitialVideoAd and getInmobiRewardVideoAd share the InMobiInterstitial type.
     */
    RewardVideoAd getRewardVideoAd();

    InterstitialAd getInterstitialAd();

    PAGRewardedAd getPAGRewardedAd();


    PAGInterstitialAd getPAGInterstitialAd();

    UnionRewardAdInteractionListener getAdInteractionListener();

    double getCpm();

    Interstitial getChartboostInterstitial();

    MaxRewardedAd getMaxRewardAd();

    String getWfSort();

    /**
     * WaterfallRewardLoader reads source, rate, dsp, adLabel and unitId from this AdInfo; a source
     * of "mx" keeps a cached ad from blocking a new waterfall load.
     */
    AdInfo getAdInfo();

    InneractiveAdSpot getFyberInneractiveAdSpot();

    MBBidNewInterstitialHandler getMBBidNewInterstitialHandler();

    MBBidRewardVideoHandler getMBBidRewardVideoHandler();

    InMobiInterstitial getInmobiInterstitialVideoAd();

    LiquidRewardVideoAd getLiquidRewardVideoAd();

    BidResponsed getBidResponsed();

    MaxInterstitialAd getMaxInterstitialAd();

    Rewarded getChartboostRewarded();

    TJPlacement getTjPlacement();

    InMobiInterstitial getInmobiRewardVideoAd();

}
