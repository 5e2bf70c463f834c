/*
 * Turns one JSON response object into a tree of serializable ad configuration objects, starting
 * from AdSetting.fromJson. That method reads a few top-level numbers and strings, then hands the
 * "data" section to AdConfig2.fromJson, first decrypting it with AesParser when the "ecp" flag is
 * 1. AdConfig2 passes its "ad", "adr", "as" and "base" sections to the nested parsers, and
 * AdSpaceConfig.fromJson further builds lists of slots, waterfalls, frequency caps, gaps and
 * real-time-bidding entries. Every nested fromJson returns null for a null input and otherwise
 * returns a new object whose missing keys take the defaults written in the code. Each parser
 * catches any exception itself, so a failure part way through returns the object with only the
 * fields read so far.
 */
package com.ixnovio.adx.sdk.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixnovio.adx.sdk.AesParser;
import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Root of the parsed configuration; instances are built only through fromJson in this class, as no
 * constructor or setter is declared.
 */
public final class AdSetting implements Serializable {
    /**
     * Response code read from "code", 0 when the key is missing or not numeric.
     */
    public int code;

    /**
     * Parsed "data" section; stays null when that section is absent, has the wrong JSON type for
     * the chosen branch, or fails to decrypt or parse.
     */
    public AdConfig2 adConfig;
    /**
     * Read from key "b_d_gygxad", 0 when missing.
     */
    private int bidDisplayFlag;
    /**
     * Read from "ip"; empty string when missing, but left null if parsing stopped before that
     * step.
     */
    private String ip;
    /**
     * Parsed "net_set" object; null when that key is absent or not an object.
     */
    private NetSetting netSetting;
    /**
     * Read from "bucket_index", 0 when missing.
     */
    private int bucketIndex;

    /**
     * Reads the scalar fields first, then the config section, then "ip" and "net_set", all inside
     * one try block, so an exception in the config step leaves ip and netSetting unset in the
     * returned object.
     */
    public static AdSetting fromJson(JSONObject jsonObject) {
        AdSetting adSetting = null;
        try {
            // The object is created before any read, so a null jsonObject makes the first optInt
            // throw a NullPointerException that is caught below, and the caller still gets a
            // non-null AdSetting with zero and null fields.
            adSetting = new AdSetting();
            adSetting.bidDisplayFlag = jsonObject.optInt("b_d_gygxad", 0);
            adSetting.bucketIndex = jsonObject.optInt("bucket_index", 0);
            adSetting.code = jsonObject.optInt("code", 0);

            // With "ecp" equal to 1, "data" must be a string whose decrypted text is a JSON
            // object. Otherwise "data" must already be a JSON object. Example: "ecp":0 with "data"
            // given as a string makes optJSONObject return null, and AdConfig2.fromJson then
            // returns null.
            if (jsonObject.optInt("ecp", 0) == 1) {
                // optString yields an empty string when "data" is missing, so the decrypt call and
                // the JSONObject constructor still run. Any exception either of them throws jumps
                // to the catch below.
                adSetting.adConfig = AdConfig2.fromJson(new JSONObject(AesParser
                        .decrypt(jsonObject.optString("data"))));
            } else {
                // Also reached when "ecp" is missing or holds any value other than 1, because
                // optInt falls back to 0.
                adSetting.adConfig = AdConfig2.fromJson(jsonObject.optJSONObject("data"));
            }
            // Read only after the config step has returned without throwing.
            adSetting.ip = jsonObject.optString("ip", "");
            // NetSetting.fromJson returns null for a missing "net_set", so netSetting is null
            // rather than an empty object in that case.
            adSetting.netSetting = NetSetting.fromJson(jsonObject.optJSONObject("net_set"));

        } catch (Exception e) {
            // The exception is only printed; the partly filled object below is still returned.
            e.printStackTrace();
        }

        // Non-null whenever construction succeeded, even if every read after it failed.
        return adSetting;
    }

    /**
     * Holds two flags from the "net_set" section of the response.
     */
    public static class NetSetting implements Serializable {
        public void setFlagA(boolean flagA) {
        }

        public void setFlagB(boolean flagB) {
        }

        /**
         * Returns null for a null input, otherwise a new instance built from two boolean keys,
         * each false when missing or not boolean.
         */
        public static NetSetting fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            NetSetting setting = null;
            try {
                setting = new NetSetting();
                setting.setFlagA(jsonObject.optBoolean("com.portbliss.icycake", false));
                setting.setFlagB(jsonObject.optBoolean("com.trianglegames.squarebird", false));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return setting;
        }
    }

    /**
     * 广告配置
     */
    public static class AdConfig2 implements Serializable {
        /**
         * Parsed "as" section; null when that key is absent.
         */
        private AdSpaceConfig adSpaceConfig;
        /**
         * Parsed "base" section; null when that key is absent.
         */
        private BaseSetting baseSetting;

