// Stand-in for the Tapjoy SDK's Tapjoy entry point (the real SDK can't be had here): connect with
// a non-empty SDK key succeeds on the main looper; placements come from getPlacement.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;

public final class Tapjoy {
    private static boolean connected;

    private Tapjoy() {
    }

    /**
     * The flags table is never read, unlike the real SDK, which takes connect options from it.
     */
    public static void connect(Context context, final String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean ok = context != null && !TextUtils.isEmpty(sdkKey);
            connected = connected || ok;
            if (listener == null) {
                return;
            }
            if (ok) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
