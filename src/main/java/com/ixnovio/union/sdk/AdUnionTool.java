/*
 * Sets up a process-wide ad mediation layer. initialize stores a Config from the nested Builder in
 * one shared instance, then sets up activity lifecycle callbacks, a package add/remove receiver,
 * the base AdTool and the network adapters, each keyed by a short code in the appKeys map.
 * Networks that take only a Context start at once from the configured keys. Those that take an
 * Activity start from each created activity or from initSDK. Once AdTool reports success,
 * loadAppIds starts the networks again with server ids and preloads video ads, merging those ids
 * into the same map that getAppId reads.
 */
package com.ixnovio.union.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.ReportEngine;
import com.ixnovio.adx.sdk.UnionCustomController;
import com.ixnovio.adx.sdk.component.InstallReceiver;
import com.ixnovio.union.sdk.adapters.AdcAdLoader;
import com.ixnovio.union.sdk.adapters.BigoAdHelper;
import com.ixnovio.union.sdk.adapters.ChartboostRewardLoader;
import com.ixnovio.union.sdk.adapters.FacebookAdsInitializer;
import com.ixnovio.union.sdk.adapters.FyberAdapter;
import com.ixnovio.union.sdk.adapters.InmobiAdLoader;
import com.ixnovio.union.sdk.adapters.IronSourceAdLoader;
import com.ixnovio.union.sdk.adapters.MaxAdHelper;
import com.ixnovio.union.sdk.adapters.MintegralRewardLoader;
import com.ixnovio.union.sdk.adapters.MintegralSdkInitListener;
import com.ixnovio.union.sdk.adapters.PangleAdLoader;
import com.ixnovio.union.sdk.adapters.TapjoyRewardLoader;
import com.ixnovio.union.sdk.adapters.UnityAdapter;
import com.ixnovio.union.sdk.adapters.VungleRewardVideoHelper;
import com.ixnovio.union.sdk.loader.BooleanPrefs;
import com.ixnovio.union.sdk.loader.InstallReferrerHelper;
import com.ixnovio.union.sdk.loader.LogConfig;
import com.ixnovio.union.sdk.loader.ReferrerRetryTimer;
import com.ixnovio.union.sdk.loader.StringPrefs;
import com.ixnovio.union.sdk.report.AdEventReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Reached through getAdTool, which returns null until initialize has run once, so the instance
 * methods can only be used after that first call.
 */
public class AdUnionTool {
    /**
     * Created by the first initialize and kept afterwards; later calls reuse it and only replace
     * its config and callbacks.
     */
    private static AdUnionTool instance;

