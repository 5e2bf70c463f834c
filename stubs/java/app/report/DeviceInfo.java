// Stand-in for the maker's app.report library (not served here): device values as Android gives
// them for the running app (BaseApplication's context).
package app.report;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.cocos2dx.javascript.BaseApplication;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {

    public static String getVersionName() {
        Context context = BaseApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBoxPkgName() {
        Context context = BaseApplication.getContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceRegion() {
        return Locale.getDefault().getCountry();
    }

    public static String getAndroidId() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A stable id for this device and app: a name-based UUID of the Android id. */
    public static String getDeviceId3() {
        return UUID.nameUUIDFromBytes(getAndroidId().getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** Android gives no OAID (that needs a vendor service), so this is empty. */
    public static String getOaid() {
        return "";
    }

    /** Android gives apps no IMEI (READ_PRIVILEGED_PHONE_STATE only), so this is empty. */
    public static String getImei() {
        return "";
    }
}
