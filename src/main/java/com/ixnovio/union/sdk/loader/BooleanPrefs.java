/*
 * Stores true-only flags in the app's private SharedPreferences file, which is named after the
 * package. getInstance must run once with a Context before setFlag or getBoolean, because those
 * methods lock on and use the static prefs that the constructor sets.
 */
package com.ixnovio.union.sdk.loader;

import android.content.Context;
import android.content.SharedPreferences;

public final class BooleanPrefs {
    private static BooleanPrefs instance;
    private static SharedPreferences prefs;


    private BooleanPrefs(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }


    public static synchronized BooleanPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new BooleanPrefs(context);
        }
        return instance;
    }


    public static void setFlag(String key) {
        synchronized (prefs) {
            // commit writes synchronously, so the flag is stored by the time this returns.
            prefs.edit().putBoolean(key, true).commit();
        }
    }


    public static Boolean getBoolean(String key) {
        synchronized (prefs) {
            // Keys never set read as false.
            return prefs.getBoolean(key, false);
        }
    }
}
