/*
 * Defines the callbacks a network adapter uses to pass a failed request on. Adapters check
 * isExhausted, then either call loadNext or report the error themselves. Liquid's results come in
 * through onAdsLoaded, and startTimeout and cancel control timing.
 */
package com.ixnovio.union.sdk.loader2;

import com.ixnovio.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * 广告加载链：一个广告源失败后，由它决定是否向下一广告源请求
 */
public interface AdChain {

    /**
     * 当前广告源失败，向下一广告源请求
     *
     * @param sdkInnerId 失败的广告源
     */
    void loadNext(String sdkInnerId);

    /**
     * 请求指定的广告源
     */
    void loadSource(String source, String unitId);

    /**
     * Liquid 返回的备选广告源和它自己的广告
     */
    void onAdsLoaded(List<String> backupList, UnionRewardVideoAd rewardVideoAd);

    /**
     * 没有更多的广告源
     */
    boolean isExhausted();

    void onAdClosed(String innerId);

    /**
     * 取消超时计时
     */
    void cancel();

    /**
     * 开始超时计时，超时后向下一广告源请求
     */
    void startTimeout(String source, TimeoutCallback callback);

    interface TimeoutCallback {
        void onTimeout();
    }
}
