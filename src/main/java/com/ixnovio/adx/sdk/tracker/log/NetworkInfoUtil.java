/*
 * Names the active network type as a short string for reports, from the active NetworkInfo. Any
 * exception, such as a null context or a missing permission, gives "unknown".
 */
package com.ixnovio.adx.sdk.tracker.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkInfoUtil {

    /**
     * "wifi", "mobile" or the lower-case type name of the active network; "none" when nothing is
     * connected and "unknown" when it cannot be read.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            // Other types come back lower-cased, for example "ETHERNET" as "ethernet".
            return info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "unknown";
        }
    }
}