    Config config;
    /**
     * Starts empty, so before initialize getAppId returns an empty string for any key. initialize
     * swaps in the configured appKeys map itself, and loadAppIds later puts server ids into that
     * same map.
     */
    private HashMap<String, String> appKeyMap = new HashMap<>();
    /**
     * Registered at most once per process, because initialize skips registration while this is
     * non-null.
     */
    private InstallReceiver packageReceiver;
    /**
     * Kept so that a later initialize can unregister these callbacks before it registers a new
     * set.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public static AdUnionTool getAdTool() {
        return instance;
    }

    /**
     * The config is stored even when it is null or has no context, but then the method returns
     * before any setup, so getContext returns null and isDebug returns false.
     */
    public static void initialize(Config config) {
        if (instance == null) {
            synchronized (AdUnionTool.class) {
                if (instance == null) {
                    instance = new AdUnionTool();
                }
            }
        }

        instance.config = config;

        if (instance.config == null || instance.config.context == null) {
            return;
        }

        Context context = instance.config.context;
        // The callbacks below capture this local, so the debug flag they pass comes from the
        // initialize call that created them.
        boolean isDebug = instance.config.isDebug;

        // Lifecycle tracking is set up only when the context is an Application. With any other
        // Context no activity is recorded, and the Activity-based networks start only through
        // initSDK.
        if (context instanceof Application) {
            Application application = (Application) context;
            // A repeat initialize replaces the callbacks of the earlier one rather than adding a
            // second set.
            application.unregisterActivityLifecycleCallbacks(instance.lifecycleCallbacks);
            instance.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    UnionActivityUtils.getInstance().setCurrentActivity(activity);
                    // Networks here need an Activity, so they start from each created activity
                    // rather than from the application context. A later initialize may have left
                    // no config.
                    if (instance.config != null && instance.config.appKeys != null) {
                        UnityAdapter.initialize(activity, instance.config.appKeys.get("ut"), isDebug);
                        IronSourceAdLoader.initSdk(activity, instance.config.appKeys.get("is"));
                        AdcAdLoader.init(activity, instance.config.appKeys.get("adc"));
                        MaxAdHelper.initSdk(activity, instance.config.appKeys.get("mx"), isDebug);
                        ChartboostRewardLoader.init(activity, instance.config.appKeys.get("cbt"));
                        TapjoyRewardLoader.init(activity, instance.config.appKeys.get("tpj"));
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    UnionActivityUtils.getInstance().setCurrentActivity(activity);
                    // Resume records the activity and marks behaviour reporting as resumed; each
                    // pause below undoes that and also calls reportUnionSlots with null.
                    KeyBehaviorReport.onResumed();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    KeyBehaviorReport.onPause();
                    AdEventReporter.reportUnionSlots(null);
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };
            application.registerActivityLifecycleCallbacks(instance.lifecycleCallbacks);
        }


        // Sets the shared log switch for the whole module from this call's debug flag.
        LogConfig.enabled = instance.config.isDebug;


        // The package data scheme is added because install and removal broadcasts carry a package
        // URI, and a filter that names no scheme does not match intents that carry data.
        if (instance.config.context != null && null == instance.packageReceiver) {
            instance.packageReceiver = new InstallReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addDataScheme("package");
            instance.config.context.registerReceiver(instance.packageReceiver, intentFilter);
        }

        // The base AdTool gets the same settings as this layer, apart from the app keys and the
        // icon.
        AdTool.Builder builder = new AdTool.Builder()
                .setDebug(instance.config.isDebug)
                .setChannel(instance.config.channel)
                .setContext(instance.config.context)
                .setReportEngine(instance.config.reportEngine)
                .setDomainName(instance.config.domainName)
                .setUseHttps(instance.config.useHttps)
                .setUnionCustomController(instance.config.unionCustomController)
                .supportMultiProcess(instance.config.multiProcess);
        // Runs only when AdTool reports success, so the server ids and the waterfall video preload
        // wait for it. 5000 is passed through to preLoadWfVideoAd with no listener.
        AdTool.initialize(builder.build(), new AdxHelper.ConfigBack() {
            @Override
            public void onSuccess() {
                loadAppIds(instance);
                instance.getAdManager().preLoadWfVideoAd(5000, null);
            }
        });
        // Without configured keys, no Context-based network starts here; they may still start
        // later from server ids in loadAppIds.
        if (instance.config.appKeys != null) {
            instance.appKeyMap = instance.config.appKeys;
            KeyBehaviorReport.initSdk(instance.config.context, instance.appKeyMap.get("af"), instance.config.isDebug);
            KeyBehaviorReport.initSdkAdjust(instance.config.context, instance.appKeyMap.get("adjust"), instance.config.isDebug);

            VungleRewardVideoHelper.init(instance.config.context, instance.appKeyMap.get("vg"));
            InmobiAdLoader.init(instance.config.context, instance.appKeyMap.get("inmb"), instance.config.isDebug);
            FacebookAdsInitializer.initFacebookAds(instance.config.context, instance.config.isDebug);
            PangleAdLoader.initPangle(instance.config.context, instance.appKeyMap.get("pgl"), instance.config.isDebug, instance.config.appIcon);
            BigoAdHelper.init(instance.config.context, instance.appKeyMap.get("bigo"), instance.config.isDebug, instance.config.channel, null);
            FyberAdapter.initialize(instance.config.context, instance.config.appKeys.get("fyb"));
        }

        // Reads the shared instance, so it has to come after the config has been stored above.
        AdUnionTool.loadFBConfig(instance.config.isDebug);

        final InstallReferrerHelper provider = InstallReferrerHelper.getInstance();
        Context applicationContext = instance.config.context;
        BooleanPrefs.getInstance(applicationContext);
        boolean connected = BooleanPrefs.getBoolean("google_connected");
        // The referrer connection is tried only while the stored connected flag is false. Any
        // earlier retry timer is cancelled first so that only one runs, then a new one is started
        // after the connect call.
        if (!connected){
            if (provider.retryTimer != null) {
                provider.retryTimer.cancel();
            }
            provider.connect(applicationContext);
            provider.retryTimer = new ReferrerRetryTimer(provider,applicationContext);
            provider.retryTimer.start();
        }
    }

    public static void loadFBConfig(boolean isDebug) {
        String url = getAdTool().config.useHttps ? "https://ac.%1$s/fb" : "http://ac.%1$s/fb";
        AdxHelper.loadFBConfig(isDebug, String.format(url, getAdTool().config.domainName));
    }

