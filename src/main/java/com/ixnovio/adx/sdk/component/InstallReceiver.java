/*
 * Handles package broadcasts: when an app is added, the package name is forwarded to
 * AdxHelper.installFinish, and every other action is only logged.
 */
package com.ixnovio.adx.sdk.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;

public final class InstallReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        TrackerLogger.debug("InstalledReceiver", "安装监听回调");
        try {
            String action = intent.getAction();
            // The scheme-specific part of a URI such as "package:com.example.app" is
            // "com.example.app". A missing data URI throws here, and the empty catch swallows it.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                AdxHelper.installFinish(context, packageName);
            }
        } catch (Exception e) {
        }
    }
}
