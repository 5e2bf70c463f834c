// Stand-in for the AppLovin SDK's settings (com.applovin.sdk.AppLovinSdkSettings).
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkSettings {
    private boolean creativeDebuggerEnabled;

    public AppLovinSdkSettings(Context context) {
    }

    /**
     * Only stores the flag; nothing in this stub reads it.
     */
    public void setCreativeDebuggerEnabled(boolean enabled) {
        this.creativeDebuggerEnabled = enabled;
    }
}
