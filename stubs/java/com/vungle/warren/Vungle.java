// Stand-in for the Vungle 6 SDK's Vungle entry point (the real SDK can't be had here): init with an
// app id succeeds on the main looper; after it, a load for a non-empty placement succeeds and the
// placement can play once (start, viewed, rewarded, end); playing a placement with no loaded ad
// calls the play error.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;
    /**
     * Switch set only by a test's own call: loads of these placements get the load error that the
     * SDK gives when it has no ad to serve.
     */
    public static final Set<String> NO_FILL_PLACEMENTS = new HashSet<>();

    private Vungle() {
    }

    /**
     * The context is only checked for null and the settings are never read, whereas the real SDK
     * applies them, such as the Android ID opt-out.
     */
    public static void init(final String appId, Context context, final InitCallback callback, VungleSettings settings) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appId) || context == null) {
                if (callback != null) {
                    callback.onError(new VungleException("app id is empty"));
                }
                return;
            }
            initialized = true;
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        MAIN.post(() -> {
            if (!initialized || TextUtils.isEmpty(placementId)) {
                if (callback != null) {
                    callback.onError(placementId, new VungleException(initialized ? "placement id is empty" : "Vungle is not initialized"));
                }
                return;
            }
            if (NO_FILL_PLACEMENTS.contains(placementId)) {
                if (callback != null) {
                    callback.onError(placementId, new VungleException("no ad to serve for " + placementId));
                }
                return;
            }
            loaded.add(placementId);
            if (callback != null) {
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return placementId != null && loaded.contains(placementId);
    }

    /**
     * The config is never read, so mute and orientation change nothing here, unlike the real SDK,
     * which applies them to playback.
     */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        MAIN.post(() -> {
            if (!canPlayAd(placementId)) {
                if (callback != null) {
                    callback.onError(placementId, new VungleException("no ad loaded for " + placementId));
                }
                return;
            }
            loaded.remove(placementId);
            if (callback != null) {
                callback.onAdStart(placementId);
                callback.onAdViewed(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        });
    }
}