        /**
         * Sends each of the four sub-objects "ad", "adr", "as" and "base" to its own parser. Each
         * parser returns null for an absent key and catches its own exceptions, so one bad section
         * does not stop the others from being read.
         */
        public static AdConfig2 fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            AdConfig2 adConfig2 = null;
            try {
                adConfig2 = new AdConfig2();
                adConfig2.setChannelSwitch(ChannelSwitch.fromJson(jsonObject.optJSONObject("ad")));
                adConfig2.setRecallConfig(RecallConfig.fromJson(jsonObject.optJSONObject("adr")));
                adConfig2.setAdSpaceConfig(AdSpaceConfig.fromJson(jsonObject.optJSONObject("as")));
                adConfig2.setBaseSetting(BaseSetting.fromJson(jsonObject.optJSONObject("base")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return adConfig2;
        }

        /**
         * Returns the stored reference, which is null when "base" was absent.
         */
        public BaseSetting getBaseSetting() {
            return baseSetting;
        }

        public void setBaseSetting(BaseSetting baseSetting) {
            this.baseSetting = baseSetting;
        }

        public void setChannelSwitch(ChannelSwitch channelSwitch) {
        }

        public void setRecallConfig(RecallConfig recallConfig) {
        }

        /**
         * Returns the stored reference, which is null when "as" was absent; callers must check
         * before reading slots or waterfalls.
         */
        public AdSpaceConfig getAdSpaceConfig() {
            return adSpaceConfig;
        }

        public void setAdSpaceConfig(AdSpaceConfig adSpaceConfig) {
            this.adSpaceConfig = adSpaceConfig;
        }

        /**
         * ChannelSwitch
         */
        public static class ChannelSwitch {
            /**
             * Reads each channel key with a default of false for booleans and 0 for numbers, so an
             * empty object yields an instance built entirely from defaults. Returns null only for
             * a null input.
             */
            public static ChannelSwitch fromJson(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }
                ChannelSwitch channelSwitch = null;
                try {
                    channelSwitch = new ChannelSwitch();
                    channelSwitch.setAdxAi(jsonObject.optBoolean("adx_ai", false));
                    // optDouble also accepts numeric strings such as "12.5", and falls back to 0
                    // when the value cannot be read as a number.
                    channelSwitch.setAdxCostPercent(jsonObject.optDouble("adx_c_p", 0));
                    channelSwitch.setAdxEnabled(jsonObject.optBoolean("adx_e", false));
                    channelSwitch.setAdxInterstitialAuto(jsonObject.optBoolean("adx_i_a", false));
                    // optInt truncates a fractional JSON number, so 2.9 is read as 2.
                    channelSwitch.setAdxInterstitialGroupCount(jsonObject.optInt("adx_i_g_c", 0));
                    channelSwitch.setAdxInterstitialPrice(jsonObject.optDouble("adx_i_p", 0));
                    channelSwitch.setAdxSplash(jsonObject.optBoolean("adx_s", false));
                    channelSwitch.setGdtCostPercent(jsonObject.optDouble("gdt_c_p", 0));
                    channelSwitch.setGdtEnabled(jsonObject.optBoolean("gdt_e", false));
                    channelSwitch.setGdtInterstitialPrice(jsonObject.optDouble("gdt_i_p", 0));
                    channelSwitch.setGdtOffline(jsonObject.optBoolean("gdt_o", false));
                    channelSwitch.setGdtSplash(jsonObject.optBoolean("gdt_s", false));
                    channelSwitch.setGdtSplashPosCount(jsonObject.optInt("gdt_s_p_c", 0));
                    channelSwitch.setGisEnabled(jsonObject.optBoolean("gis", false));
                    channelSwitch.setSspBannerShow(jsonObject.optBoolean("ssp_b_s", false));
                    channelSwitch.setSspCostPercent(jsonObject.optDouble("ssp_c_p", 0));
                    channelSwitch.setSspEnabled(jsonObject.optBoolean("ssp_e", false));
                    channelSwitch.setSspInterstitialPrice(jsonObject.optDouble("ssp_i_p", 0));
                    channelSwitch.setSspOffline(jsonObject.optBoolean("ssp_o", false));
                    channelSwitch.setSspSplash(jsonObject.optBoolean("ssp_s", false));
                    channelSwitch.setSspSplashPrice(jsonObject.optDouble("ssp_s_p", 0));
                    channelSwitch.setTtEnabled(jsonObject.optBoolean("tt_e", false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return channelSwitch;
            }

            public void setSspEnabled(boolean sspEnabled) {
            }

            public void setAdxSplash(boolean adxSplash) {
            }

            public void setGdtInterstitialPrice(double gdtInterstitialPrice) {
            }

            public void setAdxEnabled(boolean adxEnabled) {
            }

            public void setAdxInterstitialPrice(double adxInterstitialPrice) {
            }

            public void setGdtSplashPosCount(int gdtSplashPosCount) {
            }

            public void setAdxAi(boolean adxAi) {
            }

            public void setAdxCostPercent(double adxCostPercent) {
            }

            public void setAdxInterstitialGroupCount(int adxInterstitialGroupCount) {
            }

            public void setGdtOffline(boolean gdtOffline) {
            }

            public void setSspInterstitialPrice(double sspInterstitialPrice) {
            }

            public void setSspSplash(boolean sspSplash) {
            }

            public void setTtEnabled(boolean ttEnabled) {
            }

            public void setSspBannerShow(boolean sspBannerShow) {
            }

            public void setGisEnabled(boolean gisEnabled) {
            }

            public void setGdtSplash(boolean gdtSplash) {
            }

            public void setSspSplashPrice(double sspSplashPrice) {
            }

            public void setGdtEnabled(boolean gdtEnabled) {
            }

            public void setSspCostPercent(double sspCostPercent) {
            }

            public void setAdxInterstitialAuto(boolean adxInterstitialAuto) {
            }

            public void setGdtCostPercent(double gdtCostPercent) {
            }

            public void setSspOffline(boolean sspOffline) {
            }
        }

        /**
         * RecallConfig
         */
        public static class RecallConfig {
            /**
             * Builds one RecallItem per entry of the "rclist" array. When the array is absent,
             * setRecallItems is not called at all.
             */
            public static RecallConfig fromJson(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }
                RecallConfig recallConfig = null;
                try {
                    recallConfig = new RecallConfig();
                    JSONArray rclist = jsonObject.optJSONArray("rclist");
                    if (rclist != null) {
                        List<RecallItem> list = new ArrayList<>();
                        // Runs zero times for an empty array, so an empty list is passed on rather
                        // than nothing.
                        for (int i = 0; i < rclist.length(); ++i) {
                            // optJSONObject returns null for an entry that is not an object, and
                            // RecallItem.fromJson turns that into a null list element, so the list
                            // can hold nulls.
                            JSONObject item = rclist.optJSONObject(i);
                            list.add(RecallItem.fromJson(item));
                        }
                        recallConfig.setRecallItems(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return recallConfig;
            }

            public void setRecallItems(List<RecallItem> recallItems) {
            }

            public static class RecallItem {
                public void setLink(String link) {
                }

                public void setPkg(String pkg) {
                }

                /**
                 * Returns null for a null input, otherwise reads "link" and "pkg", each an empty
                 * string when missing.
                 */
                public static RecallItem fromJson(JSONObject jsonObject) {
                    if (jsonObject == null) {
                        return null;
                    }
                    RecallItem recallItem = null;
                    try {
                        recallItem = new RecallItem();
                        recallItem.setLink(jsonObject.optString("link", ""));
                        recallItem.setPkg(jsonObject.optString("pkg", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return recallItem;
                }
            }
        }

        /**
         * AdSpaceConfig
         */
        public static class AdSpaceConfig implements Serializable {
            /**
             * Public so the parser can assign it directly; null unless the "gap" array was
             * present.
             */
            public List<Gap> gaps;
            /**
             * From "is_serial", false when missing.
             */
            private boolean serial;
            /**
             * One entry per element of "sl", in array order; may hold null elements for entries
             * that were not objects.
             */
            private List<SlotConfig> slots;
            private String extraInfo;
            /**
             * From key "ge", false when missing.
             */
            private boolean enabledFlag;
            /**
             * Set only when "fbcg" is a non-empty array; stays null otherwise.
             */
            private List<FrequencyCap> frequencyCaps;
            /**
             * Same keys as aidMap, each mapped to that entry's "extra" string.
             */
            private Map<String, String> extraMap;
            /**
             * Set only when "not_support_sdk" is a non-empty array.
             */
            private List<String> notSupportSdk;
            /**
             * One entry per element of "wf", in array order; may hold null elements.
             */
            private List<Waterfall> waterfalls;
            /**
             * Numeric values of "sid_buff" in array order.
             */
            private List<Long> sidBuffs;
            /**
             * Defaults to true both here and in fromJson, so it is false only when the response
             * says so.
             */
            private boolean offlineHandle = true;
            private String label;
            private boolean showSplash;
            private List<String> fullScreenSdks;
            private boolean interactiveWall;
            /**
             * Built from the "dsp_rtb" object; null when that key is absent.
             */
            private DspRtb dspRtb;
            /**
             * From "bcs", 0 when missing.
             */
            private int bcs;
            /**
             * From "complain_url"; an empty string when missing, and null only if parsing stopped
             * before that step.
             */
            private String complainUrl;
            /**
             * From "mrn", 3 when missing.
             */
            private int maxRetryNum;
            /**
             * Maps each entry's "id" to its "aid" string.
             */
            private Map<String, String> aidMap;
            private List<String> backupSdks;

            /**
             * Reads the scalar flags first, then each array or object section in a fixed order,
             * all inside one try block. An exception in any section ends parsing there, so the
             * sections after it keep their initial values in the returned object.
             */
            public static AdSpaceConfig fromJson(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }
                AdSpaceConfig adSpaceConfig = null;
                try {
                    adSpaceConfig = new AdSpaceConfig();
                    adSpaceConfig.setFleEnabled(jsonObject.optBoolean("fle", false));
                    adSpaceConfig.setEnabledFlag(jsonObject.optBoolean("ge", false));
                    adSpaceConfig.setLeEnabled(jsonObject.optBoolean("le", false));
                    // The fallback of 3 applies only when "mrn" is absent or not numeric; an
                    // explicit 0 is kept.
                    adSpaceConfig.setMaxRetryNum(jsonObject.optInt("mrn", 3));
                    adSpaceConfig.setInteractiveWall(jsonObject.optBoolean("iw", false));
                    adSpaceConfig.setShowSplash(jsonObject.optBoolean("is_show_splash", false));
                    adSpaceConfig.setSerial(jsonObject.optBoolean("is_serial", false));
                    adSpaceConfig.setBcs(jsonObject.optInt("bcs", 0));
                    // Uses true as the fallback to match the field initializer.
                    adSpaceConfig.setOfflineHandle(jsonObject.optBoolean("isoh", true));

                    // Each element should be an object with "id", "aid" and "extra"; both maps are
                    // filled from the same loop, so they always share the same key set.
                    JSONArray aids = jsonObject.optJSONArray("aids");
                    if (aids != null && aids.length() > 0) {
                        Map<String, String> aidMap = new HashMap<>();
                        Map<String, String> extraMap = new HashMap<>();
                        for (int i = 0; i < aids.length(); i++) {
                            // Entries that are not objects, or whose "id" is missing or empty, are
                            // skipped without affecting the others.
                            if (aids.optJSONObject(i) != null &&
                                    !TextUtils.isEmpty(aids.optJSONObject(i).optString("id"))) {
                                // A later entry with the same "id" overwrites the earlier one in
                                // both maps. Example:
                                // [{"id":"a","aid":"x","extra":"e"},{"id":"a","aid":"y"}] gives
                                // aidMap {a=y} and extraMap {a=""}, because optString returns an
                                // empty string for the missing "extra".
                                aidMap.put(aids.optJSONObject(i).optString("id"),
                                        aids.optJSONObject(i).optString("aid"));
                                extraMap.put(aids.optJSONObject(i).optString("id"),
                                        aids.optJSONObject(i).optString("extra"));
                            }
                        }
                        // Reached only for a non-empty array, so an absent or empty "aids" leaves
                        // both maps null rather than empty.
                        adSpaceConfig.setAidMap(aidMap);
                        adSpaceConfig.setExtraMap(extraMap);
                    }

                    // Unlike "aids", an empty "fsp" array still sets an empty list.
                    JSONArray fsps = jsonObject.optJSONArray("fsp");
                    if (fsps != null) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < fsps.length(); ++i) {
                            // optString turns non-string elements into text, so the number 5
                            // becomes "5" and a JSON null becomes "null".
                            list.add(fsps.optString(i));
                        }
                        adSpaceConfig.setFullScreenSdks(list);
                    }

                    // Slot entries are parsed by SlotConfig.fromJson, which applies its own
                    // defaults to each one.
                    JSONArray sl = jsonObject.optJSONArray("sl");
                    if (sl != null) {
                        List<SlotConfig> list = new ArrayList<>();
                        for (int i = 0; i < sl.length(); ++i) {
                            JSONObject item = sl.optJSONObject(i);
                            // A non-object element yields a null from optJSONObject, which
                            // SlotConfig.fromJson passes through as a null list element.
                            list.add(SlotConfig.fromJson(item));
                        }
                        adSpaceConfig.setSlots(list);
                    }

                    // An empty "fbcg" array is treated like a missing one, leaving frequencyCaps
                    // null.
                    JSONArray fbcg = jsonObject.optJSONArray("fbcg");
                    if (fbcg != null && fbcg.length() > 0) {
                        List<FrequencyCap> list = new ArrayList<>();
                        for (int i = 0; i < fbcg.length(); ++i) {
                            JSONObject item = fbcg.optJSONObject(i);
                            list.add(FrequencyCap.fromJson(item));
                        }
                        adSpaceConfig.setFrequencyCaps(list);
                    }

                    // Waterfall entries keep their array order; each one gets its own defaults
                    // from Waterfall.fromJson.
                    JSONArray wf = jsonObject.optJSONArray("wf");
                    if (wf != null) {
                        List<Waterfall> list = new ArrayList<>();
                        for (int i = 0; i < wf.length(); ++i) {
                            JSONObject item = wf.optJSONObject(i);
                            list.add(Waterfall.fromJson(item));
                        }
                        adSpaceConfig.setWaterfalls(list);
                    }

                    JSONArray sid_buff = jsonObject.optJSONArray("sid_buff");
                    if (sid_buff != null) {
                        List<Long> list = new ArrayList<>();
                        for (int i = 0; i < sid_buff.length(); ++i) {
                            // optLong converts numeric strings, so "12" becomes 12, and yields 0
                            // for elements that cannot be read as numbers.
                            list.add(sid_buff.optLong(i));
                        }
                        adSpaceConfig.setSidBuffs(list);
                    }

                    // Reads the value as plain text.
                    adSpaceConfig.setComplainUrl(
                            jsonObject.optString("complain_url", ""));

                    // Handed to setSupportSdks when present, even as an empty list.
                    JSONArray support_sdks = jsonObject.optJSONArray("support_sdk");
                    if (support_sdks != null) {
                        List<String> support_sdk = new ArrayList<>();
                        for (int i = 0; i < support_sdks.length(); ++i) {
                            support_sdk.add(support_sdks.optString(i));
                        }
                        adSpaceConfig.setSupportSdks(support_sdk);
                    }

                    // An empty "backup_sdk" array still sets an empty list, unlike
                    // "not_support_sdk" below.
                    JSONArray backup_sdk = jsonObject.optJSONArray("backup_sdk");
                    if (backup_sdk != null) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < backup_sdk.length(); ++i) {
                            list.add(backup_sdk.optString(i));
                        }
                        adSpaceConfig.setBackupSdks(list);
                    }

                    // Each key of this object becomes one DspItem named after the key, with the
                    // key's array values as its sources.
                    JSONObject dsp_rtb = jsonObject.optJSONObject("dsp_rtb");
                    if (dsp_rtb != null) {
                        // Assigned directly because the class has no setter for this field;
                        // dspList starts as an empty list.
                        adSpaceConfig.dspRtb = new DspRtb();

                        Iterator<String> iterator = dsp_rtb.keys();
                        while (iterator != null && iterator.hasNext()) {
                            String key = iterator.next();
                            // An empty key is skipped, so no item with an empty name is created.
                            if (TextUtils.isEmpty(key)) {
                                continue;
                            }

                            DspRtb.DspItem dspItem = new DspRtb.DspItem();
                            dspItem.name = key;
                            // A value that is not an array, or is an empty array, leaves the item
                            // with an empty sourceList, but the item is still added.
                            JSONArray array = dsp_rtb.optJSONArray(key);
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); ++i) {
                                    dspItem.sourceList.add(array.optString(i));
                                }
                            }

                            adSpaceConfig.dspRtb.dspList.add(dspItem);
                        }
                    }

                    // Each element should be an object with "source" and "time".
                    JSONArray gapsJson = jsonObject.optJSONArray("gap");
                    if (gapsJson != null) {
                        List<Gap> gaps = new ArrayList<>();
                        for (int i = 0; i < gapsJson.length(); i++) {
                            JSONObject gapJson = gapsJson.optJSONObject(i);
                            // Missing fields become "" and 0. An element that is not an object
                            // makes gapJson null, and the call on it throws, which ends the whole
                            // parse at this point.
                            Gap gap = new Gap(gapJson.optString("source"),
                                    gapJson.optInt("time"));
                            // Logs every gap as it is parsed, using Gap.toString.
                            TrackerLogger.info("UAD gap", gap.toString());
                            gaps.add(gap);
                        }
                        // Assigned directly; the list keeps the array order.
                        adSpaceConfig.gaps = gaps;
                    }

                    // Only a non-empty array sets the list; otherwise notSupportSdk stays null.
                    JSONArray not_support_sdk = jsonObject.optJSONArray("not_support_sdk");
                    if (not_support_sdk != null && not_support_sdk.length() > 0) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < not_support_sdk.length(); ++i) {
                            list.add(not_support_sdk.optString(i));
                        }
                        adSpaceConfig.setNotSupportSdk(list);
                    }

                } catch (Exception e) {
                    // The exception is only printed, and the partly built object is returned.
                    e.printStackTrace();
                }
                // Null only when the input was null.
                return adSpaceConfig;
            }

