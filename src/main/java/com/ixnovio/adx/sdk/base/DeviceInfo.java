/*
 * Collects app, device, storage, network and user-agent details as static helpers for ad requests.
 * Many helpers catch exceptions and return a fallback such as "", 0, null or "unknow", so callers
 * get a value instead of an error. The advertising ID is looked up on a background thread and
 * cached in a static field, so callers read whatever has arrived so far. getDeviceUuid derives an
 * identifier once and keeps it in PrefsStore under "device_id". getDeviceInfoString joins several
 * of these values into a labelled text block.
 */
package com.ixnovio.adx.sdk.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixnovio.adx.sdk.tracker.log.PrefsStore;
import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class DeviceInfo {

    // The device location sent with ad requests and events; empty until something sets it.
    public static String accuracy = "";

    public static String longitude = "";

    public static String latitude = "";

    public static String geoTime = "";

    /**
     * Stops a second background lookup from starting while one is running. The worker task clears
     * it once the ID has been read, or once the lookup has failed so that a later call tries again.
     */
    static volatile boolean advertisingIdFetching;
    /**
     * Written by the worker task and read by any caller; volatile makes the stored value visible
     * across threads. It stays null until a lookup succeeds.
     */
    static volatile String advertisingId;

    /**
     * Counts the entries in /sys/devices/system/cpu whose whole name is "cpu" followed by exactly
     * one digit. Names such as cpu10 do not match. When the directory cannot be listed, the
     * resulting exception is caught and "unknow" is returned.
     */
    private static String countCpuCores() {
        class CpuDirFilter implements FileFilter {

            @Override
            public final boolean accept(File file) {
                if (Pattern.matches("cpu[0-9]", file.getName())) {
                    return true;
                }
                return false;
            }
        }
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuDirFilter());
            return String.valueOf(files.length);
        } catch (Exception e) {
            e.printStackTrace();
            return "unknow";
        }
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * Starts a lookup only when no ID is cached, the context is non-null and no lookup is running,
     * then returns the cached value at once. The first call therefore usually returns null, and
     * later calls return the ID after the worker has stored it.
     */
    public static String getAdvertisingId(final Context context) {
        if (TextUtils.isEmpty(advertisingId) && context != null && !advertisingIdFetching) {
            // The flag is set before the task is submitted so that calls made while the lookup
            // runs skip starting another one.
            advertisingIdFetching = true;
            TrackerLogger.error("GOOGLE_AD_ID", "updateGaidInfo");
            LinkedBlockingQueue serial = new LinkedBlockingQueue();
            // With a core size of 0 and a maximum of 1, a new executor runs this single task on
            // one thread, which ends after 30 idle seconds.
            ThreadPoolExecutor exec = new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, serial);
            exec.execute(new Runnable() {
                public void run() {
                    try {
                        TrackerLogger.error("GOOGLE_AD_ID", "getAdvertisingIdInfo start");
                        // getAdvertisingIdInfo blocks and must not run on the main thread, which
                        // is why it runs inside this task.
                        advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                        // Makes a second lookup only to read the limit-ad-tracking flag, which is
                        // used only in the log line below.
                        String lat = AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled() ? "1" : "0";
                        advertisingIdFetching = false;
                        TrackerLogger.error("GOOGLE_AD_ID", "idfa: " + advertisingId);
                        TrackerLogger.error("GOOGLE_AD_ID", "lat " + lat);
                    } catch (Exception e) {
                        advertisingIdFetching = false;
                        TrackerLogger.error("GOOGLE_AD_ID", "idfa error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }
        return advertisingId;
    }

    public static String getAndroidId(Context context) {
        return readAndroidId(context);
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static int getCarrierCode(Context context) {
        return parseCarrierCode(context);
    }

    /**
     * The label is cast to String; if the lookup or the cast throws, "" is returned.
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        } catch (Exception localException) {
        }
        return appName;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * Returns the UUID stored under "device_id" when one exists. Otherwise it derives a name-based
     * UUID from the device ID plus the Wi-Fi MAC, or from the Android ID plus the MAC, and uses a
     * random UUID for the specific values checked below. The result is then written back to the
     * store. A stored string that is not a valid UUID makes fromString throw, so the method
     * returns "" and saves nothing.
     */
    public static String getDeviceUuid(Context context) {
        UUID uuid = null;
        try {
            String uuidStr = PrefsStore.getInstance(context).getString("device_id");
            if (uuidStr != null) {
                uuid = UUID.fromString(uuidStr);
            } else {
                String deviceId = readDeviceId(context);
                String androidId = readAndroidId(context);
                String macAddress = readWifiMacAddress(context);
                if (!TextUtils.isEmpty(deviceId) && !"000000000000000".equals(deviceId)) {
                    // String concatenation turns a null MAC into the text "null", so the derived
                    // value still depends on the device ID.
                    String nameSpace = deviceId + macAddress;
                    // nameUUIDFromBytes is deterministic, so the same inputs always give the same
                    // UUID.
                    uuid = UUID.nameUUIDFromBytes(nameSpace.getBytes("utf8"));
                    // Derived results equal to these two values are replaced by a random UUID
                    // instead of being kept.
                    if ("4ba36d23-a78c-3393-b490-0ef38019d8ff".equals(uuid.toString())) {
                        uuid = UUID.randomUUID();
                    } else if ("a739e25e-1b02-3ac2-89d8-f5d10fbc8856".equals(uuid.toString())) {
                        uuid = UUID.randomUUID();
                    }
                } else if ("9774d56d682e549c".equals(androidId)) {
                    uuid = UUID.randomUUID();
                } else {
                    String nameSpace = androidId + macAddress;
                    uuid = UUID.nameUUIDFromBytes(nameSpace.getBytes("utf8"));
                }
            }

            // This check applies to stored and derived values alike; a match is replaced by a
            // random UUID before it is saved.
            if ("d41d8cd9-8f00-3204-a980-0998ecf8427e".equals(uuid.toString())) {
                uuid = UUID.randomUUID();
            }

            // The value is written on every call, including when it was just read from the store.
            PrefsStore.putString("device_id", uuid.toString());
        } catch (Exception localException) {
        }
        if (null == uuid) {
            return "";
        }
        return uuid.toString();
    }

    public static String getEscapedUserAgent(Context context) {
        String userAgent = fetchUserAgent(context);
        try {
            StringBuffer escapedUa = new StringBuffer();
            int length = userAgent.length();
            for (int i = 0; i < length; ++i) {
                char c = userAgent.charAt(i);
                if (c > 31 && c < 127) {
                    escapedUa.append(c);
                } else {
                    escapedUa.append(String.format("\\u%04x", Integer.valueOf(c)));
                }
            }
            userAgent = escapedUa.toString();
        } catch (Exception localException) {
        }
        return userAgent;
    }

    /**
     * Adds the free bytes on the data partition to those on external storage when its state is
     * "mounted", then formats the total for display. It returns "" if any step throws.
     */
    public static String getAvailableStorage(Context context) {
        try {
            File totalStorage = Environment.getDataDirectory();
            StatFs stat = new StatFs(totalStorage.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            long totalSize = availableBlocks * blockSize;
            if (isSdCardMounted()) {
                totalStorage = Environment.getExternalStorageDirectory();
                stat = new StatFs(totalStorage.getPath());
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
                totalSize += availableBlocks * blockSize;
            }
            return Formatter.formatFileSize(context, totalSize);
        } catch (Exception e) {
        }
        return "";
    }

    private static boolean isSdCardMounted() {
        boolean isSdCardMounted = false;
        try {
            isSdCardMounted = "mounted".equals(Environment.getExternalStorageState());
        } catch (Exception localException) {
        }
        return isSdCardMounted;
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * Works like getAvailableStorage but uses the total block count, so it reports capacity rather
     * than free space.
     */
    public static String getTotalStorage(Context context) {
        try {
            File totalStorage = Environment.getDataDirectory();
            StatFs stat = new StatFs(totalStorage.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            long totalSize = blockSize * totalBlocks;
            if (isSdCardMounted()) {
                totalStorage = Environment.getExternalStorageDirectory();
                stat = new StatFs(totalStorage.getPath());
                blockSize = stat.getBlockSizeLong();
                totalBlocks = stat.getBlockCountLong();
                totalSize += blockSize * totalBlocks;
            }
            return Formatter.formatFileSize(context, totalSize);
        } catch (Exception e) {
        }
        return "";
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception localException) {
        }
        return versionName;
    }

    public static String getOsRelease() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * "" is returned only when the lookup throws; otherwise the method returns whatever
     * Settings.Secure returns.
     */
    private static String readAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }
    public static String getAdvertisingIdCached() {
        return advertisingId;
    }

    public static String getBlankValue() {
        return "";
    }

    /**
     * Reads only the first line of /proc/cpuinfo and returns the text after the first colon and
     * the whitespace that follows it. For example, "Processor\t: X" gives "X". Only I/O errors
     * fall back to "unknow".
     */
    public static String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            br.close();
            String[] array = text.split(":\\s+", 2);
            for (int i = 0; i < array.length; ++i) {
                TrackerLogger.error("GlobalConfig", "getCpuName" + array[i]);
            }
            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "unknow";
    }

    public static String getDeviceId(Context context) {
        return readDeviceId(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readDeviceId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception localException) {
        }
        return deviceId;
    }

    public static String getMacAddress(Context context) {
        return readWifiMacAddress(context);
    }
    private static String readWifiMacAddress(Context context) {
        String macAddress = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }
    public static String getWifiScanFields() {
        return "ap_mac-rssi-ap_name-is_connected";
    }
    public static String getCpuCoreCount() {
        return countCpuCores();
    }

    public static String getSubscriberId(Context context) {
        return readSubscriberId(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readSubscriberId(Context context) {
        String subscriberId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subscriberId;
    }

    public static String getUserAgent(final Context context) {
        return fetchUserAgent(context);
    }

    /**
     * From API 17 the static default user agent is used. Older versions build a WebSettings
     * through its private constructor with a null WebView, then try a real WebView, and finally
     * use a fixed string when both attempts fail.
     */
    private static String fetchUserAgent(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                return WebSettings.getDefaultUserAgent(context);
            } else {
                Constructor constructor;
                try {
                    constructor = WebSettings.class.getDeclaredConstructor(new Class[]{Context.class, WebView.class});
                    constructor.setAccessible(true);

                    try {
                        return ((WebSettings) constructor.newInstance(new Object[]{context, null})).getUserAgentString();
                    } finally {
                        constructor.setAccessible(false);
                    }
                } catch (Exception reflectionError) {
                    try {
                        return (new WebView(context)).getSettings().getUserAgentString();
                    } catch (Exception webViewError) {
                        return "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";
                    }
                }
            }
        } catch (Exception e) {
            return "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";
        }
    }

    /**
     * Maps the SIM operator prefix to a code from 1 to 4. For example, "46001..." gives 2.
     * Operators that match no prefix, and any exception, give 0.
     */
    public static int parseCarrierCode(Context context) {
        int carrierCode = 0;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = tm.getSimOperator();
            if (simOperator.startsWith("46000") || simOperator.startsWith("46002") || simOperator.startsWith("46004") || simOperator.startsWith("46007") || simOperator.startsWith("46008")) {
                carrierCode = 1;
            } else if (simOperator.startsWith("46001") || simOperator.startsWith("46006") || simOperator.startsWith("46009")) {
                carrierCode = 2;
            } else if (simOperator.startsWith("46003") || simOperator.startsWith("46005") || simOperator.startsWith("46011")) {
                carrierCode = 3;
            } else if (simOperator.startsWith("46020")) {
                carrierCode = 4;
            }
        } catch (Exception localException) {
        }
        return carrierCode;
    }

    /**
     * Takes the second token of the first /proc/meminfo line, a kB figure, divides it by 1048576
     * and rounds up. For example, "MemTotal: 3882000 kB" gives about 3.70, which becomes "4GB".
     */
    private static String readTotalMemory() {
        String result;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String text = br.readLine();
            String[] array = text.split("\\s+");
            result = array[1];
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "unknow";
        }
        if (result != null) {
            Float totalMemorySize = Float.valueOf(Float.valueOf(result).floatValue() / 1048576.0f);
            return (int) Math.ceil(totalMemorySize.doubleValue()) + "GB";
        }
        return 0 + "GB";
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getTotalMemory() {
        return readTotalMemory();
    }

    /**
     * Builds labelled lines, each ending in CRLF. Its calls have side effects: it may start the
     * advertising ID lookup, so the aaid line can read null, and it writes device_id to the store.
     */
    public static String getDeviceInfoString(Context context) {
        // 获取应用名称
        String appName = getAppName(context);
        String appNameStr = "应用名称:" + appName + "\r\n";
        // 获取应用包名称
        String appPackageName = getPackageName(context);
        String appPackageNameStr = "应用包名称:" + appPackageName + "\r\n";
        // 获取应用版本名称
        String appVersionName = getVersionName(context);
        String appVersionNameStr = "应用版本名称:" + appVersionName + "\r\n";
        // 获取应用版本号
        int appVersionCode = getVersionCode(context);
        String appVersionCodeStr = "应用版本号:" + appVersionCode + "\r\n";
        // 获取手机型号
        String model = android.os.Build.MODEL;
        String modelStr = "手机型号:" + model + "\r\n";
        // 获取android aaid唯一识别码
        String aaid = getAdvertisingId(context);
        String aaidStr = "Aaid唯一识别码:" + aaid + "\r\n";
        // 获取设备唯一标识
        String deviceId = getDeviceUuid(context);
        String deviceIdStr = "deviceId:" + deviceId + "\r\n";
        // 运营商
        int carrierCode = parseCarrierCode(context);
        String carrierCodeStr = "carrierCode:" + carrierCode + "\r\n";
        return appNameStr + appPackageNameStr + appVersionNameStr + appVersionCodeStr + modelStr+ aaidStr+deviceIdStr+carrierCodeStr;
    }
}
