// Stand-in for the Fyber Marketplace SDK entry point
// (com.fyber.inneractive.sdk.external.InneractiveAdManager): a plain replacement that lets the
// project's code run without the ad network. Init with an app id succeeds; an empty one fails.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InneractiveAdManager {

    private InneractiveAdManager() {
    }

    /**
     * The listener hears the status on the main looper, after this call returns.
     */
    public static void initialize(Context context, String appId, final OnFyberMarketplaceInitializedListener listener) {
        final OnFyberMarketplaceInitializedListener.FyberInitStatus status = TextUtils.isEmpty(appId)
                ? OnFyberMarketplaceInitializedListener.FyberInitStatus.EMPTY_ID
                : OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onFyberMarketplaceInitialized(status);
            }
        });
    }
}