            public void setFleEnabled(boolean flag) {
            }

            public void setSupportSdks(List<String> sdk) {
            }

            public void setLeEnabled(boolean flag) {
            }

            /**
             * Returns the stored list itself, so changes made by a caller are visible to every
             * other holder of this config.
             */
            public List<String> getBackupSdks() {
                return backupSdks;
            }

            public void setBackupSdks(List<String> backupSdks) {
                this.backupSdks = backupSdks;
            }

            public String getComplainUrl() {
                return complainUrl;
            }

            public void setComplainUrl(String complainUrl) {
                this.complainUrl = complainUrl;
            }

            /**
             * 3 when "mrn" was missing; 0 for an instance not built by fromJson.
             */
            public int getMaxRetryNum() {
                return maxRetryNum;
            }

            public void setMaxRetryNum(int maxRetryNum) {
                this.maxRetryNum = maxRetryNum;
            }

            /**
             * Null when "aids" was absent or empty; callers must check before looking up an id.
             */
            public Map<String, String> getAidMap() {
                return aidMap;
            }

            public void setAidMap(Map<String, String> aidMap) {
                this.aidMap = aidMap;
            }

            /**
             * From "bcs", 0 when missing.
             */
            public int getBcs() {
                return bcs;
            }

            public void setBcs(int bcs) {
                this.bcs = bcs;
            }

