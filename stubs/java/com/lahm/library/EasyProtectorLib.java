// Stand-in for EasyProtector (com.lahm.library, not served here): device checks that answer from
// what this device shows (Build fields, su files, this process's /proc/self/maps).
package com.lahm.library;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EasyProtectorLib {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su", "/system/app/Superuser.apk", "/sbin/.magisk"};
    // An app's own data lives under /data/data/<pkg>/ or /data/user/<n>/<pkg>/.
    private static final Pattern DATA_DIR = Pattern.compile("/data/(?:data|user/\\d+)/([^/\\s]+)/");

    /** True when a su binary or root manager is installed, or the build is signed with test keys. */
    public static boolean checkIsRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    /** True when the Build fields name an emulator image or its virtual hardware. */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String found = null;
        if (Build.FINGERPRINT != null && (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator"))) {
            found = "fingerprint=" + Build.FINGERPRINT;
        } else if ("goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)) {
            found = "hardware=" + Build.HARDWARE;
        } else if (Build.MODEL != null && (Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for"))) {
            found = "model=" + Build.MODEL;
        }
        if (found != null && callback != null) {
            callback.findEmulator(found);
        }
        return found != null;
    }

    /** True when this process has mapped files from another package's data directory. */
    public static boolean checkIsRunningInVirtualApk(String packageName, VirtualCheckCallback callback) {
        boolean suspect = false;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while (!suspect && (line = reader.readLine()) != null) {
                Matcher m = DATA_DIR.matcher(line);
                suspect = m.find() && !m.group(1).equals(packageName);
            }
        } catch (IOException ignored) {
            // nothing readable: nothing suspect
        }
        if (suspect && callback != null) {
            callback.findSuspect();
        }
        return suspect;
    }
}
