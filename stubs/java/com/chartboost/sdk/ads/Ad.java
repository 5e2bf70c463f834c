// Stand-in for the Chartboost 9 full-screen ad (com.chartboost.sdk.ads): the common part of
// Interstitial and Rewarded. cache() loads the ad for its location; it stays cached until shown.
// Every callback runs on the main looper.
package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public abstract class Ad {
    private final String location;
    final AdCallback callback;
    private boolean cached;

    Ad(String location, AdCallback callback) {
        this.location = location;
        this.callback = callback;
    }

    public boolean isCached() {
        return cached;
    }

    public void cache() {
        // A non-empty location always caches, unlike Chartboost, where caching can fail with no
        // fill.
        post(() -> {
            if (TextUtils.isEmpty(location)) {
                callback.onAdLoaded(new CacheEvent(), new CacheError(CacheError.EMPTY_ID, "location is empty"));
            } else {
                cached = true;
                callback.onAdLoaded(new CacheEvent(), null);
            }
        });
    }

    /**
     * Requested, shown, impression, then what the format adds (the reward), then dismissed; an
     * ad that is not cached gets onAdShown with a ShowError.
     */
    public void show() {
        final boolean ready = cached;
        cached = false;
        // Nothing is displayed; dismiss follows at once, unlike Chartboost, where it waits for the
        // user to close the ad.
        post(() -> {
            ShowEvent showEvent = new ShowEvent();
            callback.onAdRequestedToShow(showEvent);
            if (!ready) {
                callback.onAdShown(showEvent, new ShowError(ShowError.NOT_LOADED, "ad for " + location + " is not cached"));
                return;
            }
            callback.onAdShown(showEvent, null);
            callback.onImpressionRecorded(new ImpressionEvent());
            onShown();
            callback.onAdDismiss(new DismissEvent());
        });
    }

    void onShown() {
    }

    private void post(Runnable step) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                step.run();
            }
        });
    }
}