            /**
             * Null when "dsp_rtb" was absent; when present, dspList is never null.
             */
            public DspRtb getDspRtb() {
                return dspRtb;
            }

            /**
             * Holds the value of key "ge".
             */
            public boolean isEnabledFlag() {
                return enabledFlag;
            }

            public void setEnabledFlag(boolean enabledFlag) {
                this.enabledFlag = enabledFlag;
            }

            /**
             * May be null when "sl" was absent, and may contain null elements.
             */
            public List<SlotConfig> getSlots() {
                return slots;
            }

            public void setSlots(List<SlotConfig> slots) {
                this.slots = slots;
            }

            public String getExtraInfo() {
                return extraInfo;
            }

            /**
             * May be null when "wf" was absent, and may contain null elements.
             */
            public List<Waterfall> getWaterfalls() {
                return waterfalls;
            }

            public void setWaterfalls(List<Waterfall> waterfalls) {
                this.waterfalls = waterfalls;
            }

            /**
             * Null when "fbcg" was absent or an empty array.
             */
            public List<FrequencyCap> getFrequencyCaps() {
                return frequencyCaps;
            }

            public void setFrequencyCaps(List<FrequencyCap> frequencyCaps) {
                this.frequencyCaps = frequencyCaps;
            }

            /**
             * Has the same key set as getAidMap whenever both are non-null.
             */
            public Map<String, String> getExtraMap() {
                return extraMap;
            }

            public void setExtraMap(Map<String, String> extraMap) {
                this.extraMap = extraMap;
            }

            public List<String> getNotSupportSdk() {
                return notSupportSdk;
            }

            public void setNotSupportSdk(List<String> notSupportSdk) {
                this.notSupportSdk = notSupportSdk;
            }

            /**
             * Null when "sid_buff" was absent.
             */
            public List<Long> getSidBuffs() {
                return sidBuffs;
            }

            public void setSidBuffs(List<Long> sidBuffs) {
                this.sidBuffs = sidBuffs;
            }

            /**
             * True unless the response set "isoh" to false or a caller changed it.
             */
            public boolean isOfflineHandle() {
                return offlineHandle;
            }

            public void setOfflineHandle(boolean offlineHandle) {
                this.offlineHandle = offlineHandle;
            }

            public String getLabel() {
                return label;
            }

            public boolean isShowSplash() {
                return showSplash;
            }

            public void setShowSplash(boolean showSplash) {
                this.showSplash = showSplash;
            }

            public List<String> getFullScreenSdks() {
                return fullScreenSdks;
            }

            public void setFullScreenSdks(List<String> fullScreenSdks) {
                this.fullScreenSdks = fullScreenSdks;
            }

            public boolean isInteractiveWall() {
                return interactiveWall;
            }

            public void setInteractiveWall(boolean interactiveWall) {
                this.interactiveWall = interactiveWall;
            }

            public boolean isSerial() {
                return serial;
            }

