// Stand-in for the AppsFlyer SDK's AppsFlyerLib (the real SDK can't be had here): keeps the dev
// key, host and logged events it is given; start with a dev key succeeds on the main looper and
// hands the conversion listener this install's data (organic: the stand-in attributes nothing).
// The AppsFlyer UID is made once per install and kept in SharedPreferences.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String hostPrefix;
    private String hostName;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private final List<String> loggedEvents = new ArrayList<>();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The host is only stored and no request goes anywhere, unlike AppsFlyer, which sends its
     * traffic to the given host.
     */
    public void setHost(String hostPrefix, String hostName) {
        this.hostPrefix = hostPrefix;
        this.hostName = hostName;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        start(context, devKey, null);
    }

    public void start(final Context context, final String key, final AppsFlyerRequestListener listener) {
        if (!TextUtils.isEmpty(key)) {
            devKey = key;
        }
        final boolean ok = context != null && !TextUtils.isEmpty(devKey);
        final boolean firstLaunch = ok && !prefs(context).contains("uid");
        if (ok) {
            getAppsFlyerUID(context);
        }
        final AppsFlyerConversionListener conversion = conversionListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ok) {
                if (listener != null) {
                    listener.onError(-1, "dev key is empty");
                }
                return;
            }
            if (listener != null) {
                listener.onSuccess();
            }
            if (conversion != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("af_status", "Organic");
                data.put("is_first_launch", firstLaunch);
                conversion.onConversionDataSuccess(data);
            }
        });
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences sp = prefs(context);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + (new SecureRandom().nextLong() & Long.MAX_VALUE);
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /**
     * Events are kept in a local list and never sent, unlike AppsFlyer, which reports them to its
     * servers.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        loggedEvents.add(eventName + (eventValues == null ? "" : eventValues.toString()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
    }
}
