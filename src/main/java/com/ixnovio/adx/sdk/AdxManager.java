/*
 * Acts as a process-wide singleton that holds one parsed ad configuration and answers the SDK's
 * questions about slots, waterfalls, sources, caching and timeouts from it. The configuration is
 * parsed lazily by getConfig() on first use, from the string stored under the "ad_config" key, or
 * from the bundled asset local_config.json when nothing usable is stored. updateConfig() and
 * setLocalConfig() replace the cached config later. Most getters walk
 * adSetting.adConfig.getAdSpaceConfig() with null checks and fall back to a fixed default when any
 * link is missing, and the load methods pass the current config to AdxHelper. Three pieces of
 * instance state are shared: the cached config, the parsed user info and the splash timeout that
 * loadSplashAd() records for later getSlotTimeout() calls.
 */
package com.ixnovio.adx.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixnovio.adx.sdk.base.AdConfigManager;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.model.UserInfo;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;
import com.ixnovio.adx.sdk.tracker.LiquidReportEngine;
import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;
import com.ixnovio.adx.sdk.util.ActivityTracker;
import com.ixnovio.adx.sdk.util.BrowserLauncher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements LiquidAdManager over one cached AdConfigManager; callers reach it through get()
 * rather than a constructor.
 */
public class AdxManager implements LiquidAdManager {

    /**
     * Returns the one shared instance; the first call triggers initialisation of Holder, which
     * builds it.
     */
    public static AdxManager get() {
        return AdxManager.Holder.instance;
    }

    /**
     * Lazy-holder idiom: the JVM initialises Holder, and so creates the instance, only on first
     * access, and class initialisation is serialised by the runtime.
     */
    static class Holder {
        private static AdxManager instance = new AdxManager();

        private Holder() {}
    }

    /**
     * Cached parsed configuration; null means "not loaded yet", so the next getConfig() call
     * parses again. Written by getConfig(), updateConfig() and setLocalConfig().
     */
    private AdConfigManager adConfig = null;

    /**
     * Returns the cached config, parsing it on the first call; once a non-null result is cached,
     * later calls skip parsing until the field is reset. The check-then-assign is not
     * synchronised.
     */
    private final AdConfigManager getConfig() {
        if (adConfig == null) {
            // The default "{}" lets a missing key and a stored empty object fall into the same
            // asset branch below.
            String config_local = SpHelper.getString(AdTool.getAdTool().getContext(), "ad_config", "{}");
            // A stored value of exactly "{}" counts as no config, so the asset file is used
            // instead of parsing an empty object.
            if (!TextUtils.isEmpty(config_local) && !TextUtils.equals("{}", config_local)) {
                TrackerLogger.debug("AdxManager", "获取配置: 线上配置不为null,开始解析 " + config_local);
                adConfig = AdConfigManager.parseConfig(config_local);
            } else {
                TrackerLogger.error("AdxManager", "获取配置: 线上配置为null,读取asset默认配置");
                // Asset fallback; if reading fails, getJson() returns what it read so far,
                // possibly "", and parseConfig receives that.
                String json_str = getJson("local_config.json", AdTool.getAdTool().getContext());
                TrackerLogger.debug("AdxManager", "获取本地配置: 开始解析 " + json_str);
                // If parseConfig yields null here, adConfig stays null and every later getConfig()
                // call repeats the whole lookup.
                adConfig = AdConfigManager.parseConfig(json_str);
            }
        }
        return adConfig;
    }

    /**
     * Reads a text asset into one string. Line breaks are dropped because lines are appended with
     * no separator, which suits JSON but joins any multi-line string values.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        // Any failure, such as a missing asset, is logged and swallowed, so callers cannot tell an
        // error from an empty file.
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                // InputStreamReader is built without a charset here, so the platform default
                // decoding applies.
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (Exception e) {
            TrackerLogger.debug("uad-log", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Splash request timeout passed to the last loadSplashAd() call; while it is non-zero,
     * getSlotTimeout() returns it for every slot id. It starts at 0.
     */
    private long splashAdRequestTimeout;