            public void setSerial(boolean serial) {
                this.serial = serial;
            }

            /**
             * Timing and sources for one slot, parsed from an element of the "sl" array.
             */
            public static class SlotConfig implements Serializable {
                private List<SlotSource> sources;
                private int po;
                private Long sid;
                /**
                 * The initializer of 1000 applies only to instances not built by fromJson, which
                 * falls back to 3000 when "to" is missing.
                 */
                private int timeout = 1000;
                /**
                 * Boxed; null for a new instance, but always set by fromJson, with 5000 when "et"
                 * is missing.
                 */
                private Long expireTime;
                /**
                 * 5000 both here and as the fromJson fallback for "wt".
                 */
                private int waitTime = 5000;

                /**
                 * Returns null for a null input; otherwise reads "po", "sid", "to", "wt", the "so"
                 * array and "et", in that order.
                 */
                public static SlotConfig fromJson(JSONObject jsonObject) {
                    if (jsonObject == null) {
                        return null;
                    }

                    SlotConfig slotConfig = null;
                    try {
                        slotConfig = new SlotConfig();

                        int po = jsonObject.optInt("po", 0);

                        slotConfig.setPo(po);
                        // optLong returns a primitive that is boxed here, so a parsed slot has a
                        // sid of 0, not null, when "sid" is missing.
                        slotConfig.setSid(jsonObject.optLong("sid", 0));
                        slotConfig.setTimeout(jsonObject.optInt("to", 3000));
                        slotConfig.setWaitTime(jsonObject.optInt("wt", 5000));

                        // Each element of "so" is parsed by SlotSource.fromJson; elements that are
                        // not objects become nulls in the list.
                        JSONArray so = jsonObject.optJSONArray("so");
                        if (so != null) {
                            List<SlotSource> list = new ArrayList<>();
                            for (int i = 0; i < so.length(); ++i) {
                                JSONObject item = so.optJSONObject(i);
                                list.add(SlotSource.fromJson(item));
                            }
                            slotConfig.setSources(list);
                        }
                        // Reached even when "so" is absent, so the expiry is set in every parsed
                        // slot.
                        slotConfig.setExpireTime(jsonObject.optLong("et", 5000));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return slotConfig;
                }

                /**
                 * Covers po, sid, timeout and sources only; waitTime and expireTime are not
                 * printed.
                 */
                @Override
                public String toString() {
                    return "Sl{po=" + po +
                            ", sid=" + sid +
                            ", to=" + timeout +
                            ", so=" + sources +
                            '}';
                }

                public List<SlotSource> getSources() {
                    return sources;
                }

                public void setSources(List<SlotSource> sources) {
                    this.sources = sources;
                }

                public int getPo() {
                    return po;
                }

                public void setPo(int po) {
                    this.po = po;
                }

                /**
                 * Null only for instances not built by fromJson.
                 */
                public Long getSid() {
                    return sid;
                }

                public void setSid(Long sid) {
                    this.sid = sid;
                }

                public int getTimeout() {
                    return timeout;
                }

                public void setTimeout(int timeout) {
                    this.timeout = timeout;
                }

                public Long getExpireTime() {
                    return expireTime;
                }

                public void setExpireTime(Long expireTime) {
                    this.expireTime = expireTime;
                }

                public int getWaitTime() {
                    return waitTime;
                }

                public void setWaitTime(int waitTime) {
                    this.waitTime = waitTime;
                }

                /**
                 * One ad source within a slot; equality depends only on adSourceId and slotId.
                 */
                public static class SlotSource implements Serializable {
                    private String slotId;
                    private String adSourceId;
                    private double weight;
                    private long waitTime;
                    private String vatCode;
                    private String requestId;
                    private String placementId;
                    private double fillCount;
                    private boolean fillEnabled;
                    private double growthRate;
                    private boolean inAppEnabled;
                    private double igRate;

                    /**
                     * Returns null for a null input; strings fall back to "", numbers to 0 and
                     * booleans to false when their keys are missing.
                     */
                    public static SlotSource fromJson(JSONObject jsonObject) {
                        if (jsonObject == null) {
                            return null;
                        }

                        SlotSource slotSource = null;
                        try {
                            slotSource = new SlotSource();
                            slotSource.setAdSourceId(jsonObject.optString("id", ""));
                            slotSource.setRequestId(jsonObject.optString("ri", ""));
                            slotSource.setSlotId(jsonObject.optString("si", ""));
                            slotSource.setPlacementId(jsonObject.optString("pi", ""));
                            slotSource.setVatCode(jsonObject.optString("vat", ""));
                            // Read with optDouble, so integer weights such as 3 become 3.0.
                            slotSource.setWeight(jsonObject.optDouble("we", 0));
                            slotSource.setWaitTime(jsonObject.optLong("wt", 0));
                            slotSource.setFillCount(jsonObject.optDouble("fc", 0));
                            slotSource.setFillEnabled(jsonObject.optBoolean("fi", false));
                            slotSource.setGrowthRate(jsonObject.optDouble("gr", 0));
                            slotSource.setInAppEnabled(jsonObject.optBoolean("ia", false));
                            slotSource.setIgRate(jsonObject.optDouble("ig", 0));
                            slotSource.setPriority(jsonObject.optInt("poi", 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return slotSource;
                    }

                    /**
                     * Prints the ids and rate fields but leaves out placementId, vatCode and
                     * waitTime.
                     */
                    @Override
                    public String toString() {
                        return "So{" +
                                "id='" + adSourceId + '\'' +
                                ", ri='" + requestId + '\'' +
                                ", si='" + slotId + '\'' +
                                ", we=" + weight +
                                ", fc=" + fillCount +
                                ", fi=" + fillEnabled +
                                ", gr=" + growthRate +
                                ", ia=" + inAppEnabled +
                                ", ig=" + igRate +
                                '}';
                    }

                    /**
                     * Two sources are equal when both adSourceId and slotId match, whatever their
                     * weights or rates. TextUtils.equals treats two nulls as equal, so {id=null,
                     * si="s"} equals another {id=null, si="s"}.
                     */
                    @Override
                    public boolean equals(@Nullable Object obj) {
                        if (!(obj instanceof SlotSource)) {
                            return false;
                        } else {
                            SlotSource ss = (SlotSource) obj;
                            return TextUtils.equals(ss.adSourceId, adSourceId)
                                    && TextUtils.equals(ss.slotId, slotId);
                        }
                    }

                    /**
                     * Hashes the same two fields that equals compares, so equal sources land in
                     * the same hash bucket; Objects.hash accepts nulls.
                     */
                    @Override
                    public int hashCode() {
                        return Objects.hash(adSourceId, slotId);
                    }

                    public String getSlotId() {
                        return slotId;
                    }

                    public void setSlotId(String slotId) {
                        this.slotId = slotId;
                    }

                    public String getPlacementId() {
                        return placementId;
                    }

                    public void setPlacementId(String placementId) {
                        this.placementId = placementId;
                    }

                    /**
                     * Holds the "we" value as parsed, with no normalisation across the slot's
                     * sources.
                     */
                    public double getWeight() {
                        return weight;
                    }

                    public void setWeight(double weight) {
                        this.weight = weight;
                    }

                    public long getWaitTime() {
                        return waitTime;
                    }

                    public void setWaitTime(long waitTime) {
                        this.waitTime = waitTime;
                    }

                    public String getVatCode() {
                        return vatCode;
                    }

                    public void setVatCode(String vatCode) {
                        this.vatCode = vatCode;
                    }

                    public String getAdSourceId() {
                        return adSourceId;
                    }

                    public void setAdSourceId(String adSourceId) {
                        this.adSourceId = adSourceId;
                    }

                    public double getFillCount() {
                        return fillCount;
                    }

                    public void setFillCount(double fillCount) {
                        this.fillCount = fillCount;
                    }

                    public void setFillEnabled(boolean fillEnabled) {
                        this.fillEnabled = fillEnabled;
                    }

                    public void setGrowthRate(double growthRate) {
                        this.growthRate = growthRate;
                    }

                    public void setInAppEnabled(boolean inAppEnabled) {
                        this.inAppEnabled = inAppEnabled;
                    }

                    public void setPriority(int priority) {
                    }

                    public void setRequestId(String requestId) {
                        this.requestId = requestId;
                    }

                    public void setIgRate(double igRate) {
                        this.igRate = igRate;
                    }
                }
            }

            /**
             * Count and time limits from one element of the "fbcg" array.
             */
            public static class FrequencyCap implements Serializable {

                private long showMaxTime;
                private long fbMaxTime;
                private int showMaxCount;
                private int fbMaxCount;
                private String frequencyType;
                private long fsStage;

                /**
                 * Returns null for a null input. Unlike the other parsers, its catch block does
                 * not print the exception.
                 */
                public static FrequencyCap fromJson(JSONObject jsonObject) {
                    if (jsonObject == null) {
                        return null;
                    }
                    FrequencyCap frequencyCap = null;
                    try {
                        frequencyCap = new FrequencyCap();
                        // These opt calls have no explicit fallback, so missing numbers read as 0
                        // and a missing "ftype" as "".
                        frequencyCap.setShowMaxCount(jsonObject.optInt("fsmc"));
                        frequencyCap.setShowMaxTime(jsonObject.optLong("fsmt"));
                        frequencyCap.setFbMaxCount(jsonObject.optInt("fbmc"));
                        frequencyCap.setFbMaxTime(jsonObject.optLong("fbmt"));
                        frequencyCap.setFsStage(jsonObject.optLong("fstg"));
                        frequencyCap.setFrequencyType(jsonObject.optString("ftype"));
                    } catch (Exception e) {
                    }
                    return frequencyCap;
                }

                public long getShowMaxTime() {
                    return showMaxTime;
                }

                public void setShowMaxTime(long showMaxTime) {
                    this.showMaxTime = showMaxTime;
                }

                public long getFbMaxTime() {
                    return fbMaxTime;
                }

                public void setFbMaxTime(long fbMaxTime) {
                    this.fbMaxTime = fbMaxTime;
                }

                public int getShowMaxCount() {
                    return showMaxCount;
                }

                public void setShowMaxCount(int showMaxCount) {
                    this.showMaxCount = showMaxCount;
                }

                public int getFbMaxCount() {
                    return fbMaxCount;
                }

                public void setFbMaxCount(int fbMaxCount) {
                    this.fbMaxCount = fbMaxCount;
                }

                public String getFrequencyType() {
                    return frequencyType;
                }

                public void setFrequencyType(String frequencyType) {
                    this.frequencyType = frequencyType;
                }

                public long getFsStage() {
                    return fsStage;
                }

                public void setFsStage(long fsStage) {
                    this.fsStage = fsStage;
                }

            }

            /**
             * One waterfall parsed from an element of "wf", holding ordered sources ("so" and
             * "dso") and bidding sources ("bso").
             */
            public static class Waterfall implements Serializable {
                private Long sid;
                private int po;
                /**
                 * 1000 both here and as the fromJson fallback for "to".
                 */
                private int timeout = 1000;
                private List<SourceOrder> soList;
                private List<BiddingSource> bidSources;
                /**
                 * Parsed from "dso"; null when that key is absent.
                 */
                private List<SourceOrder> dsoList;
                /**
                 * From "rc"; fromJson uses 1 when it is missing, while a new instance starts at 0.
                 */
                private int rc;
                /**
                 * Read through getCs and setCs; 2 both here and as the fromJson fallback for "cs".
                 */
                private int cacheSize = 2;
                /**
                 * Read through getVcs and setVcs; 3 both here and as the fromJson fallback for
                 * "vcs".
                 */
                private int tpoCacheSize = 3;
                /**
                 * From "rty"; fromJson uses 1 when missing, while a new instance starts at 0.
                 */
                private int retryTimes;

                /**
                 * Returns null for a null input. Scalars are read first, then the "so", "bso" and
                 * "dso" arrays, then "et".
                 */
                public static Waterfall fromJson(JSONObject jsonObject) {
                    if (jsonObject == null) {
                        return null;
                    }
                    Waterfall waterfall = null;
                    try {
                        waterfall = new Waterfall();
                        waterfall.setPo(jsonObject.optInt("po", 0));
                        waterfall.setSid(jsonObject.optLong("sid", 0));
                        waterfall.setRc(jsonObject.optInt("rc", 1));
                        waterfall.setTimeout(jsonObject.optInt("to", 1000));
                        waterfall.setWaitTime(jsonObject.optInt("wt", 5000));
                        waterfall.setDelayTime(jsonObject.optInt("dt", 0));
                        waterfall.setCs(jsonObject.optInt("cs", 2));
                        waterfall.setVcs(jsonObject.optInt("vcs", 3));
                        waterfall.setRetryTimes(jsonObject.optInt("rty", 1));
                        waterfall.setBidding(jsonObject.optBoolean("isBd", false));

                        // Each source receives its position in the array as its index.
                        JSONArray array = jsonObject.optJSONArray("so");
                        if (array != null) {
                            List<SourceOrder> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); ++i) {
                                JSONObject item = array.optJSONObject(i);
                                // The index counts every array position, including ones that yield
                                // null. Example: so=[{...},"x",{...}] gives [source with index 0,
                                // null, source with index 2].
                                list.add(SourceOrder.fromJson(item, i));
                            }
                            waterfall.setSoList(list);
                        }

                        // Bidding sources are indexed the same way, counting from 0 within "bso".
                        array = jsonObject.optJSONArray("bso");
                        if (array != null) {
                            List<BiddingSource> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); ++i) {
                                JSONObject item = array.optJSONObject(i);
                                list.add(BiddingSource.fromJson(item, i));
                            }
                            waterfall.setBidSources(list);
                        }

                        // "dso" entries are numbered from 0 again, independently of the "so"
                        // entries.
                        array = jsonObject.optJSONArray("dso");
                        if (array != null) {
                            List<SourceOrder> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); ++i) {
                                JSONObject item = array.optJSONObject(i);
                                list.add(SourceOrder.fromJson(item, i));
                            }
                            waterfall.setDsoList(list);
                        }
                        waterfall.setExpireTime(jsonObject.optLong("et", 5000));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return waterfall;
                }

