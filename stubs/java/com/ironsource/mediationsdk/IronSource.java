// Stand-in for the IronSource SDK's demand-only API (com.ironsource.mediationsdk.IronSource): a
// plain replacement that lets the project's code run without the ad network. One rewarded and one
// interstitial listener are set at a time, as in the API; each load or show tells the listener
// set when it was called, on the main looper. A load with an instance id fills that instance
// until it is shown; an empty id fails; showing an instance that is not loaded fails.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashSet;
import java.util.Set;

public final class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL
    }

    private static String appKey;
    private static ISDemandOnlyRewardedVideoListener rewardedListener;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static final Set<String> loadedRewarded = new HashSet<>();
    private static final Set<String> loadedInterstitials = new HashSet<>();
    /**
     * Switch set only by a test's own call: shows of these rewarded instances are skipped by the
     * user, so they open and close without the reward.
     */
    public static final Set<String> SKIPPED_INSTANCES = new HashSet<>();

    private IronSource() {
    }

    /**
     * Only the app key is kept: nothing starts, and the context and units are ignored, whereas the
     * SDK's call initializes demand-only mode for those units.
     */
    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... units) {
        IronSource.appKey = appKey;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static synchronized boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return loadedRewarded.contains(instanceId);
    }

    public static synchronized boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return loadedInterstitials.contains(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, final String instanceId) {
        final ISDemandOnlyRewardedVideoListener listener = rewardedListener;
        post(() -> {
            if (TextUtils.isEmpty(instanceId)) {
                if (listener != null) {
                    listener.onRewardedVideoAdLoadFailed(instanceId, emptyId());
                }
                return;
            }
            synchronized (IronSource.class) {
                loadedRewarded.add(instanceId);
            }
            if (listener != null) {
                listener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, final String instanceId) {
        final ISDemandOnlyInterstitialListener listener = interstitialListener;
        post(() -> {
            if (TextUtils.isEmpty(instanceId)) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFailed(instanceId, emptyId());
                }
                return;
            }
            synchronized (IronSource.class) {
                loadedInterstitials.add(instanceId);
            }
            if (listener != null) {
                listener.onInterstitialAdReady(instanceId);
            }
        });
    }

    /**
     * Opened, rewarded, closed.
     */
    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final ISDemandOnlyRewardedVideoListener listener = rewardedListener;
        final boolean loaded;
        synchronized (IronSource.class) {
            loaded = loadedRewarded.remove(instanceId);
        }
        post(() -> {
            if (listener == null) {
                return;
            }
            if (!loaded) {
                listener.onRewardedVideoAdShowFailed(instanceId, notLoaded(instanceId));
                return;
            }
            listener.onRewardedVideoAdOpened(instanceId);
            if (!SKIPPED_INSTANCES.contains(instanceId)) {
                listener.onRewardedVideoAdRewarded(instanceId);
            }
            listener.onRewardedVideoAdClosed(instanceId);
        });
    }

    /**
     * Opened, closed.
     */
    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final ISDemandOnlyInterstitialListener listener = interstitialListener;
        final boolean loaded;
        synchronized (IronSource.class) {
            loaded = loadedInterstitials.remove(instanceId);
        }
        post(() -> {
            if (listener == null) {
                return;
            }
            if (!loaded) {
                listener.onInterstitialAdShowFailed(instanceId, notLoaded(instanceId));
                return;
            }
            listener.onInterstitialAdOpened(instanceId);
            listener.onInterstitialAdClosed(instanceId);
        });
    }

    private static IronSourceError emptyId() {
        return new IronSourceError(IronSourceError.ERROR_CODE_INVALID_INSTANCE, "instance id is empty");
    }

    private static IronSourceError notLoaded(String instanceId) {
        return new IronSourceError(IronSourceError.ERROR_CODE_NOT_LOADED, "instance " + instanceId + " has no loaded ad");
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
