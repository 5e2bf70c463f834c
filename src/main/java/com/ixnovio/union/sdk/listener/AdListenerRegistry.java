/*
 * Holds IronSource callback listeners in two maps, one for rewarded video and one for
 * interstitial, keyed by unit and mode. The loader can then find and rebind the same listener on
 * every later load of that unit. A put under an existing key replaces the earlier listener.
 */
package com.ixnovio.union.sdk.listener;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告监听器注册表
 */
public final class AdListenerRegistry {

    private static AdListenerRegistry instance;

    // 重复加载，需要监听
    public final Map<String, UnionRewardedVideoListener> rewardedListeners = new HashMap<>();
    public final Map<String, UnionInterstitialListener> interstitialListeners = new HashMap<>();

    /**
     * The single instance is created on the first call and returned afterwards.
     */
    public static AdListenerRegistry getInstance() {
        if (instance == null) {
            instance = new AdListenerRegistry();
        }
        return instance;
    }

    public final UnionInterstitialListener getInterstitialListener(String key) {
        return interstitialListeners.get(key);
    }

    /**
     * The key is "<unitId>_<0|1>", not a numeric slot id.
     */
    public final void setRewardedListener(String key, UnionRewardedVideoListener rewardedVideoListener) {
        rewardedListeners.put(key, rewardedVideoListener);
    }

    public final UnionRewardedVideoListener getRewardedListener(String key) {
        return rewardedListeners.get(key);
    }

    public final void setInterstitialListener(String key, UnionInterstitialListener interstitialListener) {
        interstitialListeners.put(key, interstitialListener);
    }
}
