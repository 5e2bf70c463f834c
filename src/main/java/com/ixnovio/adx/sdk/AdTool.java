/*
 * Sets up the ad SDK from a Config made by Builder and hands out one shared AdTool whose getters
 * read that Config. initialize creates the singleton and runs init. When the Config has a context,
 * init turns on logging, registers a package install/remove receiver, the report engines and
 * activity lifecycle callbacks, calls u213.ץ with the Application, requests the remote ad config
 * and runs the cheating report. getAdTool falls back to a Config with no context, so callers
 * before initialize get an object whose getters return empty defaults. Callbacks time each resumed
 * activity for LiquidAdTracker and rerun the cheating report on every activity creation.
 */
package com.ixnovio.adx.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.liulishuo.filedownloader.u213;
import com.ixnovio.adx.sdk.base.DeviceInfo;
import com.ixnovio.adx.sdk.component.InstallReceiver;
import com.ixnovio.adx.sdk.tracker.CoreReportEngine;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;
import com.ixnovio.adx.sdk.tracker.LiquidReportEngine;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;
import com.ixnovio.adx.sdk.util.ActivityTracker;

import java.lang.ref.WeakReference;

public class AdTool {
    /**
     * True only after an initialize whose Config carried a context; until then every initialize
     * call runs init again on the same instance.
     */
    private static boolean sInit = false;
    private static AdTool mAdTool;

    private Config mConfig;
    private ReportEngine reportEngine;
    private InstallReceiver mInstallReceiver;

    /**
     * Lazily builds a fallback with debug off, an empty channel and no context; its init takes the
     * no-context branch, so nothing is registered and only a stack trace is printed.
     */
    public static AdTool getAdTool() {
        if (mAdTool == null) {
            initialize(new Builder()
                            .setDebug(false)
                            .setChannel("").build(),
                    null);
        }
        return mAdTool;
    }

    /**
     * Replaces the stored Config, so every getter reflects the latest call; all setup below needs
     * a non-null context from the Config.
     */
    private void init(Config config, AdxHelper.ConfigBack configBack) {
        this.mConfig = config;
        this.reportEngine = config.reportEngine;

        Context context = getContext();
        if (context != null) {

            TrackerLogger.setEnabled(this.mConfig.isDebug);
            TrackerLogger.error("uad-log", "AdTool-mConfig.isDebug:" + this.mConfig.isDebug);
            // The receiver goes first so the check in initReceiver keeps it to one registration
            // per instance even when init runs again.
            initReceiver(context);
            initAdTracker(context, isDebug(), getChannel());
            registerActivityLifeCycle(context);
            u213.ץ((Application) context.getApplicationContext());
            TrackerLogger.debug("AdTool UAD", "应用信息 = " + DeviceInfo.getDeviceInfoString(context.getApplicationContext()));

            if (!TextUtils.isEmpty(DeviceInfo.getPackageName(context))) {
                TrackerLogger.debug("AdTool  UAD", "包名不为空,请求config接口");
                // The host is "am." followed by domainName, with the scheme picked by useHttps; a
                // null domainName is formatted as the text "null".
                String url = String.format(
                        config.useHttps ? "https://am.%1$s/appclient/adcontrol" : "http://am.%1$s/appclient/adcontrol",
                        config.domainName);
                AdxHelper.loadAdConfig(configBack, config.isDebug, url);
            } else {
                TrackerLogger.debug("AdTool", "包名为空,使用默认配置 => 空字符串 ");
            }

            // Runs after the config request has been started and again from onActivityCreated on
            // each new activity.
            reportCheatingStatus();
        } else {
            TrackerLogger.debug("AdTool UAD", "初始化方法 = " + null);
            new Exception().printStackTrace();
        }
    }

    /**
     * Registers the built-in LiquidReportEngine, then the caller's ReportEngine if one was set,
     * and replaces ReportHandler.coreDataEngine each time it runs.
     */
    private void initAdTracker(Context context, boolean isDebug, String channel) {
        if (context == null) {
            TrackerLogger.debug("AdTool", "context is null , ad tracker init fail ");
            return;
        }
        ReportHandler.register(new LiquidReportEngine(context, isDebug, channel));
        ReportHandler.coreDataEngine = new CoreReportEngine(context, isDebug, channel);
        if (reportEngine != null) {
            ReportHandler.register(reportEngine);
        }
    }

    private void initReceiver(Context context) {
        TrackerLogger.debug("AdTool", "注册安装广播开始");
        // Registered on the context taken from the Config, for package added and removed
        // broadcasts; the "package" data scheme is needed because those intents carry a package
        // URI.
        if (mInstallReceiver == null && context != null) {
            TrackerLogger.debug("AdTool", "注册安装广播");
            mInstallReceiver = new InstallReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            context.registerReceiver(mInstallReceiver, filter);
        }
    }

    /**
     * Only the creation of the instance is synchronized; init and the sInit update run outside the
     * lock.
     */
    public static void initialize(Config config, AdxHelper.ConfigBack configBack) {
        if (!sInit) {
            synchronized (AdTool.class) {
                if (mAdTool == null) {
                    mAdTool = new AdTool();
                }
            }

            mAdTool.init(config, configBack);
            // The default tool of getAdTool has no context, so a later initialize still starts.
            sInit = config.context != null;
        }
    }

