// Stand-in for the Facebook Audience Network SDK's settings (com.facebook.ads.AdSettings).
package com.facebook.ads;

import android.content.Context;

public final class AdSettings {
    private static boolean sdkDebugger;

    private AdSettings() {
    }

    public static void turnOnSDKDebugger(Context context) {
        // Only sets a flag nothing reads.
        sdkDebugger = true;
    }
}