    /**
     * Does nothing before initialize or without a config or keys. The debug flag is always false
     * here, unlike the lifecycle path.
     */
    public static void initSDK(Activity activity) {
        if (getAdTool() != null && getAdTool().config != null && getAdTool().config.appKeys != null) {
            UnionActivityUtils.getInstance().setCurrentActivity(activity);
            UnityAdapter.initialize(activity, getAdTool().config.appKeys.get("ut"), false);
            IronSourceAdLoader.initSdk(activity, getAdTool().config.appKeys.get("is"));
            AdcAdLoader.init(activity, getAdTool().config.appKeys.get("adc"));
            MaxAdHelper.initSdk(activity, getAdTool().config.appKeys.get("mx"), false);
            ChartboostRewardLoader.init(activity, getAdTool().config.appKeys.get("cbt"));
            TapjoyRewardLoader.init(activity, getAdTool().config.appKeys.get("tpj"));
        }
    }

    public static String getSdkVersionCode() {
        return UnionAdConstant.VERSION_CODE;
    }

    public static String getSdkVersionName() {
        return "2.5.7";
    }

    /**
     * Hands out the shared AdManager; this instance holds no manager of its own.
     */
    public AdManager getAdManager() {
        return AdManager.get();
    }

    /**
     * An absent key gives an empty string rather than null, but a key stored with a null value
     * passes containsKey and returns null.
     */
    public String getAppId(String key) {
        if (appKeyMap != null && appKeyMap.containsKey(key)) {
            return appKeyMap.get(key);
        }
        return "";
    }

    public Context getContext() {
        if (config == null || config.context == null) {
            return null;
        }
        return config.context;
    }

    public boolean isDebug() {
        return config != null && config.isDebug;
    }

    /**
     * Each setter returns the builder so calls can be chained. build copies the fields into a new
     * Config, and domainName is the only field with a non-default starting value.
     */
    public static class Builder {
        private boolean isDebug;
        private String channel;
        private Context context;
        private ReportEngine reportEngine;
        private String domainName = "ads-backend.example";
        private boolean useHttps;
        private UnionCustomController unionCustomController;
        private boolean multiProcess;
        /**
         * Stays null until the first setAppKey, so a config built without keys carries null
         * appKeys and initialize then skips every key-based start.
         */
        private HashMap<String, String> appKeys = null;
        private int appIcon;

        public Builder setAppIcon(int icon) {
            this.appIcon = icon;
            return this;
        }

        /**
         * A repeated key keeps the last value, as HashMap.put replaces the earlier entry.
         */
        public Builder setAppKey(String key, String value) {
            if (appKeys == null) {
                appKeys = new HashMap<>();
            }
            appKeys.put(key, value);
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setReportEngine(ReportEngine reportEngine) {
            this.reportEngine = reportEngine;
            return this;
        }

        public Builder setDomainName(String domainName) {
            this.domainName = domainName;
            return this;
        }

        public Builder setUseHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder setUnionCustomController(UnionCustomController unionCustomController) {
            this.unionCustomController = unionCustomController;
            return this;
        }

        public Builder supportMultiProcess(boolean multiProcess) {
            this.multiProcess = multiProcess;
            return this;
        }

        public Config build() {
            Config config = new Config();
            config.isDebug = this.isDebug;
            config.channel = this.channel;
            config.context = this.context;
            config.reportEngine = this.reportEngine;
            config.multiProcess = this.multiProcess;
            config.appKeys = this.appKeys;
            config.appIcon = this.appIcon;
            config.unionCustomController = this.unionCustomController;
            config.domainName = this.domainName;
            config.useHttps = this.useHttps;
            return config;
        }
    }

    /**
     * The private constructor means only Builder.build creates one; AdUnionTool reads the fields
     * directly.
     */
    public static class Config {
        boolean isDebug;
        private String channel;
        private Context context;
        private ReportEngine reportEngine;
        private String domainName;
        private boolean useHttps;
        private UnionCustomController unionCustomController;
        private boolean multiProcess;
        private HashMap<String, List<UnionAdSlot>> preloadMap;
        HashMap<String, String> appKeys;
        private int appIcon;

        private Config() {}
    }