    /**
     * Callbacks are registered only when the Config's context is itself an Application; an
     * Activity or other context skips them silently.
     */
    private void registerActivityLifeCycle(Context context) {
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                // Time of the latest resume; onActivityPaused subtracts it to get how long the
                // page stayed in the foreground.
                private long timestamp = 0;
                // Counts started but not yet stopped activities: going from 0 to 1 logs a switch
                // to the foreground and falling back to 0 logs a switch to the background.
                private int activityStartCount = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    TrackerLogger.debug("AdTool", "app onActivityCreated");
                    reportCheatingStatus();

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    TrackerLogger.debug("AdTool", "app onActivityDestroyed");
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    long stayTime = System.currentTimeMillis() - timestamp;
                    LiquidAdTracker.onPageTimeEvent(stayTime);
                    TrackerLogger.debug("AdTool", "app onActivityPaused");
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Held weakly so that keeping the current activity in ActivityTracker does not
                    // stop it from being garbage collected.
                    ActivityTracker.getInstance().activityRef = new WeakReference<Activity>(activity);
                    timestamp = System.currentTimeMillis();
                    TrackerLogger.debug("AdTool", "app onActivityResumed");
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    TrackerLogger.debug("AdTool", "app onActivitySaveInstanceState");
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    TrackerLogger.debug("AdTool", "app onActivityStarted");
                    if (activityStartCount == 0) {
                        TrackerLogger.debug("AdTool", "app 宿主程序从后台切到前台");

                    }
                    activityStartCount++;
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    TrackerLogger.debug("AdTool", "app onActivityStopped");
                    activityStartCount--;
                    if (activityStartCount == 0) {
                        TrackerLogger.debug("AdTool", "app 宿主程序从前台切到后台");
                    }
                }

            });
        }
    }

    /**
     * Both checks go through getAdTool().getContext(), so they receive null when the Config has no
     * context.
     */
    private void reportCheatingStatus() {
        AdxCheatingCheckUtils.checkIsRunningInVirtualApk(AdTool.getAdTool().getContext());
        AdxCheatingCheckUtils.reportUserStatus(getAdTool().getContext());
    }

    public LiquidAdManager getAdxManager() {
        return AdxManager.get();
    }

    /**
     * Returns "" for both a missing Config and a null or empty channel, so callers never get null.
     */
    public String getChannel() {
        if (mConfig != null && !TextUtils.isEmpty(mConfig.channel)) {
            return mConfig.channel;
        }
        return "";
    }

    public Context getContext() {
        if (mConfig != null && mConfig.context != null) {
            return mConfig.context;
        }
        return null;
    }

    public String getDeviceId() {
        if (mConfig != null && mConfig.context != null) {
            return DeviceInfo.getDeviceUuid(mConfig.context);
        }
        return "";
    }

    /**
     * Returns null when no Config or no controller is set, unlike the string getters, which fall
     * back to "".
     */
    public UnionCustomController getUnionCustomController() {
        if (mConfig != null && mConfig.customController != null) {
            return mConfig.customController;
        }
        return null;
    }

    public boolean isDebug() {
        return mConfig != null ? mConfig.isDebug : false;
    }

    public boolean isUseHttps() {
        if (mConfig == null) {
            return false;
        }
        return mConfig.useHttps;
    }

    public boolean supportMultiProcess() {
        if (mConfig == null) {
            return false;
        }
        return mConfig.multiProcess;
    }

    /**
     * Every unset field keeps the Java default (null or false); build copies the values into a new
     * Config, so later setter calls do not change a Config already built.
     */
    public static class Builder {
        private String appId;
        private String channel;
        private boolean isDebug;
        private Context context;
        private ReportEngine reportEngine;
        private UnionCustomController customController;
        private boolean multiProcess;
        private String domainName;
        private boolean useHttps;

        public Builder() {
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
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

        public Builder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public Builder setDomainName(String domainName) {
            this.domainName = domainName;
            return this;
        }

        public Builder setReportEngine(ReportEngine reportEngine) {
            this.reportEngine = reportEngine;
            return this;
        }

        public Builder setUnionCustomController(UnionCustomController customController) {
            this.customController = customController;
            return this;
        }

        public Builder setUseHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder supportMultiProcess(boolean multiProcess) {
            this.multiProcess = multiProcess;
            return this;
        }

        public Config build() {
            Config config = new Config();
            config.appId = appId;
            config.isDebug = isDebug;
            config.channel = channel;
            config.context = context;
            config.reportEngine = reportEngine;
            config.multiProcess = multiProcess;
            config.customController = customController;
            config.domainName = this.domainName;
            config.useHttps = this.useHttps;
            return config;
        }
    }

    /**
     * The constructor is private and the fields other than appId are private, so a Config comes
     * only from Builder and only AdTool reads those fields.
     */
    public static class Config {
        public String appId;
        private boolean isDebug;
        private boolean useHttps;
        private String channel;
        private boolean multiProcess;
        private Context context;
        private ReportEngine reportEngine;
        private String domainName;
        private UnionCustomController customController;

        private Config() {
        }
    }
}
