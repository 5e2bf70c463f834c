/*
 * Loads the bundled properties asset on the first lookup and answers every later getter from that
 * cached set. Each getter is a lookup of one named key, and getDomainSuffix and isHttps give the
 * same answers as getDomainName and isUseHttps.
 */
package org.cocos2dx.javascript.box.utils;

import org.cocos2dx.javascript.BaseApplication;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's keys and server settings, read from the settings file assets/app_keys.properties
 * that ships with the app.
 */
public class AppKeys {
    private static Properties settings;

    /**
     * Synchronized so that two first callers cannot both load the asset. If opening or parsing
     * fails, the error is logged and the empty set is still cached, so later calls do not load
     * again and every key gives "".
     */
    static synchronized String get(String name) {
        if (settings == null) {
            Properties p = new Properties();
            try (InputStream in = BaseApplication.getContext().getAssets().open("app_keys.properties")) {
                p.load(in);
            } catch (Exception e) {
                LogUtil.log("AppKeys", "app_keys.properties: " + e);
            }
            settings = p;
        }
        return settings.getProperty(name, "");
    }

    public static String getAfKey() {
        return get("af_key");
    }

    public static String getAdjustKey() {
        return get("adjust_key");
    }

    public static String getVgKey() {
        return get("vg_key");
    }

    public static String getPglKey() {
        return get("pgl_key");
    }

    public static String getDomainName() {
        return get("domain");
    }

    /**
     * parseBoolean is true only for "true" in any letter case, so "TRUE" gives true, while "yes"
     * or a missing key gives false.
     */
    public static boolean isUseHttps() {
        return Boolean.parseBoolean(get("use_https"));
    }

    public static String getDomainSuffix() {
        return getDomainName();
    }

    public static boolean isHttps() {
        return isUseHttps();
    }
}
