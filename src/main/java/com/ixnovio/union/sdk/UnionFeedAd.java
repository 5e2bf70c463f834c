/*
 * Declares a feed ad that offers a single view, and the listener that gets either a load error or
 * a list of loaded ads.
 */
package com.ixnovio.union.sdk;

import android.view.View;

import java.util.List;

/**
 * 信息流广告
 */
public interface UnionFeedAd {

    interface UnionFeedAdListener {
        void onError(int errorCode, String message);

        void onLoad(List<UnionFeedAd> ads);
    }

    /**
     * 广告视图
     */
    View getView();
}