                /**
                 * Prints po, sid, timeout and the "so" list only; bidding and "dso" sources are
                 * left out.
                 */
                @Override
                public String toString() {
                    return "Wf{" +
                            "po=" + po +
                            ", sid=" + sid +
                            ", to=" + timeout +
                            ", so=" + soList +
                            '}';
                }

                /**
                 * Null when "so" was absent; may contain null elements.
                 */
                public List<SourceOrder> getSoList() {
                    return soList;
                }

                public void setSoList(List<SourceOrder> soList) {
                    this.soList = soList;
                }

                public void setPo(int po) {
                    this.po = po;
                }

                /**
                 * A parsed waterfall has a boxed 0 rather than null when "sid" is missing.
                 */
                public Long getSid() {
                    return sid;
                }

                public void setSid(Long sid) {
                    this.sid = sid;
                }

                public void setTimeout(int timeout) {
                    this.timeout = timeout;
                }

                public void setDelayTime(int delayTime) {

                }

                public void setExpireTime(Long expireTime) {

                }

                public int getRc() {
                    return rc;
                }

                public void setRc(int rc) {
                    this.rc = rc;
                }

                /**
                 * Returns cacheSize, which fromJson reads from "cs".
                 */
                public int getCs() {
                    return cacheSize;
                }

