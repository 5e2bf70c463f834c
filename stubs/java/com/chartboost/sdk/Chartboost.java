// Stand-in for the Chartboost 9 SDK entry point (com.chartboost.sdk.Chartboost): a plain
// replacement that lets the project's code run without the ad network. Starting with an app id
// and signature succeeds; a missing one is reported as a start error.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;

public final class Chartboost {

    private Chartboost() {
    }

    /**
     * The callback hears the result on the main looper, after this call returns: a null error
     * when started.
     */
    public static void startWithAppId(Context context, String appId, String appSignature, final StartCallback callback) {
        // Only emptiness is checked, unlike Chartboost, which also rejects ids its servers don't
        // know.
        final StartError error = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)
                ? new StartError(StartError.EMPTY_ID, "app id and app signature are required") : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onStartCompleted(error);
            }
        });
    }
}
