/*
 * Keeps the running Application in a static field during onCreate and gives the same object to
 * DeviceInfo, so code without its own Context can reach one.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

import device.info.DeviceInfo;

/**
 * The app's Application: keeps itself as the context that the ad SDKs and the HTTP client read.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    /**
     * Gives null until onCreate has run, because the static field starts empty.
     */
    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DeviceInfo.setContext(this);
    }
}
