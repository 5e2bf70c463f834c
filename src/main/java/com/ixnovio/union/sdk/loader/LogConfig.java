/*
 * Holds a global logging switch, on by default, and a log directory path on external storage.
 */
package com.ixnovio.union.sdk.loader;

import android.os.Environment;

import java.io.File;

public final class LogConfig {

    public static boolean enabled = true;
    private static String logDir = Environment.getExternalStorageDirectory() + File.separator + "BoxTrackerSdk" + File.separator + "BLogger" + File.separator + "log" + File.separator;

}
