/*
 * A singleton that looks up the "mx_key" entry through AppKeys, so it gives an empty string when
 * the settings lack that entry.
 */
package org.cocos2dx.javascript.box.utils;

/**
 * Gives the MAX ("mx") app key from the app's settings.
 */
public class AppKeyProvider {
    private static final AppKeyProvider INSTANCE = new AppKeyProvider();

    public static AppKeyProvider getInstance() {
        return INSTANCE;
    }

    public String getAppKey() {
        return AppKeys.get("mx_key");
    }
}