                public void setCs(int cacheSize) {
                    this.cacheSize = cacheSize;
                }

                /**
                 * Returns tpoCacheSize, which fromJson reads from "vcs".
                 */
                public int getVcs() {
                    return tpoCacheSize;
                }

                public void setVcs(int tpoCacheSize) {
                    this.tpoCacheSize = tpoCacheSize;
                }

                public int getRetryTimes() {
                    return retryTimes;
                }

                public void setRetryTimes(int retryTimes) {
                    this.retryTimes = retryTimes;
                }

                /**
                 * Null when "bso" was absent; may contain null elements.
                 */
                public List<BiddingSource> getBidSources() {
                    return bidSources;
                }

                public void setBidSources(List<BiddingSource> bidSources) {
                    this.bidSources = bidSources;
                }

                public void setBidding(boolean isBidding) {

                }

                public List<SourceOrder> getDsoList() {
                    return dsoList;
                }

                public void setDsoList(List<SourceOrder> dsoList) {
                    this.dsoList = dsoList;
                }

                public void setWaitTime(int waitTime) {

                }

                /**
                 * One ordered source inside a waterfall; index records its position in the JSON
                 * array it came from.
                 */
                public static class SourceOrder implements Serializable {
                    private String sourceId;
                    private String slotId;
                    private String mpCode;
                    private long waitTime;
                    private int validTime;
                    /**
                     * Set from the caller's loop counter rather than from the JSON.
                     */
                    private int index;
                    private double igRate;
                    private String requestId;
                    private String placementId;
                    private double fillCount;
                    private boolean fillEnabled;
                    private double growthRate;
                    private boolean inAppEnabled;

