// Stand-in for the AppsFlyer SDK's AppsFlyerRequestListener (the real SDK can't be had here).
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
