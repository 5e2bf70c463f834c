/*
 * Gathers device identifiers and hardware facts once per process into the public fields of a
 * lazily created singleton. setContext must run first: it stores the application Context and
 * shares it with PrefUtil and ContextHolder, and getInstance throws without it. The first
 * instance's constructor calls init, which reads the package version, telephony, Wi-Fi, Android
 * ID, /proc and /sys files, display metrics and network interfaces. Each of these steps catches
 * its own failure, so later steps still run. init also starts a background lookup of the
 * advertising ID and derives a device UUID, which it saves in preferences and reuses on later
 * launches.
 */
package device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class DeviceInfo {

    public static Context appContext;
    /**
     * Set while an advertising ID lookup is in flight, so repeated fetch calls return early; it is
     * cleared only after a successful lookup.
     */
    public boolean adRequesting;

    public static void setContext(Context context){
        // Keeps the long-lived application context rather than whatever context the caller passed
        // in, such as an activity.
        appContext = context.getApplicationContext();
        PrefUtil.context = appContext;
        ContextHolder.context = appContext;
    }

    public static class InstanceHolder {
        /**
         * The JVM creates this on the first access to InstanceHolder, normally the first
         * getInstance call, and class initialization makes that happen only once.
         */
        public static DeviceInfo instance = new DeviceInfo();
    }
    public static DeviceInfo getInstance(){
        // Checked before InstanceHolder is touched because the constructor's init collects nothing
        // when appContext is null.
        if(appContext == null){
            throw new RuntimeException("请先调用setContext()方法");
        }
        return InstanceHolder.instance;
    }
    //是否允许自动设置时区
    public static boolean isAutoTimeZone(){
        // Below API 17 this reports true without checking. From API 17 up, a global auto_time_zone
        // value above 0 means enabled, and a missing setting leaves false.
        boolean autoTimeZone = false;
        try{
            Context context = appContext;
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                autoTimeZone = Settings.Global.getInt(context.getContentResolver(), "auto_time_zone") > 0;
            }else{
                autoTimeZone = true;
            }
        }catch (Settings.SettingNotFoundException e){
            e.printStackTrace();
        }
        return autoTimeZone;
    }
    //判断是否挂载SD卡
    public static boolean isSdCardMounted(){
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public String advertisingId;
    public String limitAdTracking = "";

    /**
     * The lookup runs on a worker thread because getAdvertisingIdInfo blocks and may not run on
     * the main thread. advertisingId and limitAdTracking ("1" when tracking is limited, else "0")
     * are filled some time after this method returns.
     */
    public void fetchAdvertisingId(){
        if(adRequesting==true){
            return;
        }else{
            adRequesting = true;
        }
        // Zero core threads and a 30-second keep-alive let the single worker thread end on its own
        // once the task is done.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //谷歌广告设备id
                    advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
                    limitAdTracking = AdvertisingIdClient.getAdvertisingIdInfo(appContext).isLimitAdTrackingEnabled()?"1":"0";
                    adRequesting = false;
                    Log.i("GOOGLE_AD_ID", "setUserIdentifier "+advertisingId);
                    Log.i("GOOGLE_AD_ID", "lat "+limitAdTracking);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static, so init collects data only once per process, however many DeviceInfo objects are
     * built.
     */
    public static boolean initialized;

    public String versionName = "0";
    public int versionCode = 0;

    public UUID deviceUuid = null;

    public String imei = null;

    public String androidId = null;

    public String networkOperator = "";

    public String wifiMacAddress = null;

    /**
     * Holds the last interface's hardware address as hex digits without separators, or "unknow" if
     * no interface has one.
     */
    public String interfaceMacAddress = "unknow";

    public DeviceInfo(){
        // Reads the static appContext, so setContext must have run first; otherwise init returns
        // at once and every field keeps its default.
        init(appContext);
    }

    // 匹配 cpu0、cpu1 等核心目录
    class CpuFileFilter implements FileFilter{

        @Override
        public boolean accept(File file) {
            // Only "cpu" followed by digits matches, so entries such as cpufreq or cpuidle are not
            // counted as cores.
            if (Pattern.matches("cpu[0-9]+", file.getName())) {
                return true;
            }
            return false;
        }

    }

    public String cpuName = "unknow";

    public String cpuCoreCount = "unknow";

    public String memorySize = "unknow";

    public String screenResolution = "unknow";

    /**
     * Screen diagonal in inches, or 0 if reading the display fails.
     */
    public double screenSize = 0;

    public void init(Context context) {

        // The argument replaces the static context before the guard runs, even when init then
        // returns early.
        appContext = context;
        if (appContext == null || initialized) {
            return;
        }
        initialized = true;
        try {
            PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //手机号(deprecated)
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            // The number read here is not stored anywhere.
            tm.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取谷歌ID
        fetchAdvertisingId();

        try {
            // If these calls throw, for example for a missing permission, imei stays null and
            // networkOperator stays empty.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //手机IMEI码
            imei = tm.getDeviceId();
            //手机运营商
            networkOperator = tm.getNetworkOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //WiFi MAC地址
            wifiMacAddress = ((WifiManager) appContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //手机ANDROID_ID
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cpuInfo = "unknow";
        try (BufferedReader localBufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            // A split limit of 2 keeps any later colons in the value. For example, "Processor\t:
            // ARMv7 rev 1 (v7l)" yields "ARMv7 rev 1 (v7l)". "processor\t: 0" only numbers a core,
            // so the model is the first "Processor", "model name" or "Hardware" line with a name.
            String line;
            while ((line = localBufferedReader.readLine()) != null) {
                String[] parts = line.split(":\\s+", 2);
                if (parts.length < 2 || parts[1].matches("\\d+")
                        || !parts[0].trim().matches("(?i)processor|model name|hardware")) {
                    continue;
                }
                for (int i = 0; i < parts.length; i++) {
                    Log.i("getCpuName", parts[i]);
                }
                cpuInfo = parts[1];
                break;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            cpuInfo = "unknow";
        } catch (IOException e) {
            e.printStackTrace();
            cpuInfo = "unknow";
        }
        cpuName = cpuInfo;

        try {
            // listFiles returns null when the directory can't be listed, and the resulting
            // exception sets "unknow". For example, cpu0 to cpu7 give "8".
            cpuCoreCount = new File("/sys/devices/system/cpu/").listFiles(new CpuFileFilter()).length + "";
        } catch (Exception e) {
            e.printStackTrace();
            cpuCoreCount = "unknow";
        }

        int memoryGb = 0;
        String memTotal;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            // The first line of /proc/meminfo reads like "MemTotal: 3801088 kB", so the second
            // whitespace token is the total in kB.
            memTotal = br.readLine().split("\\s+")[1];
            br.close();
        } catch (Exception e) {

            e.printStackTrace();
            memTotal = null;
        }
        if (memTotal == null) {
            memorySize = "unknow";
        } else {
            // Divides kB by 1024*1024 and rounds up: 3801088 kB is 3.625, shown as "4GB".
            memoryGb = (int) Math.ceil(Float.valueOf(memTotal) / (1024 * 1024));
            memorySize = memoryGb + "GB";
        }

        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenResolution = dm.widthPixels + "x" + dm.heightPixels;
            Display display = ((WindowManager) appContext.getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Pixels divided by dots per inch give the inches per side. For example, 1080/400 =
            // 2.7 and 1920/400 = 4.8 give a diagonal of about 5.51.
            double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
            double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
            screenSize = Math.sqrt(x + y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UUID uuid = null;
        // Local copies of the fields collected above feed the UUID derivation.
        String imei = this.imei;
        String androidId = this.androidId;
        String wmac = this.wifiMacAddress;

        try {
            // A saved UUID takes precedence, so the ID stays the same across launches even if the
            // underlying identifiers change.
            String UUIDStr = PrefUtil.getString("d_data", "key_device_id", null);
            Log.d("show_device_id", UUIDStr+"  SPUtil");
            if (UUIDStr != null) {
                // An unparsable saved string throws here and reaches the outer catch, leaving
                // deviceUuid null and saving nothing.
                uuid = UUID.fromString(UUIDStr);
                Log.d("show_device_id", uuid+"   UUID.fromString");
            } else {
                // With no usable IMEI (null, or equal to the fixed zero string), the UUID comes
                // from Android ID plus Wi-Fi MAC; otherwise it comes from IMEI plus Wi-Fi MAC.
                if(imei == null ||  TextUtils.equals("000000000000000",imei)) {
                    try {
                        if("9774d56d682e549c".equals(androidId)){
                            // This specific Android ID value gets a random UUID instead of a
                            // derived one.
                            uuid = UUID.randomUUID();
                        }
                        else {
                            // nameUUIDFromBytes builds an MD5-based type 3 UUID, so the same
                            // inputs always give the same UUID. A null part is concatenated as the
                            // text "null".
                            uuid = UUID.nameUUIDFromBytes((androidId + wmac).getBytes("utf8"));
                        }
                    } catch (Exception e) {

                    }
                } else {
                    uuid = UUID.nameUUIDFromBytes((imei + wmac).getBytes("utf8"));
                    // These two fixed results are replaced by a random UUID.
                    if(TextUtils.equals(uuid.toString(),"4ba36d23-a78c-3393-b490-0ef38019d8ff") || TextUtils.equals(uuid.toString(),"a739e25e-1b02-3ac2-89d8-f5d10fbc8856"))
                    {
                        uuid = UUID.randomUUID();
                    }
                }
                Log.d("show_device_id", uuid+"   no SPUtil");
            }
            // This fixed value is also replaced, whichever branch produced it, including the saved
            // one.
            if(uuid.toString().equals("d41d8cd9-8f00-3204-a980-0998ecf8427e")) {
                uuid = UUID.randomUUID();
            }
            // Written on every init, so a random UUID chosen here becomes the stable ID on later
            // launches.
            PrefUtil.putString("d_data", "key_device_id", uuid.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceUuid = uuid;
        //手机MAC地址
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Each interface that has a hardware address overwrites the previous one, so the last
            // one in enumeration order wins.
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // For a byte, %02X prints two uppercase hex digits and shows a negative byte
                    // in its unsigned form, so -1 prints as FF.
                    mac.append(String.format("%02X:", b));
                }
                if (mac.length() > 0) {
                    // Removes the trailing colon, giving for example AA:BB:CC:DD:EE:FF; the next
                    // lines then strip every colon, leaving AABBCCDDEEFF.
                    mac.deleteCharAt(mac.length() - 1);
                }
                interfaceMacAddress = mac.toString();
                interfaceMacAddress = interfaceMacAddress.replaceAll(":","");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
