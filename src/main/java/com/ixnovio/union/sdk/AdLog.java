/*
 * Sends debug messages to logcat under the UnionAd tag; String.valueOf turns a null message into
 * "null".
 */
package com.ixnovio.union.sdk;

import android.util.Log;

import com.ixnovio.union.sdk.loader.LogConfig;

/**
 * 融合SDK调试日志，LogConfig.enabled 打开时输出
 */
public final class AdLog {
    private static final String TAG = "UnionAd";

    public static void d(String msg) {
        if (LogConfig.enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