    @Override
    public String getVersionName() {
        return "2.5.7";
    }

    @Override
    public final void setLocalConfig(String adConfigFile, AdxHelper.ConfigBack callback) {
        TrackerLogger.debug("AdxManager", AdTool.getAdTool().isDebug() + " _载入本地广告配置文件: " + adConfigFile);
        // Outside debug mode this only shows a toast; the next condition then fails, so nothing is
        // loaded and the callback is not called.
        if (!AdTool.getAdTool().isDebug())  Toast.makeText(AdTool.getAdTool().getContext(), "不能加载。debug 必须是true。", Toast.LENGTH_LONG).show();
        if (AdTool.getAdTool().isDebug() && !TextUtils.isEmpty(adConfigFile)) {
            // "reset" is matched case-insensitively and is checked before any file lookup, so a
            // file literally named reset cannot be loaded.
            if ("reset".equalsIgnoreCase(adConfigFile)) {
                // Hands a null config to AdxHelper with a true flag, then clears the cache so the
                // next getConfig() parses the stored string or the asset again.
                AdxHelper.loadAdConfig(null, true,"");
                adConfig = null;
                return;
            }
            File file = new File(adConfigFile);
            // A path that does not exist is skipped silently, and the callback is not called.
            if (file.exists()) {
                TrackerLogger.debug("AdxManager", "载入本地广告配置文件: " + adConfigFile);
                //使用json加载本地广告配置
                StringBuilder builder = new StringBuilder();
                try (FileInputStream inputStream = new FileInputStream(file);
                     BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        builder.append(line);
                    }
                    TrackerLogger.debug("AdxManager", "本地广告配置json: " + builder.toString());
                    // Persisting first under the same key that getConfig() reads means the file's
                    // content is also used after the cache is next cleared.
                    SpHelper.setString(AdTool.getAdTool().getContext(), "ad_config", builder.toString());
                    AdxManager.get().updateConfig(builder.toString());
                    // The callback fires only after both the store and the in-memory update; an
                    // IOException skips it and is only printed.
                    if (callback != null) callback.onSuccess();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void setUserInfo(String userInfoJson) {
        // A failed parse leaves the field null, so getUserInfo() returns null afterwards instead
        // of the initial empty UserInfo.
        this.userInfo = UserInfo.parse(userInfoJson);
        UserInfo userInfo = this.userInfo;
        if (userInfo != null) {
            LiquidReportEngine.setUserInfo(userInfo);
        }
        TrackerLogger.debug("AdxManager", "最终上报的json:" + this.userInfo);
        LiquidAdTracker.onUserAccountEvent(userInfoJson);
    }

    /**
     * Replaces the cached config with a freshly parsed one. Unlike getConfig(), the string "{}" is
     * parsed here rather than treated as empty.
     */
    public void updateConfig(String conf) {
        // Without a context nothing is parsed and the previous config, if any, stays in place.
        if (AdTool.getAdTool().getContext() == null) {
            return;
        }
        // An empty or null string leaves the existing config untouched instead of clearing it.
        if (!TextUtils.isEmpty(conf)) {
            TrackerLogger.debug("AdxManager", "updateConfig_ 获取配置: 线上配置不为null,开始解析 " + conf);
            adConfig = AdConfigManager.parseConfig(conf);
        }
    }

    @Override
    public boolean isSerial() {
        // getConfig() is called twice; the second call returns the cached object, since the first
        // one filled the cache or returned null.
        if (getConfig()!=null) {
            AdConfigManager _conf = getConfig();
            if (_conf.adSetting!=null && _conf.adSetting.adConfig!=null && _conf.adSetting.adConfig.getAdSpaceConfig()!=null) {
                return _conf.adSetting.adConfig.getAdSpaceConfig().isSerial();
            }
        }
        return false;
    }

    @Override
    public boolean isShowSplash() {
        if (getConfig()!=null) {
            AdConfigManager _conf = getConfig();
            if (_conf.adSetting!=null && _conf.adSetting.adConfig!=null && _conf.adSetting.adConfig.getAdSpaceConfig()!=null) {
                return _conf.adSetting.adConfig.getAdSpaceConfig().isShowSplash();
            }
        }
        return false;
    }

    @Override
    public boolean isOnlyShowH5Ad() {
        if (getConfig()!=null) {
            AdConfigManager _conf = getConfig();
            if (_conf.adSetting!=null && _conf.adSetting.adConfig!=null && _conf.adSetting.adConfig.getAdSpaceConfig()!=null) {
                return _conf.adSetting.adConfig.getAdSpaceConfig().isOfflineHandle();
            }
        }
        return true;
    }

    @Override
    public final void complaint() {
        if (getConfig() == null) {
            TrackerLogger.error("AdxManager", "服务端下发配置错误");
            return;
        }
        BrowserLauncher.openInBrowser(ActivityTracker.getInstance().getActivity(), getConfig().getConfigKey());
    }

    @Override
    public List<Long> getSlotIdBuff() {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size() > 0) {
                return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getSidBuffs();
            }
        }
        return null;
    }

    @Override
    public int getSlotPosition(long slotId) {
        int position = 0;
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null) {
                List<AdSetting.AdConfig2.AdSpaceConfig.SlotConfig> slots = adConfigManager.adSetting.adConfig.getAdSpaceConfig().getSlots();
                if (slots != null) {
                    for (int i = 0; i < slots.size(); i++) {
                        AdSetting.AdConfig2.AdSpaceConfig.SlotConfig slotConfig = slots.get(i);
                        if (slotConfig != null && slotConfig.getSid() == slotId) {
                            return slotConfig.getPo();
                        }
                    }
                }
            }
        }
        return position;
    }

    @Override
    public List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.BiddingSource> getBsoList(long slotId) {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size() > 0) {
                // The waterfall list is looked up again on each pass; the first match ends the
                // search, so later waterfalls with the same sid are never read.
                for (int i = 0; i < adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size(); i++) {
                    if (adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getSid() == slotId) {
                        return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getBidSources();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder> getDsoList(long slotId) {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size() > 0) {
                for (int i = 0; i < adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size(); i++) {
                    if (adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getSid() == slotId) {
                        return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getDsoList();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getRefreshMaxNum() {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null) {
                return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getMaxRetryNum();
            }
        }
        return 3;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public Map<String, String> getAppExtra() {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getExtraMap() != null) {
                return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getExtraMap();
            }
        }
        return null;
    }

    @Override
    public Map<String, String> getAppIds() {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getAidMap() != null) {
                return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getAidMap();
            }
        }
        return null;
    }

    @Override
    public List<String> getNotSupportSdkList() {
        List<String> devDspList = null;
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null) {
                if (adConfigManager.adSetting.adConfig.getAdSpaceConfig().getNotSupportSdk() != null
                        && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getNotSupportSdk().size() > 0) {
                    devDspList = new ArrayList<>();
                    devDspList.addAll(adConfigManager.adSetting.adConfig.getAdSpaceConfig().getNotSupportSdk());
                }
            }
            // Logged whenever a config exists, with 0 reported for the null case.
            TrackerLogger.debug("AdxManager", "不启动SDK列表大小 "+(devDspList==null?0:devDspList.size()));
        }
        return devDspList;
    }

    @Override
    public List<String> getBackupSdkList(String dspName) {
        List<String> dspList = new ArrayList<>();
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            dspList.addAll(adConfigManager.filterDspList(dspName));
        }
        return dspList;
    }

    @Override
    public List<String> getRtb(String dspName) {
        List<String> rtcList = new ArrayList<>();
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            AdSetting.AdConfig2.AdSpaceConfig.DspRtb dspRtb = null;
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null) {
                dspRtb = adConfigManager.adSetting.adConfig.getAdSpaceConfig().getDspRtb();
            }
            if (dspRtb != null && dspRtb.dspList != null && dspRtb.dspList.size() > 0) {
                for (AdSetting.AdConfig2.AdSpaceConfig.DspRtb.DspItem item : dspRtb.dspList) {
                    // TextUtils.equals treats two nulls as equal, so a null dspName matches an
                    // item whose name is null.
                    if (TextUtils.equals(item.name, dspName)) {
                        // Only the first matching item contributes; the break stops at it.
                        rtcList.addAll(item.sourceList);
                        break;
                    }
                }
            }
        }
        return rtcList;
    }

    @Override
    public void loadDrawVideoAd(LiquidAdSlot drawVideoAdSlot, LiquidDrawVideoAd.DrawVideoAdListener callback) {
        AdxHelper.loadDrawVideoAd(drawVideoAdSlot, getConfig(), callback);
    }

    @Override
    public void loadFeedAd(LiquidAdSlot feedAdSlot, LiquidFeedAd.FeedAdListener callback) {
        AdxHelper.loadFeedAd(feedAdSlot, getConfig(), callback);
    }

    @Override
    public void loadH5Ad(LiquidAdSlot rewardVideoAdSlot, LiquidRewardVideoAd.RewardVideoAdListener callback) {
        AdxHelper.loadH5Ad(rewardVideoAdSlot, getConfig(), callback);
    }

    @Override
    public void loadSplashAd(LiquidAdSlot splashAdSlot, LiquidSplashAd.SplashAdListener callback, long splashAdRequestTimeout) {
        this.splashAdRequestTimeout = splashAdRequestTimeout;
        // getConfig() loads the config on the first call, which fills the adConfig field read
        // below.
        if (getConfig() != null) {
            // Default wait of 5000 ms when no slot matches; a matching slot's wait time replaces
            // it.
            long waitTime = 5000L;
            long slotId = splashAdSlot.getSlotId();
            // The field is read directly here; it is non-null because the getConfig() check just
            // above succeeded.
            if (adConfig.adSetting != null
                    && adConfig.adSetting.adConfig != null
                    && adConfig.adSetting.adConfig.getAdSpaceConfig() != null) {
                List<AdSetting.AdConfig2.AdSpaceConfig.SlotConfig> slots = adConfig.adSetting.adConfig.getAdSpaceConfig().getSlots();
                if (slots != null) {
                    for (int i = 0; i < slots.size(); i++) {
                        AdSetting.AdConfig2.AdSpaceConfig.SlotConfig slotConfig = slots.get(i);
                        if (slotConfig != null && slotConfig.getSid() == slotId) {
                            // The first slot with a matching sid wins; the break stops later
                            // duplicates from changing the wait time.
                            waitTime = slotConfig.getWaitTime();
                            break;
                        }
                    }
                }
            }
            // With no config this line is never reached, so no load starts and this method never
            // calls the callback.
            AdxHelper.loadSplashAd(splashAdSlot, adConfig, callback, waitTime);
        }
    }

    @Override
    public void loadRewardVideoAd(LiquidAdSlot rewardVideoAdSlot, LiquidRewardVideoAd.RewardVideoAdListener callback) {
        AdxHelper.loadRewardVideoAd(rewardVideoAdSlot, getConfig(), callback);
    }

    @Override
    public String chooseAdSource(long slotId) {
        String sourceName = "mx";
        if (getConfig() != null) {
            if (adConfig.adSetting != null
                    && adConfig.adSetting.adConfig != null
                    && adConfig.adSetting.adConfig.getAdSpaceConfig() != null) {
                List<AdSetting.AdConfig2.AdSpaceConfig.SlotConfig> slots = adConfig.adSetting.adConfig.getAdSpaceConfig().getSlots();
                if (slots != null) {
                    for (int i = 0; i < slots.size(); i++) {
                        AdSetting.AdConfig2.AdSpaceConfig.SlotConfig slotConfig = slots.get(i);
                        if (slotConfig != null && slotConfig.getSid() == slotId) {
                            // pickWeighted decides the source. If it returns null, the loop goes
                            // on to any later slot with the same sid instead of stopping.
                            AdSetting.AdConfig2.AdSpaceConfig.SlotConfig.SlotSource slotSource = AdConfigManager.pickWeighted(slotConfig.getSources());
                            if (slotSource != null) {
                                sourceName = slotSource.getAdSourceId();
                                break;
                            }
                        }
                    }
                }
            }
            // Logged only when a config exists, even when the default name is kept.
            TrackerLogger.debug("AdxManager", slotId + " 使用广告源 " + sourceName);
        }

        return sourceName;
    }

    @Override
    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        AdTypeInfo adTypeInfo = null;
        if (getConfig() != null) {
            if (adConfig.adSetting != null
                    && adConfig.adSetting.adConfig != null
                    && adConfig.adSetting.adConfig.getAdSpaceConfig() != null) {
                List<AdSetting.AdConfig2.AdSpaceConfig.SlotConfig> slots = adConfig.adSetting.adConfig.getAdSpaceConfig().getSlots();
                if (slots != null) {
                    for (int i = 0; i < slots.size(); i++) {
                        AdSetting.AdConfig2.AdSpaceConfig.SlotConfig slotConfig = slots.get(i);
                        if (slotConfig != null && slotConfig.getSid() == slotId) {
                            AdSetting.AdConfig2.AdSpaceConfig.SlotConfig.SlotSource slotSource = AdConfigManager.pickWeighted(slotConfig.getSources());
                            if (slotSource != null) {
                                // A new AdTypeInfo is built per call, so callers never share one
                                // instance.
                                adTypeInfo = new AdTypeInfo();
                                adTypeInfo.setSource(slotSource.getAdSourceId());
                                adTypeInfo.setVideoAdType(slotSource.getVatCode());
                                adTypeInfo.setUnitId(slotSource.getSlotId());
                                adTypeInfo.setPlacementId(slotSource.getPlacementId());
                                break;
                            }
                        }
                    }
                }
            }
        }

        return adTypeInfo;
    }

    @Override
    public String getAdUnitId(long slotId, String adSourceId) {
        String adUnitId = "";
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();

            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null) {
                List<AdSetting.AdConfig2.AdSpaceConfig.SlotConfig> slots = adConfigManager.adSetting.adConfig.getAdSpaceConfig().getSlots();
                if (slots != null) {
                    for (int i = 0; i < slots.size(); i++) {
                        AdSetting.AdConfig2.AdSpaceConfig.SlotConfig slotConfig = slots.get(i);
                        // The outer loop has no break, so if several slots share the sid, a match
                        // in a later slot overwrites an earlier one.
                        if (slotConfig != null && slotConfig.getSid() == slotId) {
                            List<AdSetting.AdConfig2.AdSpaceConfig.SlotConfig.SlotSource> slotSources = slotConfig.getSources();
                            if (slotSources != null) {
                                for (int j = 0; j < slotSources.size(); j++) {
                                    AdSetting.AdConfig2.AdSpaceConfig.SlotConfig.SlotSource slotSource = slotSources.get(j);
                                    // Source ids compare case-insensitively here: a request for
                                    // "ADX" matches a source "adx".
                                    if (slotSource != null && slotSource.getAdSourceId().equalsIgnoreCase(adSourceId)) {
                                        adUnitId = slotSource.getSlotId();
                                        break;
                                    }
                                    // A source "tts" (exact case) also satisfies a request for
                                    // "tt". Example: sources [tts → "u1"], adSourceId "tt": the
                                    // first test fails because "tts" does not equal "tt", this one
                                    // matches, and "u1" is returned.
                                    if( slotSource != null && slotSource.getAdSourceId().equals("tts") && adSourceId.equals("tt"))
                                    {
                                        adUnitId = slotSource.getSlotId();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return adUnitId;
    }

    @Override
    public String getIpCity() {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size() > 0) {
                return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getExtraInfo();
            }
            return "";
        }
        return null;
    }

    @Override
    public String getIpCountry() {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size() > 0) {
                return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getLabel();
            }
            return "";
        }
        return null;
    }

    @Override
    public AdSetting.AdConfig2.AdSpaceConfig.FrequencyCap getFacebookConfig(String channelName) {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getFrequencyCaps() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getFrequencyCaps().size() > 0) {
                for (int i = 0; i < adConfigManager.adSetting.adConfig.getAdSpaceConfig().getFrequencyCaps().size(); i++) {
                    if (!TextUtils.isEmpty(channelName) && channelName.equals(adConfigManager.adSetting.adConfig.getAdSpaceConfig().getFrequencyCaps().get(i).getFrequencyType())) {
                        return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getFrequencyCaps().get(i);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getWfReqCount(long slotId) {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size() > 0) {
                for (int i = 0; i < adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size(); i++) {
                    if (adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getSid() == slotId) {
                        return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getRc();
                    }
                }
            }
        }

        return 1;
    }

    @Override
    public List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder> getWfSoList(long slotId) {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size() > 0) {
                for (int i = 0; i < adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size(); i++) {
                    if (adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getSid() == slotId) {
                        return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getSoList();
                    }
                }
            }
        }

        return null;
    }

    @Override
    public AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder getWfSoByUnitId(String unitId) {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size() > 0) {
                for (int i = 0; i < adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size(); i++) {
                    if (adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getSoList() != null
                            && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getSoList().size() > 0) {
                        for (int j = 0; j < adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getSoList().size(); j++) {
                            // equals is called on the entry's slot id, so the comparison is
                            // case-sensitive.
                            if (adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getSoList().get(j).getSlotId().equals(unitId)) {
                                return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getSoList().get(j);
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public int getTpoCacheSize(long slotId) {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size() > 0) {
                for (int i = 0; i < adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size(); i++) {
                    if (adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getSid() == slotId) {
                        return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getVcs();
                    }
                }
            }
        }

        return 3;
    }

    @Override
    public long getUnitWaitTime(long slotId, String adSourceId) {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null) {
                List<AdSetting.AdConfig2.AdSpaceConfig.SlotConfig> slots = adConfigManager.adSetting.adConfig.getAdSpaceConfig().getSlots();
                if (slots != null) {
                    for (int i = 0; i < slots.size(); i++) {
                        AdSetting.AdConfig2.AdSpaceConfig.SlotConfig slotConfig = slots.get(i);
                        if (slotConfig != null && slotConfig.getSid() == slotId) {
                            for (int j = 0; j < slotConfig.getSources().size(); j++) {
                                // Unlike getAdUnitId(), source ids compare with exact case here,
                                // and there is no tts/tt alias.
                                if (slotConfig.getSources().get(j).getAdSourceId().equals(adSourceId)) {
                                    return slotConfig.getSources().get(j).getWaitTime();
                                }
                            }
                            // Only the first slot with the sid is examined: if it has no matching
                            // source, 3000 is returned without looking at later slots.
                            return 3000;
                        }
                    }
                    return 3000;
                }
            }
            return 3000;
        }
        return 0;
    }

    @Override
    public double getAvgCpm(long slotId) {
        if (getConfig()!=null) {
            return getConfig().getPriceForId(slotId);
        }
        return 0;
    }

    @Override
    public int getCacheSize(long slotId) {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size() > 0) {
                for (int i = 0; i < adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size(); i++) {
                    if (adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getSid() == slotId) {
                        return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getCs();
                    }
                }
            }
        }

        return 2;
    }

    @Override
    public int getBiddingCacheSize() {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null) {
                return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getBcs();
            }
        }
        return 0;
    }

    @Override
    public int getFetchCount(long slotId) {
        int fillCount = 1;
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null) {
                List<AdSetting.AdConfig2.AdSpaceConfig.SlotConfig> slots = adConfigManager.adSetting.adConfig.getAdSpaceConfig().getSlots();
                if (slots != null) {
                    // The outer loop does not break, so with duplicate sids the last matching slot
                    // that has an adx source decides.
                    for (int i = 0; i < slots.size(); i++) {
                        AdSetting.AdConfig2.AdSpaceConfig.SlotConfig slotConfig = slots.get(i);
                        if (slotConfig != null && slotConfig.getSid() == slotId) {
                            List<AdSetting.AdConfig2.AdSpaceConfig.SlotConfig.SlotSource> slotSources = slotConfig.getSources();
                            if (slotSources != null) {
                                for (int j = 0; j < slotSources.size(); j++) {
                                    AdSetting.AdConfig2.AdSpaceConfig.SlotConfig.SlotSource slotSource = slotSources.get(j);
                                    if (slotSource != null && slotSource.getAdSourceId().equalsIgnoreCase("adx")){
                                        // The value is narrowed to int with a cast.
                                        fillCount = (int)slotSource.getFillCount();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return fillCount;
    }

    @Override
    public boolean isWaterfullEnable() {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null) {
                return adConfigManager.adSetting.adConfig.getAdSpaceConfig().isInteractiveWall();
            }
        }
        return false;
    }

    @Override
    public int getRetryCount(long slotId) {
        if (getConfig() != null) {
            AdConfigManager adConfigManager = getConfig();
            if (adConfigManager.adSetting != null
                    && adConfigManager.adSetting.adConfig != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls() != null
                    && adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size() > 0) {
                for (int i = 0; i < adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size(); i++) {
                    if (adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getSid() == slotId) {
                        return adConfigManager.adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getRetryTimes();
                    }
                }
            }
        }

        return 1;
    }

    @Override
    public long getSlotTimeout(long slotId) {
        // Once set by loadSplashAd(), this value shadows every per-slot timeout until
        // loadSplashAd() is called again with 0.
        if (splashAdRequestTimeout != 0L) {
            return splashAdRequestTimeout;
        }
        long waitTime = 1000;
        if (getConfig() != null) {
            if (adConfig.adSetting != null
                    && adConfig.adSetting.adConfig != null
                    && adConfig.adSetting.adConfig.getAdSpaceConfig() != null) {
                List<AdSetting.AdConfig2.AdSpaceConfig.SlotConfig> slots = adConfig.adSetting.adConfig.getAdSpaceConfig().getSlots();
                if (slots != null) {
                    for (int i = 0; i < slots.size(); i++) {
                        AdSetting.AdConfig2.AdSpaceConfig.SlotConfig slotConfig = slots.get(i);
                        if (slotConfig != null && slotConfig.getSid() == slotId) {
                            waitTime = slotConfig.getTimeout();
                            break;
                        }
                    }
                }
            }
        }
        return waitTime;
    }

    @Override
    public boolean dspInGap(String dspName) {
        boolean isBan = false;
        if (getConfig() != null) {
            isBan = getConfig().isInFrequencyGap(dspName);
        }
        return isBan;
    }

    @Override
    public void setDevMode(boolean isDev) {
        // Writes a static field on AdxHelper, so it applies to all users of that class, not only
        // this instance.
        AdxHelper.isDev = isDev;
    }

    /**
     * Declared last, but as an instance field it is set during construction, so getUserInfo()
     * never sees it unassigned before setUserInfo().
     */
    private UserInfo userInfo = new UserInfo();
}
