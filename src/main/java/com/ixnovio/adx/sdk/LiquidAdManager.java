/*
 * Declares the SDK's ad contract. Load calls report back only through the listener passed in, and
 * the getters expose per-slot waterfall, bidding, cache, timeout, retry and unit-id settings,
 * typed with AdSetting's nested config classes.
 */
package com.ixnovio.adx.sdk;

import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.model.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * Loads each ad format and reads per-slot configuration. Most methods take the slot id as a long;
 * getBackupSdkList and getRtb take a DSP name.
 */
public interface LiquidAdManager {

    /**
     * Load methods return nothing; both success and failure arrive only through the given
     * listener.
     */
    void loadRewardVideoAd(LiquidAdSlot slot, LiquidRewardVideoAd.RewardVideoAdListener listener);

    /**
     * H5 ads reuse the reward-video listener, so they are delivered as LiquidRewardVideoAd
     * objects.
     */
    void loadH5Ad(LiquidAdSlot slot, LiquidRewardVideoAd.RewardVideoAdListener listener);

    void loadDrawVideoAd(LiquidAdSlot slot, LiquidDrawVideoAd.DrawVideoAdListener listener);

    void loadFeedAd(LiquidAdSlot slot, LiquidFeedAd.FeedAdListener listener);

    /**
     * Only splash loading takes an extra timeout argument; this interface does not fix its unit.
     */
    void loadSplashAd(LiquidAdSlot slot, LiquidSplashAd.SplashAdListener listener, long tolerateTimeout);

    void complaint();

    String chooseAdSource(long slotId);

    AdTypeInfo chooseAdTypeInfo(long slotId);

    String getVersionName();

    boolean isWaterfullEnable();

    boolean isShowSplash();

    boolean isOnlyShowH5Ad();

    boolean isSerial();

    List<String> getBackupSdkList(String dspName);

    List<String> getNotSupportSdkList();

    int getRefreshMaxNum();

    boolean dspInGap(String dsp);

    int getCacheSize(long slotId);

    String getAdUnitId(long slotId, String adSourceId);

    AdSetting.AdConfig2.AdSpaceConfig.FrequencyCap getFacebookConfig(String type);

    /**
     * getDsoList and getWfSoList both return SourceOrder entries, while getBsoList returns
     * BiddingSource entries.
     */
    List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder> getDsoList(long slotId);

    List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder> getWfSoList(long slotId);

    int getTpoCacheSize(long slotId);

    double getAvgCpm(long slotId);

    List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.BiddingSource> getBsoList(long slotId);

    List<String> getRtb(String dspName);

    int getRetryCount(long slotId);

    long getSlotTimeout(long slotId);

    int getFetchCount(long slotId);

    int getBiddingCacheSize();

    long getUnitWaitTime(long slotId, String sdkName);

    /**
     * Looks up by unit id alone, without a slot id.
     */
    AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder getWfSoByUnitId(final String unitId);

    List<Long> getSlotIdBuff();

    int getSlotPosition(long slotId);

    Map<String, String> getAppIds();

    int getWfReqCount(long slotId);

    Map<String, String> getAppExtra();

    void setDevMode(boolean isDevMode);

    String getIpCountry();

    String getIpCity();

    void setLocalConfig(String configJson, AdxHelper.ConfigBack back);

    /**
     * Takes the user info as a String, while getUserInfo returns a UserInfo object.
     */
    void setUserInfo(String userInfo);

    UserInfo getUserInfo();

}
