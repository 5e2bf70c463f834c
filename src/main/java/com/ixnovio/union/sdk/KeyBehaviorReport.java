/*
 * Starts the AppsFlyer and Adjust attribution SDKs only after a remote config allows it, and
 * forwards configured events to whichever of them is selected. report() loads the config through
 * AdxHelper. Its callback stores the switch and sdk_source, then calls initSdkAdjust unless the
 * source is "af" and initSdk unless it is "adjust". It passes the context and keys that earlier
 * init calls saved in static fields. The static flags sInit_af and sInit_adjust block repeat
 * starts and gate the id getters and event reporting, and each step is reported through
 * ReportHandler.onCoreEvent.
 */
package com.ixnovio.union.sdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.KeyBehaviorCallback;
import com.ixnovio.adx.sdk.tracker.ReportHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;

public class KeyBehaviorReport {

    private static final String TAG = "KeyBehaviorReport";
    /**
     * Shared by both SDKs and set by whichever init method runs first with valid arguments.
     * report() reuses it later, so an init call must come before the config callback for that SDK
     * to start.
     */
    private static Context mContext;
    private static boolean sInit_adjust;
    private static String adjustId;
    private static String ajustKey;
    /**
     * Makes the resume done inside initSdkAdjust happen at most once, and not at all after
     * onResumed has already resumed Adjust.
     */
    private static boolean isFirstOnResume = true;
    private static boolean sInit_af;
    private static String appsFlyerId;
    private static String appKey;
    private static String sdk_source;
    /**
     * False until report()'s config callback sets it. Until then both init methods only save their
     * arguments and return without starting anything or setting an init flag.
     */
    private static boolean sInitSwitch;
    private static boolean isDebug;

    public static String getAdjustId() {
        try {
            // Returns a fixed marker string instead of null while Adjust is not started, so
            // callers can tell "not started" apart from "no id yet".
            if (!sInit_adjust || mContext == null) {
                return "adjust_sdk_not_init";
            }
            // The adid is fetched lazily and cached. A non-empty value already set by the
            // attribution listener is kept and Adjust is not asked again.
            if (TextUtils.isEmpty(adjustId) && !"af".equals(sdk_source)) {
                adjustId = Adjust.getAdid();
            }
            return adjustId;
        } catch (Exception ignored) {
        }
        return adjustId;
    }

