/*
 * A banner ad exposes only its view; its listener receives a list of banners or an error code with
 * a message.
 */
package com.ixnovio.union.sdk;

import android.view.View;

import java.util.List;

/**
 * Banner广告
 */
public interface UnionBannerAd {

    interface UnionBannerAdListener {
        void onError(int errorCode, String message);

        void onLoad(List<UnionBannerAd> ads);
    }

    /**
     * 广告视图
     */
    View getView();
}
