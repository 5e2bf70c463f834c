/*
 * Keeps strings in one private SharedPreferences file named by SP_NAME. Both calls open the file
 * through getSp and do nothing with it when the context is null.
 */
package com.ixnovio.adx.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values the SDK keeps between starts (the saved ad config, fb config, impression times).
 */
public final class SpHelper {
    private static final String SP_NAME = "liquid_adx_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * def when the key was never set or there is no context.
     */
    public static String getString(Context context, String key, String def) {
        if (context == null) {
            return def;
        }
        return getSp(context).getString(key, def);
    }

    public static void setString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // apply() returns before the disk write finishes, but later reads in this process already
        // see the new value.
        getSp(context).edit().putString(key, value).apply();
    }
}
