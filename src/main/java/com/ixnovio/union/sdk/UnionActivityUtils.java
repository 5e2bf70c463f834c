/*
 * A singleton that reads and writes the shared current activity. setCurrentActivity wraps the
 * activity in a new WeakReference each time, so this holder never keeps the activity alive.
 */
package com.ixnovio.union.sdk;

import android.app.Activity;

import com.ixnovio.adx.sdk.util.ActivityTracker;

import java.lang.ref.WeakReference;

/**
 * Current activity for the union SDK. It is kept in adx's ActivityTracker, so both SDKs see the
 * same one.
 */
public final class UnionActivityUtils {
    private static final UnionActivityUtils instance = new UnionActivityUtils();

    public static UnionActivityUtils getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getActivity();
    }

    public void setCurrentActivity(Activity activity) {
        ActivityTracker.getInstance().activityRef = new WeakReference<>(activity);
    }
}
