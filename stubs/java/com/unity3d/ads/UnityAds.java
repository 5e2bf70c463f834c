// Stand-in for the Unity Ads SDK (com.unity3d.ads.UnityAds): a plain replacement that lets the
// project's code run without the ad network. Init with a game id succeeds; a load with a
// placement id fills that placement until it is shown; empty ids fail; showing a placement that
// is not loaded fails. Every listener is told on the main looper, after the call returns.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    public enum UnityAdsInitializationError {
        EMPTY_ID
    }

    public enum UnityAdsLoadError {
        EMPTY_ID
    }

    public enum UnityAdsShowError {
        NOT_LOADED
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED
    }

    private static boolean initialized;
    private static final Set<String> loadedPlacements = new HashSet<>();

    private UnityAds() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The context and testMode are never read here, while the real SDK uses testMode to serve test
     * ads.
     */
    public static void initialize(Context context, final String gameId, boolean testMode, final IUnityAdsInitializationListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                if (listener != null) {
                    listener.onInitializationFailed(UnityAdsInitializationError.EMPTY_ID, "game id is empty");
                }
                return;
            }
            initialized = true;
            if (listener != null) {
                listener.onInitializationComplete();
            }
        });
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.EMPTY_ID, "placement id is empty");
                }
                return;
            }
            synchronized (UnityAds.class) {
                loadedPlacements.add(placementId);
            }
            if (listener != null) {
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    /**
     * Start, then complete (watched to the end).
     */
    public static void show(Activity activity, final String placementId, UnityAdsShowOptions options, final IUnityAdsShowListener listener) {
        // The activity and options are never read, and a show always ends COMPLETED with no click,
        // whereas the real SDK can report SKIPPED.
        final boolean loaded;
        synchronized (UnityAds.class) {
            loaded = loadedPlacements.remove(placementId);
        }
        post(() -> {
            if (listener == null) {
                return;
            }
            if (!loaded) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_LOADED, "placement " + placementId + " is not loaded");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
