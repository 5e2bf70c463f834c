/*
 * Checks the running device for signs of root, an emulator, an app-cloning container, a hooking
 * framework, USB debugging, developer options, an HTTP proxy and a VPN interface, and reports what
 * it finds. Each check returns false when it fails, and on an exception it sends an "isError"
 * event named "cheating_user_status" through ReportHandler. reportUserStatus runs every check,
 * caches the results in the public static flags and sends one event with all of them.
 * getDeviceStatus runs the same checks again and returns them as JSON without touching the flags.
 * The virtual-app result also depends on checkIsRunningInVirtualApk having been called earlier,
 * because only its callback sets virtualApkSuspected.
 */
package com.ixnovio.adx.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lahm.library.EasyProtectorLib;
import com.lahm.library.EmulatorCheckCallback;
import com.lahm.library.VirtualCheckCallback;
import com.lahm.library.u630_2;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;
import com.ixnovio.adx.sdk.util.AccessibilityStateMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作弊检测工具类
 */
public class AdxCheatingCheckUtils {

    private static final String TAG = "CheatingCheckUtils";

    /**
     * Most of these flags are written only by reportUserStatus, so they keep their false or zero
     * defaults until it has run at least once.
     */
    public static boolean isRoot = false;
    public static boolean isEmulator = false;
    public static boolean isRunningInVirtualApk = false;
    public static boolean isXposedExistAndDisableIt = false;
    /**
     * Set only by the EasyProtectorLib callback in checkIsRunningInVirtualApk and never reset, so
     * once a suspect is found, isRunningInVirtualApk returns true for the rest of the process.
     */
    private static boolean virtualApkSuspected = false;
    public static boolean isHook = false;
    public static boolean isUserUsbDebug = false;
    public static int serviceCounts = 0;
    public static boolean serviceInfo = false;
    public static boolean isWifiProxy = false;
    /**
     * Starts true and is cleared by the first reportADBStatus call.
     */
    private static boolean isDispatchReport = true;
    public static boolean isVPN = false;
    public static boolean isOpenDevelopmentSetting = false;

    /**
     * Replaces the list instead of extending it: the two built-in entries are cleared, so the
     * caller must pass every fragment checkDuokai should match, and an empty list means
     * checkDuokai never finds a match.
     */
    public static void addVirtualPkgs(List<String> packgeList) {
        virtualPkgs.clear();
        virtualPkgs.addAll(packgeList);
    }

    /**
     * Package-name fragments that checkDuokai searches for in this process's memory maps; the
     * static block below seeds two defaults.
     */
    static List<String> virtualPkgs = new ArrayList<String>();

    static {
        virtualPkgs.add("com.droi.adocker.pro");
        virtualPkgs.add("com.bly.dkplat");
    }


    public static boolean checkPkg(Context context) {
        return false;
    }

    /**
     * Reads /proc/self/maps line by line and returns true as soon as any line contains any entry
     * of virtualPkgs. A read failure is printed and treated as false, and the finally block closes
     * the reader on every path, including the early return.
     */
    public static boolean checkDuokai() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String str;
            while ((str = reader.readLine()) != null) {
                for (int i = 0; i < virtualPkgs.size(); i++) {
                    if (str.contains(virtualPkgs.get(i))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {

                }
            }
        }
        return false;
    }

    /**
     * 缓存是否在虚拟APP里，减少检测频次
     */
    private static boolean isInit = false;

    /**
     * Returns nothing itself: the callback records a suspect in virtualApkSuspected, which
     * isRunningInVirtualApk reads later. It also initialises AccessibilityStateMonitor, whose
     * service data reportUserStatus reads. Every exception is swallowed.
     */
    public static void checkIsRunningInVirtualApk(final Context context) {
        if (isInit) return;
        isInit = true;
        try {
            EasyProtectorLib.checkIsRunningInVirtualApk(context.getPackageName(), new VirtualCheckCallback() {
                @Override
                public void findSuspect() {
                    virtualApkSuspected = true;
                    TrackerLogger.debug("checkIsRunningInVirtualApk","" + virtualApkSuspected);
                }
            });
            AccessibilityStateMonitor.getInstance().init(context);
        } catch (Exception e) {
        }
    }

