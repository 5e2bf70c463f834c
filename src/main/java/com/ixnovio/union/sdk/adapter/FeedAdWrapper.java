/*
 * Presents a Liquid feed ad as a UnionFeedAd. The view callers place is the Liquid ad's own view,
 * and the AdInfo given at construction is kept alongside it.
 */
package com.ixnovio.union.sdk.adapter;

import android.view.View;

import com.ixnovio.adx.sdk.LiquidFeedAd;
import com.ixnovio.union.sdk.UnionFeedAd;

/**
 * 信息流广告适配类：包装 Liquid 信息流广告
 */
public final class FeedAdWrapper implements UnionFeedAd {
    private final LiquidFeedAd liquidFeedAd;
    private final AdInfo adInfo;

    public FeedAdWrapper(LiquidFeedAd liquidFeedAd, AdInfo adInfo) {
        this.liquidFeedAd = liquidFeedAd;
        this.adInfo = adInfo;
    }

    @Override
    public View getView() {
        return liquidFeedAd.getView();
    }
}
