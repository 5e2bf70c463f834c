/*
 * Starts the Audience Network SDK only when an app id is configured under the "fb" key and the SDK
 * is not already initialized. Initialization always happens on the main thread. A call made on the
 * main thread initializes directly and logs any exception, while a call from another thread posts
 * the same initialization to the main looper. The debug flag turns on the SDK debugger before
 * initialization starts.
 */
package com.ixnovio.union.sdk.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.ixnovio.union.sdk.AdLog;
import com.ixnovio.union.sdk.AdUnionTool;

public class FacebookAdsInitializer {

    public static void initFacebookAds(Context context, boolean debug) {
        if (TextUtils.isEmpty(AdUnionTool.getAdTool().getAppId("fb"))) {
            return;
        }
        // A repeat call after the SDK reports itself initialized does nothing.
        if (AudienceNetworkAds.isInitialized(context)) {
            return;
        }
        var listener = new AudienceNetworkAds.InitListener() {
            @Override
            public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                var OBJECT = new StringBuilder()
                        .append("AudienceNetworkAds onSdkInitialized %b")
                        .append(initResult.isSuccess()).toString();
            }
        };
        if (debug) {
            AdSettings.turnOnSDKDebugger(context);
        }
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            // Caught so that the networks started after this one still start.
            try {
                AudienceNetworkAds.buildInitSettings(context).withInitListener(listener).initialize();
            } catch (Exception e) {
                AdLog.d("fb init failed: " + e);
            }
        } else {
            // The posted task runs later on the main thread, so this method returns before
            // initialization begins.
            var handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AudienceNetworkAds.buildInitSettings(context).withInitListener(listener).initialize();
                }
            });
        }
    }
}