    /**
     * 获取appsFlyerId
     *
     * @return
     */
    public static String getAppsFlyerId() {
        try {
            // Works like getAdjustId: a marker string before start, then the AppsFlyer UID cached
            // on its first non-empty read.
            if (!sInit_af || mContext == null) {
                return "appsFlyer_sdk_not_init";
            }
            if (TextUtils.isEmpty(appsFlyerId) && !"adjust".equals(sdk_source)) {
                appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);
            }
            return appsFlyerId;
        } catch (Exception ignored) {
        }
        return appsFlyerId;
    }

    public static void initSdk(
            final Context context,
            String appKey,
            boolean isDebug
    ) {
        // sInit_af becomes true only once start is reported or assumed to succeed, so after a
        // failure or a config-gated skip a later call can try again.
        if (TextUtils.isEmpty(appKey) || sInit_af || context == null) {
            return;
        }
        try {
            mContext = context;
            KeyBehaviorReport.appKey = appKey;
            KeyBehaviorReport.isDebug = isDebug;
            if (sInitSwitch) {
                AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com");
                AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
                    @Override
                    public void onAppOpenAttribution(Map<String, String> conversionData) {
                        // reads every attribute value; a null one reads as "null"
                        for (String key : conversionData.keySet()) {
                            String value = String.valueOf(conversionData.get(key));
                        }
                        ReportHandler.onCoreEvent("onAppOpenAttribution", conversionData);

                    }

                    @Override
                    public void onAttributionFailure(String errorMessage) {
                        Map<String, String> valueMap = new HashMap<>();
                        valueMap.put("errorMessage", errorMessage);
                        ReportHandler.onCoreEvent("onAttributionFailure", valueMap);
                        // Clearing the flag makes getAppsFlyerId return its marker string again
                        // and lets the next initSdk call start over.
                        sInit_af = false;
                    }

                    @Override
                    public void onConversionDataFail(String errorMessage) {
                        Map<String, String> valueMap = new HashMap<>();
                        valueMap.put("errorMessage", errorMessage);
                        ReportHandler.onCoreEvent("onConversionDataFail", valueMap);
                    }

                    @Override
                    public void onConversionDataSuccess(Map<String, Object> map) {
                        try {
                            Map<String, String> valueMap = new HashMap<>();
                            try {
                                for (String key : map.keySet()) {
                                    // A null value, common for organic installs, is copied as
                                    // null and the copy goes on with the next key.
                                    valueMap.put(key, Objects.toString(map.get(key), null));
                                }
                            } catch (Exception ignored) {
                            }
                            // If af_status is absent, requireNonNull throws and the outer catch
                            // swallows it, so no onConversionDataSuccess event is sent for that
                            // payload.
                            valueMap.put("hw_af_status", Objects.requireNonNull(map.get("af_status")).toString());
                            ReportHandler.onCoreEvent("onConversionDataSuccess", valueMap);
                        } catch (Exception ignored) {
                        }
                    }
                };
                AppsFlyerLib.getInstance().init(appKey, listener, context);
                // With no current activity, start is called without a listener and the SDK is
                // marked started at once. Otherwise the flag waits for the onSuccess callback.
                if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
                    AppsFlyerLib.getInstance().start(context, appKey, null);
                    sInit_af = true;
                    ReportHandler.onCoreEvent("af_init_success_a", null);
                } else {
                    AppsFlyerLib.getInstance().start(UnionActivityUtils.getInstance().getCurrentActivity(), appKey, new AppsFlyerRequestListener() {
                        @Override
                        public void onSuccess() {
                            try {
                                sInit_af = true;
                                ReportHandler.onCoreEvent("AppsFlyer_onSuccess", null);
                            } catch (Exception ignored) {
                            }

                        }

                        @Override
                        public void onError(int code, @NonNull String message) {
                            try {
                                sInit_af = false;
                                // Starts again with only the context and no listener. sInit_af
                                // stays false, so a later initSdk call may run the full start once
                                // more.
                                AppsFlyerLib.getInstance().start(context);
                                Map<String, String> valueMap = new HashMap<>();
                                valueMap.put("errorCode", String.valueOf(code));
                                valueMap.put("errorMessage", message);
                                ReportHandler.onCoreEvent("AppsFlyer_onError", valueMap);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
                // Sent as soon as start has been requested, before its success or error callback
                // arrives.
                ReportHandler.onCoreEvent("initAppsFlyer", null);
            }
        } catch (
                Exception e) {
            Map<String, String> valueMap = new HashMap<>();
            valueMap.put("errorMsg", e.getMessage());
            ReportHandler.onCoreEvent("init_appsflyer_exception", valueMap);
        }
    }


    public static void initSdkAdjust(final Context context, String ajustKey, boolean isDebug) {
        // sInit_adjust is set as soon as Adjust.onCreate returns, so once Adjust is started later
        // calls return here.
        if (TextUtils.isEmpty(ajustKey) || sInit_adjust || context == null) {
            return;
        }
        try {
            mContext = context;
            KeyBehaviorReport.ajustKey = ajustKey;
            KeyBehaviorReport.isDebug = isDebug;
            if (sInitSwitch) {
                // A debug build uses the sandbox environment with verbose logs. Any other build
                // uses production with logging suppressed.
                String environment = isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
                AdjustConfig config = new AdjustConfig(context, KeyBehaviorReport.ajustKey, environment);
                if (isDebug) {
                    config.setLogLevel(LogLevel.VERBOSE);
                } else {
                    config.setLogLevel(LogLevel.SUPRESS);
                }
                config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                    @Override
                    public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                        // Keeps the earlier adid when the attribution has none. The
                        // adjust_attribution event is still sent, possibly with a null adjust_id.
                        if (adjustAttribution != null && !TextUtils.isEmpty(adjustAttribution.adid)) {
                            KeyBehaviorReport.adjustId = adjustAttribution.adid;
                        }
                        Map<String, String> valueMap = new HashMap<>();
                        valueMap.put("adjust_id", KeyBehaviorReport.adjustId);
                        ReportHandler.onCoreEvent("adjust_attribution", valueMap);
                    }
                });
                Adjust.onCreate(config);
                final String deviceId = AdTool.getAdTool().getDeviceId();
                // The device id is attached to every Adjust session as the device_id callback
                // parameter.
                Adjust.addSessionCallbackParameter("device_id", deviceId);
                sInit_adjust = true;
                ReportHandler.onCoreEvent("initAdjust", null);
                // Calls to onResumed made before this point did nothing because sInit_adjust was
                // false. If an activity is current, the session is resumed here once instead.
                if (UnionActivityUtils.getInstance().getCurrentActivity() != null && isFirstOnResume) {
                    isFirstOnResume = false;
                    Adjust.onResume();
                }
            }
        } catch (Exception e) {
            Map<String, String> valueMap = new HashMap<>();
            valueMap.put("errorMsg", e.getMessage());
            ReportHandler.onCoreEvent("init_adjust_exception", valueMap);

        }
    }

    /**
     * adjust onPause onResume方法
     */
    public static void onPause() {
        // Skipped when the config chose AppsFlyer only or Adjust has not started.
        if (!"af".equals(sdk_source) && sInit_adjust) {
            Adjust.onPause();
        }
    }

    public static void onResumed() {
        if (!"af".equals(sdk_source)) {
            if (sInit_adjust) {
                Adjust.onResume();
                // Marks the first resume as done, so a later initSdkAdjust does not resume a
                // second time.
                isFirstOnResume = false;
            }
        }
    }

    public static void report() {
        AdxHelper.loadKeyBehaviorConfig(isDebug, new KeyBehaviorCallback() {
            @Override
            public void isActive(boolean isActive, String source, String adjustKey) {
                sInitSwitch = isActive;
                sdk_source = source;
                if (!TextUtils.isEmpty(adjustKey)) {
                    ajustKey = adjustKey;
                }
                // Any source other than exactly "af" or "adjust", including null, starts both
                // SDKs.
                if (!"af".equals(sdk_source)) {
                    initSdkAdjust(mContext, ajustKey, isDebug);
                }
                if (!"adjust".equals(sdk_source)) {
                    initSdk(mContext, appKey, isDebug);
                }
            }

            @Override
            public void onNewCallbackEvents(List<String> events, JSONArray eventsTokenAll) {
                if (events != null && events.size() > 0) {
                    for (int i = 0; i < events.size(); i++) {
                        // For each event name, the token arrays are scanned in order and the first
                        // non-empty string under that name wins. For example, events ["purchase"]
                        // with tokens [{"login":"a1"},{"purchase":"b2"}] give "b2". With no match
                        // the token stays empty.
                        String eventsToken = "";
                        if (eventsTokenAll != null && eventsTokenAll.length() > 0) {
                            for (int j = 0; j < eventsTokenAll.length(); j++) {
                                eventsToken = eventsTokenAll.optJSONObject(j).optString(events.get(i));
                                if (!TextUtils.isEmpty(eventsToken)) {
                                    break;
                                }
                            }
                        }
                        reportEventByAppFlyer(events.get(i), eventsToken);
                    }
                }
            }

            @Override
            public void onException(int code, String errorMsg) {
                try {
                    Map<String, String> valueMap = new HashMap<>();
                    valueMap.put("errorCode", String.valueOf(code));
                    valueMap.put("errorMsg", errorMsg);
                    ReportHandler.onCoreEvent("behavior_config_error", valueMap);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * 上报事件方法
     *
     * @param key
     * @param eventsToken
     */
    private static void reportEventByAppFlyer(String key, String eventsToken) {
        try {
            if (mContext == null) {
                return;
            }
            // Nothing is sent until at least one SDK has started, even if the other one would
            // accept the event.
            if (!sInit_af && !sInit_adjust) {
                return;
            }
            // Adjust rejects an event without a token, so such an event goes to AppsFlyer only.
            if (!"af".equals(sdk_source) && !TextUtils.isEmpty(eventsToken)) {

                AdjustEvent event = new AdjustEvent(eventsToken);
                Adjust.trackEvent(event);
                Map<String, String> valueMap = new HashMap<>();
                valueMap.put("new_callback_events_token", eventsToken);
                valueMap.put("event_source", "adjust");
                ReportHandler.onCoreEvent(key, valueMap);
            }
            // AppsFlyer gets the bare event name with no values whenever the source is not
            // "adjust". With both SDKs active, one event produces two core reports under the same
            // key, tagged adjust and af.
            if (!"adjust".equals(sdk_source)) {
                AppsFlyerLib.getInstance().logEvent(mContext, key, null);
                Map<String, String> valueMap = new HashMap<>();
                valueMap.put("event_source", "af");
                ReportHandler.onCoreEvent(key, valueMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