    /**
     * 通过异常调用栈检测Hook框架
     */
    private static boolean findHookStack() {
        // The exception is thrown and caught at once, only to capture the current call stack for
        // inspection.
        try {
            throw new Exception("findhook");
        } catch (Exception e) {
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            int zygoteInitCount = 0;
            for (StackTraceElement element : stackTraceElements) {
                // A single ZygoteInit frame does not count; the method returns true only when it
                // meets the second one in the same stack.
                if (element.getClassName().equals("com.android.internal.os.ZygoteInit")) {
                    zygoteInitCount++;
                    if (zygoteInitCount == 2) {
                        return true;
                    }
                }
                // A frame from one of these class and method pairs means the current call passed
                // through a hooking framework, so the first such frame ends the scan with true.
                if (element.getClassName().equals("com.saurik.substrate.MS$2") &&
                        element.getMethodName().equals("invoked")) {
                    return true;
                }
                if (element
                        .getClassName()
                        .equals("de.robv.android.xposed.XposedBridge")
                        && element.getMethodName().equals("main")) {
                    return true;
                }
                if (element
                        .getClassName()
                        .equals("de.robv.android.xposed.XposedBridge")
                        && element.getMethodName().equals("handleHookedMethod")) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 通过maps对抗Xposed方法二：查找可疑文件
     */
    private static boolean findHookAppFile() {
        try {
            Set<String> libSet = new HashSet<String>();
            // Reads the same maps data through the process id, but keeps only lines that end in
            // .so or .jar.
            String mapsFilename = "/proc/" + android.os.Process.myPid()
                    + "/maps";
            BufferedReader reader = new BufferedReader(new FileReader(
                    mapsFilename));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.endsWith(".so") || line.endsWith(".jar")) {
                    // The mapped path is the text after the last space, so a line ending "
                    // /system/framework/XposedBridge.jar" yields
                    // "/system/framework/XposedBridge.jar"; the HashSet collapses the repeated
                    // mappings of one file into a single entry.
                    int n = line.lastIndexOf(" ");
                    libSet.add(line.substring(n + 1));
                }
            }
            reader.close();
            // Any collected path containing either name gives true. Any exception, including a
            // failure to open the maps file, gives false.
            for (String str : libSet) {
                if (str.contains("com.saurik.substrate")) {
                    return true;
                }
                if (str.contains("XposedBridge.jar")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {

            return false;
        }
    }

    /**
     * 通过包名对抗Xposed方法3：查找可疑app包名
     */
    private static boolean findHookAppName(Context context) {
        // Compares installed package names exactly against two known names. Unlike the other two
        // probes, this one does not catch its own exceptions, so they reach the catch block in
        // isHook.
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo info : apps) {
            if (info.packageName
                    .equals("de.robv.android.xposed.installer")) {
                return true;
            }
            if (info.packageName.equals("com.saurik.substrate")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取设备状态
     */
    public static String getDeviceStatus(Context context) {

        // Each key holds "1" or "0". Every check runs again at call time, and none of the static
        // flags are read or updated here.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("ir", isRoot() ? "1" : "0");
            jsonObject.put("ie", isEmulator(context) ? "1" : "0");
            jsonObject.put("irv", isRunningInVirtualApk(context) ? "1" : "0");
            jsonObject.put("ix", isXposedExistAndDisableIt() ? "1" : "0");
            jsonObject.put("ih", isHook(context) ? "1" : "0");
            jsonObject.put("io", isOpenedUSBDebug(context) ? "1" : "0");
            jsonObject.put("iw", isWifiProxy(context) ? "1" : "0");
            jsonObject.put("id", isDeviceInVPN() ? "1" : "0");
            jsonObject.put("ids", isOpenDevelopmentSetting(context) ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Check if the device is running in a VPN.
     *
     * @return true if VPN active, false if not
     */
    public static boolean isDeviceInVPN() {
        try {
            // Only interfaces named exactly tun0 or ppp0 count. Any exception is printed and
            // reported, and the method then returns false.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equals("tun0") || intf.getName().equals("ppp0")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("isError", "isDeviceInVPN_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", jsonMap);
        }
        return false;
    }


    /**
     * Package names that getMarketInstallList reports when they are installed.
     */
    private static List<String> marketPackgeList = new ArrayList<String>();

    static {
        marketPackgeList.add("com.tencent.android.qqdownloader");
        marketPackgeList.add("com.xiaomi.market");
        marketPackgeList.add("com.oppo.market");
        marketPackgeList.add("com.bbk.appstore");
        marketPackgeList.add("com.huawei.appmarket");
    }

    /**
     * Returns the entries of marketPackgeList that appear among the installed packages, compared
     * without regard to case and listed in installed-package order. It returns an empty list when
     * nothing matches or when the package query throws.
     */
    public static List<String> getMarketInstallList(Context context) {
        List<String> installList = new ArrayList<String>();
        try {
            PackageManager pManager = context.getPackageManager();
            List<PackageInfo> packageInfos = pManager.getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                for (int j = 0; j < marketPackgeList.size(); j++) {
                    if (packageInfos.get(i).packageName.equalsIgnoreCase(marketPackgeList.get(j))) {
                        installList.add(marketPackgeList.get(j));
                    }
                }
            }
        } catch (Exception e) {

        }
        return installList;
    }

    /**
     * 是否为模拟器
     */
    public static Boolean isEmulator(Context context) {
        // The callback's package argument is ignored; only the boolean returned by
        // EasyProtectorLib is used, so the boxed result is never null.
        boolean isEmu = false;
        try {
            isEmu = EasyProtectorLib.checkIsRunningInEmulator(context, new EmulatorCheckCallback() {
                @Override
                public void findEmulator(String pkg) {
                }
            });
        } catch (Exception e) {
            Map<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("isError", "isEmulator_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", jsonMap);
        }
        return isEmu;
    }

    /**
     * Runs the checks in a fixed order, caches each result in its static flag, and sends them all
     * in one event with "true" or "false" string values. If anything throws, that event is
     * replaced by one holding only the exception message, and the flags already set keep their new
     * values.
     */
    public static void reportUserStatus(Context context) {
        try {
            //root检测
            isRoot = isRoot();
            //模拟器检测
            isEmulator = isEmulator(context);
            //多开检测
            isRunningInVirtualApk = isRunningInVirtualApk(context);
            //是否hook
            isXposedExistAndDisableIt = isXposedExistAndDisableIt();
            //是否hook
            isHook = isHook(context);
            //usb调试
            isUserUsbDebug = isOpenedUSBDebug(context);
            //wifi代理
            isWifiProxy = isWifiProxy(context);
            //检测是否vpn
            isVPN = isDeviceInVPN();
            //设置 - 开发者选项
            isOpenDevelopmentSetting = isOpenDevelopmentSetting(context);

            Map<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("isRoot", isRoot + "");
            jsonMap.put("isEmulator", isEmulator + "");
            jsonMap.put("isRunningInVirtualApk", isRunningInVirtualApk + "");
            jsonMap.put("isXposedExistAndDisableIt", isXposedExistAndDisableIt + "");
            jsonMap.put("isHook", isHook + "");
            jsonMap.put("serviceInfo",
                    AccessibilityStateMonitor.getInstance().describeEnabledServices()
            );
            // The static serviceCounts is refreshed here from the monitor's count, alongside the
            // service description taken from the same monitor.
            serviceCounts = AccessibilityStateMonitor.getInstance().enabledServiceCount;
            jsonMap.put("serviceCounts", serviceCounts + "");
            jsonMap.put("isUserUsbDebug", isUserUsbDebug + "");
            jsonMap.put("isWifiProxy", isWifiProxy + "");
            jsonMap.put("isVPN", isVPN + "");
            jsonMap.put("isOpenDevelopmentSetting", isOpenDevelopmentSetting + "");
            TrackerLogger.debug("bobge", "isRoot=" + isRoot + " isEmulator" + isEmulator + " isRunningInVirtualApk=" + isRunningInVirtualApk
                    + " isXposedExistAndDisableIt=" + isXposedExistAndDisableIt + " isHook=" + isHook
                    + "isUserUsbDebug=" + isUserUsbDebug + "serviceCounts=" + serviceCounts);
            ReportHandler.onEvent("cheating_user_status", jsonMap);

        } catch (Exception e) {
            Map<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("isError", e.getMessage());
            ReportHandler.onEvent("cheating_user_status", jsonMap);
        }
    }

    public static void reportADBStatus() {
        try {
            if (isDispatchReport) {
                isDispatchReport = false;
            }
        } catch (Exception e) {

        }
    }

    /**
     * ROOT 判断   检测常用ROOT路径
     */
    public static boolean isRoot() {
        boolean isRoot = false;
        try {
            // Because of the short-circuit ||, the local path and tag check runs only when
            // EasyProtectorLib returns false.
            if (EasyProtectorLib.checkIsRoot() || isRootByBuglyMethod()) {
                isRoot = true;
            }
        } catch (Exception e) {
            isRoot = false;
            Map<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("isError", "isRoot_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", jsonMap);
        }
        return isRoot;
    }


    /**
     * 增加是否多开的判断
     */
    public static boolean isRunningInVirtualApk(Context context) {
        boolean isRunningInVirtualApk = false;
        try {
            // Evaluated in order: the cached callback flag first, then the maps scan, then
            // checkPkg; the first true stops the rest.
            if (virtualApkSuspected || checkDuokai() || checkPkg(context)) {
                isRunningInVirtualApk = true;
            }
        } catch (Exception e) {
            isRunningInVirtualApk = false;
            Map<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("isError", "isRunningInVirtualApk_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", jsonMap);

        }
        return isRunningInVirtualApk;
    }

    /**
     * 用于检查是否存在Xposed框架
     */
    public static boolean isXposedExistAndDisableIt() {
        boolean isXposedExistAndDisableIt = false;
        try {
            isXposedExistAndDisableIt = u630_2.ᬆ().ը();
        } catch (Exception e) {
            isXposedExistAndDisableIt = false;
            Map<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("isError", "isXposedExistAndDisableIt_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", jsonMap);

        }
        return isXposedExistAndDisableIt;
    }


    public static boolean isHook(Context context) {
        boolean isHook = false;
        try {
            // Stops at the first probe that returns true: the installed-app list, then the mapped
            // files, then the call stack.
            if (findHookAppName(context) || findHookAppFile() || findHookStack()) {
                isHook = true;
            }
        } catch (Exception e) {
            isHook = false;
            Map<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("isError", "isHook_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", jsonMap);
        }
        return isHook;
    }


    public static boolean isOpenedUSBDebug(Context context) {
        boolean isUsbDebug = false;
        try {
            // A missing setting defaults to 0, and any value above 0 counts as enabled.
            isUsbDebug = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
        } catch (Exception e) {
            isUsbDebug = false;
            Map<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("isError", "isOpenedUSBDebug_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", jsonMap);
        }
        return isUsbDebug;
    }

    public static boolean isOpenDevelopmentSetting(Context context) {
        boolean isOpenDevelopmentSetting = false;
        try {
            // A missing setting defaults to 0, and any non-zero value counts as enabled.
            isOpenDevelopmentSetting = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
        } catch (Exception e) {
            isOpenDevelopmentSetting = false;
            Map<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("isError", "isOpenDevelopmentSetting_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", jsonMap);
        }
        return isOpenDevelopmentSetting;
    }


    /**
     * 代理 判断
     */
    public static boolean isWifiProxy(Context context) {
        // On ICS and later, the proxy is read from the JVM system properties; older releases ask
        // android.net.Proxy instead.
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        boolean isWifiProxy = false;
        try {
            if (IS_ICS_OR_LATER) {
                proxyAddress = System.getProperty("http.proxyHost");
                String portStr = System.getProperty("http.proxyPort");
                // A missing port property becomes -1, so a host without a port reads as no proxy.
                // A non-numeric port throws NumberFormatException, which is reported, and the
                // method returns false.
                proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
            } else {
                proxyAddress = android.net.Proxy.getHost(context);
                proxyPort = android.net.Proxy.getPort(context);
            }
            // Needs both a non-empty host and a port other than -1. For example, a host with port
            // "8888" gives true, and the same host with no port property gives false.
            isWifiProxy = (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
        } catch (Exception e) {
            isWifiProxy = false;
            Map<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("isError", "isWifiProxy_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", jsonMap);
        }
        return isWifiProxy;
    }


    /**
     * 检测常见 su 文件路径及 test-keys 构建标签
     */
    private static boolean isRootByBuglyMethod() {
        boolean isRootByBuglyMethod = false;
        // The scan stops at the first path that exists; the build-tag check below still runs
        // either way.
        String[] rootFilePaths = {"/su", "/su/bin/su", "/sbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su", "/system/xbin/su", "/system/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/system/bin/cufsdosck", "/system/xbin/cufsdosck", "/system/bin/cufsmgr", "/system/xbin/cufsmgr", "/system/bin/cufaevdd", "/system/xbin/cufaevdd", "/system/bin/conbb", "/system/xbin/conbb"};
        for (String filePath : rootFilePaths) {
            if (new File(filePath).exists()) {
                isRootByBuglyMethod = true;
                break;
            }
        }
        // A build tag containing "test-keys" marks the device as rooted even when none of the
        // paths exist.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            isRootByBuglyMethod = true;
        }

        return isRootByBuglyMethod;
    }
}