    /**
     * Server ids are preferred. If there are none, the cached JSON array is used, e.g.
     * [{"id":"pgl","aid":"123"}] gives pgl -> 123. Each network catches a failed start of its own,
     * so the networks after it still start; any other exception ends the method and is logged.
     */
    private static void loadAppIds(AdUnionTool adUnionTool) {
        try {
            // Both maps come from the base AdTool, which has reported success by the time this
            // runs from the initialize callback.
            Map<String, String> appIds = AdTool.getAdTool().getAdxManager().getAppIds();
            Map<String, String> appExtra = AdTool.getAdTool().getAdxManager().getAppExtra();
            if (appIds == null || appIds.size() == 0) {
                StringPrefs.getInstance(AdTool.getAdTool().getContext());
                final String jsonStr = StringPrefs.getString("liquid_ad_app_id_config");
                // An empty or missing cache ends the method with nothing started.
                if (TextUtils.isEmpty(jsonStr))
                    return;
                JSONArray jsonArray = new JSONArray(jsonStr);
                if (jsonArray.length() > 0) {
                    if (null == appIds)
                        appIds = new HashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries that are not objects, or have an empty or missing "id", are skipped.
                        if(jsonArray.optJSONObject(i) != null && !TextUtils.isEmpty(jsonArray.optJSONObject(i).optString("id"))){
                            appIds.put(jsonArray.optJSONObject(i).optString("id"), jsonArray.optJSONObject(i).optString("aid"));
                        }

                    }
                }
            }
            // Still empty, for example with a cached "[]" or with entries that all lack an id, so
            // nothing is started.
            if (appIds == null || appIds.size() == 0) {
                return;
            }
            // getAppId answers with the server ids from here on.
            adUnionTool.appKeyMap.putAll(appIds);

            // From here each network is started with the id from appIds, even if initialize
            // already started it from the configured keys.
            KeyBehaviorReport.initSdk(adUnionTool.config.context, appIds.get("af"), adUnionTool.config.isDebug);
            KeyBehaviorReport.initSdkAdjust(adUnionTool.config.context, appIds.get("adjust"), adUnionTool.config.isDebug);

            PangleAdLoader.initPangle(adUnionTool.config.context,
                    appIds.get("pgl"), adUnionTool.config.isDebug, adUnionTool.config.appIcon);

            // A missing extra map gives a null extra rather than an exception.
            String bigoExtra = appExtra != null ? appExtra.get("bigo") : null;
            BigoAdHelper.init(adUnionTool.config.context, appIds.get("bigo"), adUnionTool.config.isDebug, adUnionTool.config.channel, bigoExtra);
            // Activity-based networks get the activity last recorded by the lifecycle callbacks or
            // by initSDK.
            UnityAdapter.initialize(UnionActivityUtils.getInstance().getCurrentActivity(), appIds.get("ut"), adUnionTool.config.isDebug);
            InmobiAdLoader.init(adUnionTool.config.context, appIds.get("inmb"), adUnionTool.config.isDebug);

            // the "mtg" entry holds the app id and the app key joined by '&'
            String mtgIds = appIds.get("mtg");
            // Runs only while MintegralRewardLoader.sdkReady is false. "a&b" gives id a and key b.
            // "a&b&c" gives three parts and is skipped with no report. "a&" splits to just ["a"],
            // since trailing empty parts are dropped, and is skipped. "&b" gives two parts, so the
            // init is skipped for the empty id but the report is still sent.
            if (!TextUtils.isEmpty(mtgIds) && !MintegralRewardLoader.sdkReady) {
                String[] mtgParts = mtgIds.split("&");
                if (mtgParts != null && mtgParts.length == 2) {
                    String mtgAppId = mtgParts[0];
                    String mtgAppKey = mtgParts[1];
                    if (!TextUtils.isEmpty(mtgAppId) && !TextUtils.isEmpty(mtgAppKey)) {
                        // Caught here, as the other networks catch in their own init, so a failed
                        // start does not skip the networks after it.
                        try {
                            MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
                            mBridgeSDK.init(mBridgeSDK.getMBConfigurationMap(mtgAppId, mtgAppKey), adUnionTool.config.context,
                                    new MintegralSdkInitListener());
                        } catch (Exception e) {
                            AdLog.d("mtg init failed: " + e);
                        }
                    }
                    // Reports 1 only if sdkReady is already true at this point, right after the
                    // init call.
                    AdEventReporter.reportInit("mtg", MintegralRewardLoader.sdkReady ? 1 : 0, "");
                }
            }

            // The remaining starts run in this order; an exception thrown out of one of them would
            // end the method through the outer catch.
            ChartboostRewardLoader.init(UnionActivityUtils.getInstance().getCurrentActivity(), appIds.get("cbt"));
            VungleRewardVideoHelper.init(adUnionTool.config.context, appIds.get("vg"));
            FacebookAdsInitializer.initFacebookAds(adUnionTool.config.context, adUnionTool.config.isDebug);
            FyberAdapter.initialize(adUnionTool.config.context, appIds.get("fyb"));
            TapjoyRewardLoader.init(UnionActivityUtils.getInstance().getCurrentActivity(), appIds.get("tpj"));
            AdcAdLoader.init(UnionActivityUtils.getInstance().getCurrentActivity(), appIds.get("adc"));
        } catch (Exception e) {
            AdLog.d("loadAppIds failed: " + e);
        }

    }
}
