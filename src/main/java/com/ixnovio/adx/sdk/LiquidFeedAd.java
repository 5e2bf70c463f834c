package com.ixnovio.adx.sdk;

import java.util.List;

/**
 * A feed ad from the ADX server. For a placeholder item (an SDK source) getPayload names the
 * source to load instead, and getExtraInfo carries what that source needs.
 */
public interface LiquidFeedAd {

    String getPayload();

    String getUuid();

    String getExtraInfo();

    /**
     * Gives the loaded ads to onLoad, or a numeric code and a message to onError.
     */
    interface FeedAdListener {
        void onLoad(List<LiquidFeedAd> ads);

        void onError(int code, String message);
    }
}
