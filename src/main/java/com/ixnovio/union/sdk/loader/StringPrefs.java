/*
 * Reads strings from the app's private SharedPreferences file named after the package, the same
 * file BooleanPrefs writes. getInstance must be called with a Context first, because getString
 * locks on and reads the static prefs set by the constructor.
 */
package com.ixnovio.union.sdk.loader;

import android.content.Context;
import android.content.SharedPreferences;

public final class StringPrefs {
    private static StringPrefs instance;
    private static SharedPreferences prefs;


    private StringPrefs(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }


    public synchronized static StringPrefs getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new StringPrefs(context);
        return instance;
    }


    public static String getString(String key) {
        synchronized (prefs) {
            // A missing key returns an empty string, not null.
            return prefs.getString(key, "");
        }
    }
}
