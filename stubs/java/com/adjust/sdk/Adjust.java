// Stand-in for the Adjust SDK's Adjust entry point (the real SDK can't be had here): keeps the
// config, session parameters and tracked events it is given, and gives the install one adid, made
// on the first start and kept in SharedPreferences; the attribution listener hears it on the main
// looper.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Adjust {
    private static AdjustConfig config;
    private static String adid;
    private static boolean resumed;
    private static final Map<String, String> sessionCallbackParameters = new LinkedHashMap<>();
    private static final List<String> trackedEventTokens = new ArrayList<>();

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        SharedPreferences sp = adjustConfig.context.getSharedPreferences("adjust_stand_in", Context.MODE_PRIVATE);
        adid = sp.getString("adid", null);
        if (adid == null) {
            // Made here as a random id without dashes, whereas the SDK's adid comes from its
            // servers after the first session and can be null until then.
            adid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("adid", adid).apply();
        }
        final OnAttributionChangedListener listener = adjustConfig.attributionListener;
        if (listener != null) {
            final AdjustAttribution attribution = new AdjustAttribution();
            attribution.adid = adid;
            new Handler(Looper.getMainLooper()).post(() -> listener.onAttributionChanged(attribution));
        }
    }

    /**
     * Null until onCreate has run.
     */
    public static String getAdid() {
        return adid;
    }

    public static void addSessionCallbackParameter(String key, String value) {
        sessionCallbackParameters.put(key, value);
    }

    public static void trackEvent(AdjustEvent event) {
        if (config != null && event != null) {
            // The token is only kept, and nothing is sent.
            trackedEventTokens.add(event.eventToken);
        }
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
