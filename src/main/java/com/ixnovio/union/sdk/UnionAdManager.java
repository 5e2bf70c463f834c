/*
 * Loading contract of the union SDK: banner ads and plain feed ads come back as return values,
 * while draw video, async feed, reward video and splash ads report through listeners. Splash
 * loading also takes a timeout.
 */
package com.ixnovio.union.sdk;

/**
 * 融合广告管理接口
 */
public interface UnionAdManager {

    UnionBannerAd loadBannerAd(UnionAdSlot slot);

    void loadDrawVideoAd(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener);

    void loadDrawVideoAdAsync(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener);

    UnionFeedAd loadFeedAd(UnionAdSlot slot);

    void loadFeedAdAsync(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener);

    void loadRewardVideoAd(UnionAdSlot slot, String from, UnionRewardVideoAd.UnionRewardVideoAdListener listener);

    void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout);

    void onRelease();
}
