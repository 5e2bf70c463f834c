/*
 * One shared holder keeps the last activity passed to setActivity behind a weak reference, so
 * getActivity gives null before any was set or after that activity has been collected.
 */
package org.cocos2dx.javascript.box.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the game's current activity without keeping it alive.
 */
public class ActivityHolder {
    private static final ActivityHolder INSTANCE = new ActivityHolder();
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }
}
