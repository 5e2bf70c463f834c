/*
 * Wraps one parsed ad setting and answers questions about its ad-space section: the complaint URL,
 * backup names that exclude a tag, whether a tag is still inside its frequency gap, and the
 * average price for a waterfall id. parseConfig is the only way to build an instance, and it
 * returns null unless the JSON parses and the setting's code is 1. Each instance lookup walks the
 * same chain (setting, config, ad-space config) and returns an empty or zero result when any link
 * is null. isInFrequencyGap reads a timestamp from shared preferences that something else must
 * have written under "last_impress_" plus the tag.
 */
package com.ixnovio.adx.sdk.base;

import android.text.TextUtils;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.SpHelper;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class AdConfigManager {

    public AdSetting adSetting;

    private AdConfigManager(AdSetting adSetting) {
        this.adSetting = adSetting;
    }

    /**
     * Returns null for malformed JSON, a null setting, a code other than 1, or an exception thrown
     * before the instance is created, so callers must check for null.
     */
    public static AdConfigManager parseConfig(String configString) {
        AdConfigManager adConfig = null;
        try {
            TrackerLogger.debug("AdConfig","线上数据解析开始");
            JSONObject jsonObject = new JSONObject( configString);
            AdSetting adSetting = AdSetting.fromJson(jsonObject);

            if (adSetting == null || adSetting.code!=1) {
                TrackerLogger.error("AdConfig","解析配置错误,服务器返回code不为1");
                return adConfig;
            }
            adConfig = new AdConfigManager(adSetting);
            // The result of this call is discarded. If it throws, the catch logs the error, but
            // adConfig has already been assigned, so the instance is still returned.
            adSetting.adConfig.getAdSpaceConfig().isEnabledFlag();
        } catch (Exception e) {
            TrackerLogger.error("AdConfig","线上数据解析错误,请检查数据格式是否正确:");
            e.printStackTrace();
        }
        return adConfig;
    }

    /**
     * Returns the ad-space complaint URL, or "" when any link in the setting chain is null.
     */
    public final String getConfigKey() {
        if (adSetting != null && adSetting.adConfig != null && adSetting.adConfig.getAdSpaceConfig() != null) {
            return adSetting.adConfig.getAdSpaceConfig().getComplainUrl();
        }
        return "";
    }

    /**
     * Builds a new list of the backup names that do not contain tag as a substring. For example,
     * backups ["a_x", "b_y"] with tag "x" give ["b_y"]. The result is empty when the config or the
     * backup list is missing or empty.
     */
    public final List<String> filterDspList(String tag) {
        List<String> dspList = new ArrayList<>();
        if (adSetting != null && adSetting.adConfig != null && adSetting.adConfig.getAdSpaceConfig() != null) {
            List<String> backupSdks = adSetting.adConfig.getAdSpaceConfig().getBackupSdks();
            if (backupSdks != null && backupSdks.size() > 0) {
                dspList.clear();
                for (String name : backupSdks) {
                    if (!name.contains(tag)) {
                        dspList.add(name);
                    }
                }

            }
        }
        return dspList;
    }


    /**
     * Returns true only when the stored last impression for tag is positive and the whole seconds
     * elapsed since then are below the time of the first gap whose source equals tag. For example,
     * a last impression 90,500 ms ago against a gap time of 120 gives 90 < 120, so the result is
     * true.
     */
    public final boolean isInFrequencyGap(String tag) {
        if (adSetting == null || adSetting.adConfig == null || adSetting.adConfig.getAdSpaceConfig() == null) {
            return false;
        }
        List<AdSetting.AdConfig2.AdSpaceConfig.Gap> gaps = adSetting.adConfig.getAdSpaceConfig().gaps;
        if (gaps == null) {
            return false;
        }
        // The default "" makes Long.valueOf throw, and the catch then returns false, so a tag with
        // no recorded impression is never in a gap.
        String lastImpressTime = SpHelper.getString(AdTool.getAdTool().getContext(),"last_impress_" + tag , "");
        TrackerLogger.info("UAD", tag + " last " + lastImpressTime);
        try {
            long lastImpress = Long.valueOf(lastImpressTime);
            if (lastImpress <= 0L) {
                return false;
            }
            long now = System.currentTimeMillis();
            long dueTime = now - lastImpress;
            for (AdSetting.AdConfig2.AdSpaceConfig.Gap gap : gaps) {
                if (TextUtils.equals(tag, gap.source)) {
                    TrackerLogger.info("UAD", (dueTime / 1000) + " dspInGap " + gap.time);
                    // The integer division truncates, so 119,999 ms counts as 119 seconds.
                    return dueTime / 1000 < gap.time;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Draws a uniform value in [0, weightSum) and subtracts each weight in list order; the first
     * source that takes the value to zero or below is returned.
     */
    public static AdSetting.AdConfig2.AdSpaceConfig.SlotConfig.SlotSource pickWeighted(
            List<AdSetting.AdConfig2.AdSpaceConfig.SlotConfig.SlotSource> values) {
        TrackerLogger.error("AdConfig","进入权重选择方法");
        if (values == null || values.size() == 0) {
            TrackerLogger.error("AdConfig","权重:参数为空");
            return null;
        }
        TrackerLogger.debug("AdConfig","权重方法,当前选择选中的数据是:"+values.toString());
        double weightSum = 0.0D;
        for (AdSetting.AdConfig2.AdSpaceConfig.SlotConfig.SlotSource source : values) {
            weightSum += source.getWeight();
        }
        // Because the draw can exceed the real total when the weights sum below 1, the result can
        // be null. For example, weights 0.2 and 0.3 sum to 0.5, which is raised to 1; a draw of
        // 0.7 still leaves 0.2 after both weights, so no source is picked.
        if (weightSum < 1.0D) weightSum = 1.0D;

        double value = Math.random() * weightSum;
        int pickIndex = -1;
        for (int i = 0; i < values.size(); ++i) {
            value -= values.get(i).getWeight();
            if (value <= 0) {
                pickIndex = i;
                break;
            }
        }
        return pickIndex == -1 ? null : values.get(pickIndex);
    }
    /**
     * Finds the first waterfall whose sid matches and parses the average price of its first bid
     * source. It returns 0.0 when nothing matches, when the list is empty, or when any step
     * throws, such as an empty bid-source list or an unparsable price.
     */
    public final double getPriceForId(long sid) {
        try {
            if (adSetting != null &&
                    adSetting.adConfig != null &&
                    adSetting.adConfig.getAdSpaceConfig() != null &&
                    adSetting.adConfig.getAdSpaceConfig().getWaterfalls() != null &&
                    adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size() > 0) {
                int i;
               for (i = 0; i < adSetting.adConfig.getAdSpaceConfig().getWaterfalls().size(); i++) {
                   if (adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getSid() == sid) {
                        return Double.parseDouble(adSetting.adConfig.getAdSpaceConfig().getWaterfalls().get(i).getBidSources().get(0).getAvgPrice());
                    }
                }
            }
        } catch (Exception e) {
        }

        return 0.0;
    }
}
