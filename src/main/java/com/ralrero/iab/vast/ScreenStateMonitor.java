/*
 * Keeps one process-wide cached screen on/off flag and passes each change to listeners registered
 * per view. The first call to checkScreenOn or registerView reads the current state from
 * PowerManager and registers screenReceiver on the application context. After that, each SCREEN_ON
 * or SCREEN_OFF broadcast rewrites the flag and then calls every stored listener with the new
 * value.
 */
package com.ralrero.iab.vast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.WeakHashMap;

public class ScreenStateMonitor {

    /**
     * Stays false until initScreenState has run, so read it through checkScreenOn unless
     * initialization is known to have happened.
     */
    public static boolean screenOn;
    /**
     * Set once and never cleared, so the receiver is registered at most once per process;
     * unregisterView does nothing while this is false.
     */
    public static boolean initialized;

    /**
     * Keys are held weakly, so an entry goes away once its view is garbage collected; registering
     * the same view again replaces its listener instead of adding a second one.
     */
    @VisibleForTesting
    public static final WeakHashMap<View, ScreenStateListener> listeners = new WeakHashMap<>();

    // Tracks screen on/off broadcasts and notifies all registered listeners.
    public static final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than SCREEN_ON counts as off; given screenFilter, that can only be
            // SCREEN_OFF.
            synchronized (ScreenStateMonitor.class) {
                ScreenStateMonitor.setScreenOn("android.intent.action.SCREEN_ON".equals(intent.getAction()));
            }
            // Holding the map's lock while iterating stops registerView and unregisterView from
            // changing the map in mid-loop.
            synchronized (ScreenStateMonitor.listeners) {
                for (ScreenStateListener screenStateListener : ScreenStateMonitor.listeners.values()) {
                    screenStateListener.onScreenStateChanged(ScreenStateMonitor.getScreenOn());
                }
            }
        }
    };
    public static final IntentFilter screenFilter = new IntentFilter();

    public interface ScreenStateListener {
        void onScreenStateChanged(boolean isScreenOn);
    }

    static {
        screenFilter.addAction("android.intent.action.SCREEN_ON");
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
    }

    /**
     * After the first call this skips PowerManager and returns the flag that broadcasts keep
     * current.
     */
    public static boolean checkScreenOn(Context context) {
        initScreenState(context);
        return screenOn;
    }

    public static synchronized void initScreenState(@NonNull Context context) {
        if (!initialized) {
            synchronized (ScreenStateMonitor.class) {
                if (!initialized) {
                    // The state is read before the receiver exists, so the first broadcast is what
                    // corrects it afterwards.
                    screenOn = ((PowerManager) context.getSystemService("power")).isScreenOn();
                    context.getApplicationContext().registerReceiver(screenReceiver, screenFilter);
                    initialized = true;
                }
            }
        }
    }

    public static void unregisterView(@NonNull View view) {
        if (initialized) {
            synchronized (listeners) {
                listeners.remove(view);
            }
        }
    }

    /**
     * The listener is not called on registration; it first hears of a change at the next
     * broadcast.
     */
    public static void registerView(@NonNull View view, @NonNull ScreenStateListener screenStateListener) {
        initScreenState(view.getContext());
        synchronized (listeners) {
            listeners.put(view, screenStateListener);
        }
    }

    public static boolean getScreenOn() {
        return screenOn;
    }

    public static boolean setScreenOn(boolean value) {
        screenOn = value;
        return value;
    }
}
