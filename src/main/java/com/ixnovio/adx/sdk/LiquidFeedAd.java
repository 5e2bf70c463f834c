/*
 * Contract for a loaded feed ad and the listener that delivers a list of them or an error code
 * with a message.
 */
package com.ixnovio.adx.sdk;

import android.view.View;

import java.util.List;

/**
 * A feed ad from the ADX server. For a placeholder item (an SDK source) getPayload names the
 * source to load instead, and getExtraInfo carries what that source needs.
 */
public interface LiquidFeedAd {

    /**
     * FeedAdImpl returns null from these three for an item that is not an SDK source.
     */
    String getPayload();

    String getUuid();

    String getExtraInfo();

    /**
     * The ad's view (its first asset's image and title); null for an item without materials.
     */
    View getView();

    /**
     * Gives the loaded ads to onLoad, or a numeric code and a message to onError.
     */
    interface FeedAdListener {
        void onLoad(List<LiquidFeedAd> ads);

        void onError(int code, String message);
    }
}