                    /**
                     * Returns null for a null input; the index argument is stored as given and is
                     * not checked against the array length.
                     */
                    public static SourceOrder fromJson(JSONObject jsonObject, int index) {
                        if (jsonObject == null) {
                            return null;
                        }

                        SourceOrder sourceOrder = null;
                        try {
                            sourceOrder = new SourceOrder();
                            sourceOrder.setSourceId(jsonObject.optString("id", ""));
                            sourceOrder.setRequestId(jsonObject.optString("ri", ""));
                            sourceOrder.setSlotId(jsonObject.optString("si", ""));
                            sourceOrder.setPlacementId(jsonObject.optString("pi", ""));
                            // 600000 when "vt" is missing or not numeric.
                            sourceOrder.setValidTime(jsonObject.optInt("vt", 600000));
                            // 5000 when "wt" is missing, unlike SlotSource, which falls back to 0.
                            sourceOrder.setWaitTime(jsonObject.optLong("wt", 5000));

                            // Kept as a string with "0" as the fallback, so callers parse it
                            // themselves if they need a number.
                            sourceOrder.setMpCode(jsonObject.optString("mp", "0"));
                            sourceOrder.setFillCount(jsonObject.optDouble("fc", 0));
                            sourceOrder.setFillEnabled(jsonObject.optBoolean("fi", false));
                            sourceOrder.setGrowthRate(jsonObject.optDouble("gr", 0));
                            sourceOrder.setInAppEnabled(jsonObject.optBoolean("ia", false));
                            sourceOrder.setIgRate(jsonObject.optDouble("ig", 0));
                            sourceOrder.setIndex(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return sourceOrder;
                    }

                    /**
                     * Prints mpCode under the label "cpm"; placementId, waitTime, validTime and
                     * index are not printed.
                     */
                    @Override
                    public String toString() {
                        return "So{" +
                                "id='" + sourceId + '\'' +
                                ", ri='" + requestId + '\'' +
                                ", si='" + slotId + '\'' +
                                ", cpm=" + mpCode +
                                ", fc=" + fillCount +
                                ", fi=" + fillEnabled +
                                ", gr=" + growthRate +
                                ", ia=" + inAppEnabled +
                                ", ig=" + igRate +
                                '}';
                    }

                    public String getSlotId() {
                        return slotId;
                    }

                    public String getMpCode() {
                        return mpCode;
                    }

                    public void setMpCode(String mpCode) {
                        this.mpCode = mpCode;
                    }

                    public void setSlotId(String slotId) {
                        this.slotId = slotId;
                    }

                    public long getWaitTime() {
                        return waitTime;
                    }

                    public void setWaitTime(long waitTime) {
                        this.waitTime = waitTime;
                    }

                    public int getValidTime() {
                        return validTime;
                    }

                    public void setValidTime(int validTime) {
                        this.validTime = validTime;
                    }

                    /**
                     * Zero-based position in the JSON array the source came from.
                     */
                    public int getIndex() {
                        return index;
                    }

                    public void setIndex(int index) {
                        this.index = index;
                    }

                    public String getSourceId() {
                        return sourceId;
                    }

                    public void setSourceId(String sourceId) {
                        this.sourceId = sourceId;
                    }

                    public void setFillCount(double fillCount) {
                        this.fillCount = fillCount;
                    }

                    public void setFillEnabled(boolean fillEnabled) {
                        this.fillEnabled = fillEnabled;
                    }

                    public void setGrowthRate(double growthRate) {
                        this.growthRate = growthRate;
                    }

                    public void setInAppEnabled(boolean inAppEnabled) {
                        this.inAppEnabled = inAppEnabled;
                    }

                    public void setRequestId(String requestId) {
                        this.requestId = requestId;
                    }

                    public void setIgRate(double igRate) {
                        this.igRate = igRate;
                    }

                    public String getPlacementId() {
                        return placementId;
                    }

                    public void setPlacementId(String placementId) {
                        this.placementId = placementId;
                    }
                }

                /**
                 * A bidding source parsed from an element of the "bso" array.
                 */
                public static class BiddingSource implements Serializable {
                    private String slotId;
                    private String sourceId;
                    private int validTime;
                    private String vatCode;
                    private String placementId;
                    private String avgPrice;

                    /**
                     * Returns null for a null input; string fields fall back to "" and the price
                     * fields to "0".
                     */
                    public static BiddingSource fromJson(JSONObject jsonObject, int index) {
                        if (jsonObject == null) {
                            return null;
                        }

                        BiddingSource biddingSource = null;
                        try {
                            biddingSource = new BiddingSource();
                            biddingSource.setSourceId(jsonObject.optString("id", ""));
                            biddingSource.setSlotId(jsonObject.optString("si", ""));
                            biddingSource.setPlacementId(jsonObject.optString("pi", ""));
                            // The average price is stored as text, with "0" as the fallback.
                            biddingSource.setAvgPrice(jsonObject.optString("avg", "0"));
                            biddingSource.setLowestMarkPrice(jsonObject.optString("lmp", "0"));
                            // 600000 when "vt" is missing, matching SourceOrder.
                            biddingSource.setValidTime(jsonObject.optInt("vt", 600000));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return biddingSource;
                    }

                    /**
                     * Prints the ids, vatCode and validTime; vatCode prints as null for a parsed
                     * instance.
                     */
                    @Override
                    public String toString() {
                        return "Bso{" +
                                "id='" + sourceId + '\'' +
                                ", si='" + slotId + '\'' +
                                ", vat='" + vatCode + '\'' +
                                " vt=" + validTime +
                                '}';
                    }

                    public String getSlotId() {
                        return slotId;
                    }

                    public void setSlotId(String slotId) {
                        this.slotId = slotId;
                    }

                    public String getSourceId() {
                        return sourceId;
                    }

                    public void setSourceId(String sourceId) {
                        this.sourceId = sourceId;
                    }

                    public int getValidTime() {
                        return validTime;
                    }

                    public void setValidTime(int validTime) {
                        this.validTime = validTime;
                    }

                    public String getPlacementId() {
                        return placementId;
                    }

                    public void setPlacementId(String placementId) {
                        this.placementId = placementId;
                    }

                    /**
                     * Text from "avg"; "0" when it was missing.
                     */
                    public String getAvgPrice() {
                        return avgPrice;
                    }

                    public void setAvgPrice(String avgPrice) {
                        this.avgPrice = avgPrice;
                    }

                    public void setLowestMarkPrice(String lowestMarkPrice) {

                    }
                }

            }

            /**
             * Real-time-bidding entries from the "dsp_rtb" object, one DspItem per non-empty key.
             */
            public static class DspRtb implements Serializable {
                /**
                 * Created empty so the parser can add to it at once; public, so callers can add to
                 * or replace it.
                 */
                public List<DspItem> dspList = new ArrayList<>();

                /**
                 * Prints the list as "[Dsp{...}, ...]" through Arrays.toString, or "null" if a
                 * caller set the list to null.
                 */
                @Override
                public String toString() {
                    return "Rtb{" +
                            "dspList=" + (dspList == null ? "null" : Arrays.toString(dspList.toArray())) +
                            '}';
                }

                /**
                 * Pairs a key of "dsp_rtb" with the strings from its array value.
                 */
                public static class DspItem implements Serializable {
                    public String name;
                    /**
                     * Starts empty; stays empty when the key's value was not an array or was an
                     * empty array.
                     */
                    public List<String> sourceList = new ArrayList<>();

                    @Override
                    public String toString() {
                        // Handles a null sourceList the same way as DspRtb.toString does for its
                        // list.
                        return "Dsp{" +
                                "name='" + name + '\'' +
                                ", sourceList=" + (sourceList == null ? "null" : Arrays.toString(sourceList.toArray())) +
                                '}';
                    }
                }
            }

            /**
             * A source name and an integer time from one element of the "gap" array, stored as
             * public fields.
             */
            public static class Gap implements Serializable {
                public String source;
                public int time;

                /**
                 * Stores both values as given, with no check on the source text or the sign of the
                 * time.
                 */
                public Gap(String source, int time) {
                    this.source = source;
                    this.time = time;
                }

                /**
                 * The parser writes this text to the tracker log for each gap it reads.
                 */
                @Override
                public String toString() {
                    return "Gap{" +
                            "source='" + source + '\'' +
                            ", time=" + time +
                            '}';
                }
            }

        }

        /**
         * BaseSetting
         */
        public static class BaseSetting implements Serializable {
            /**
             * From "ad_show_read_time", false when missing.
             */
            private boolean adShowReadTime;

            /**
             * Returns null for a null input; otherwise reads each boolean with false as the
             * fallback, and "fpc" with 0.
             */
            public static BaseSetting fromJson(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }
                BaseSetting baseSetting = null;
                try {
                    baseSetting = new BaseSetting();
                    baseSetting.setDShare(jsonObject.optBoolean("d_share", false));
                    baseSetting.setFpc(jsonObject.optInt("fpc", 0));
                    baseSetting.setMallEnable(jsonObject.optBoolean("mall_enable", false));
                    baseSetting.setAdShowReadTime(jsonObject.optBoolean("ad_show_read_time", false));
                    baseSetting.setNewLog(jsonObject.optBoolean("new_log", false));
                    baseSetting.setPreInstall(jsonObject.optBoolean("pre_install", false));
                    baseSetting.setRamKill(jsonObject.optBoolean("ram_kill", false));
                    baseSetting.setTinyPackAdMode(jsonObject.optBoolean("tiny_pack_ad_mode", false));
                    baseSetting.setUseX5(jsonObject.optBoolean("use_x5", false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return baseSetting;
            }

            public void setUseX5(boolean useX5) {
            }

            public void setTinyPackAdMode(boolean tinyPackAdMode) {
            }

            public void setRamKill(boolean ramKill) {
            }

            public void setPreInstall(boolean preInstall) {
            }

            public void setNewLog(boolean newLog) {
            }

            public void setMallEnable(boolean mallEnable) {
            }

            public void setFpc(int fpc) {
            }

            public void setDShare(boolean dShare) {
            }

            /**
             * True only when the "base" section set "ad_show_read_time" to true.
             */
            public boolean isAdShowReadTime() {
                return adShowReadTime;
            }

            public void setAdShowReadTime(boolean adShowReadTime) {
                this.adShowReadTime = adShowReadTime;
            }

        }
    }
}
