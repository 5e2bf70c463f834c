/*
 * Holds constants built from the host app's identifier: a cache directory path on external storage
 * and a provider authority. Both are computed when the class loads, using AdTool's context.
 */
package com.ixnovio.adx.sdk.base;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.util.AppInfoUtil;

public final class AppPaths {

    public static final String cacheDirPath;
    public static final String providerAuthority =String.format("%1$s.ADXProvider", AppInfoUtil.getAppIdentifier(AdTool.getAdTool().getContext()));
    public static final String sdkVersionCode = "257";

    static {
        cacheDirPath = "/sdcard/Android/data/" + AppInfoUtil.getAppIdentifier(AdTool.getAdTool().getContext()) + "/files/App_Cache";
    }
}
