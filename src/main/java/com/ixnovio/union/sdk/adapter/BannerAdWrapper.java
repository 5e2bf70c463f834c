/*
 * Wraps a Max banner as a UnionBannerAd, so the MaxAdView itself is the view that callers place.
 */
package com.ixnovio.union.sdk.adapter;

import android.view.View;

import com.applovin.mediation.ads.MaxAdView;
import com.ixnovio.union.sdk.UnionBannerAd;

/**
 * Banner广告适配类：包装 Max 的 banner 视图
 */
public final class BannerAdWrapper implements UnionBannerAd {
    private final MaxAdView maxAdView;

    public BannerAdWrapper(MaxAdView maxAdView) {
        this.maxAdView = maxAdView;
    }

    @Override
    public View getView() {
        // MaxAdView is itself a View, so it is returned with no extra container.
        return maxAdView;
    }
}
