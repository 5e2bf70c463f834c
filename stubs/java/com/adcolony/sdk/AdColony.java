// Stand-in for the AdColony SDK's AdColony entry point (the real SDK can't be had here): configure
// with an app id, then request a full-screen ad for a zone; a non-empty zone is filled on the main
// looper, an empty zone (or a request before configure) is not filled.
package com.adcolony.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class AdColony {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String appId;

    private AdColony() {
    }

    /**
     * Returns whether the SDK is configured: true for a non-empty app id.
     */
    public static boolean configure(Context context, String appId) {
        if (context != null && !TextUtils.isEmpty(appId)) {
            AdColony.appId = appId;
        }
        return AdColony.appId != null;
    }

    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        MAIN.post(() -> {
            if (appId == null || TextUtils.isEmpty(zoneId)) {
                listener.onRequestNotFilled(zoneId);
            } else {
                // Any non-empty zone is filled at once with no ad fetched, whereas the SDK asks
                // its servers and can leave a request unfilled.
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            }
        });
    }
}
