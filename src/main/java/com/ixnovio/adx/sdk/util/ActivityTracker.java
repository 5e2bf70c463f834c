/*
 * Keeps a weak reference to one Activity, which callers set through the public field, so the
 * tracker does not keep that Activity alive.
 */
package com.ixnovio.adx.sdk.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityTracker {

    private static ActivityTracker instance = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return instance;
    }

    public WeakReference<Activity> activityRef;

    /**
     * Returns null when no reference was set or the Activity has been garbage collected.
     */
    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

}
