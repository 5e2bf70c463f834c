/*
 * Process, package and install lookups for reports. Each returns a fallback instead of throwing;
 * getProcessName and checkInstalled get their context from AdTool, getAppIdentifier from its
 * argument.
 */
package com.ixnovio.adx.sdk.util;

import android.app.ActivityManager;
import android.content.Context;

import com.ixnovio.adx.sdk.AdTool;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public final class AppInfoUtil {

    /**
     * Name of the process with this pid: from the running app processes, or else from
     * /proc/pid/cmdline; "" when neither knows it.
     */
    public static String getProcessName(int pid) {
        try {
            Context context = AdTool.getAdTool().getContext();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when the pid is not listed or the first lookup failed. cmdline ends in NUL
        // padding, and trim() removes it because it strips every char at or below a space at both
        // ends.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppIdentifier(Context context) {
        // A null context gives "" instead of throwing.
        return context == null ? "" : context.getPackageName();
    }

    /**
     * True when the package is installed on the device.
     */
    public static boolean checkInstalled(String pkg) {
        try {
            // getPackageInfo throws for an unknown package; that and every other exception, a null
            // context from AdTool included, give false.
            AdTool.getAdTool().getContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
