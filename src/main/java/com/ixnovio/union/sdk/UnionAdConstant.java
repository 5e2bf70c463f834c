/*
 * Holds shared constants for the ad SDK: slot and ad type codes, short network source names with
 * their "__sdk__" prefixed forms, a combined attribution source value, log tags, keys for stored
 * records, and the version strings.
 */
package com.ixnovio.union.sdk;

public class UnionAdConstant {

    /**
     * Two slot type codes and the ad type codes. The ad type values are not consecutive, so match
     * them by constant, not by position.
     */
    public static final int SLOT_TYPE_EXPRESS = 0;
    public static final int SLOT_TYPE_NATIVE = 1;
    public static final int VAD_TYPE_UNKNOWN = 0;
    public static final int VAD_TYPE_REWARD = 2;
    public static final int VAD_TYPE_Interstitial = 6;
    public static final int VAD_TYPE_Banner = 8;

    public static final int TEMPLATE_LARGE_IMAGE = 100;


    public static final String FB = "fb";
    /**
     * AF and ADJUST equal the sdk_source values KeyBehaviorReport compares against, so a change
     * here must be mirrored there.
     */
    public static final String AF = "af";
    /**
     * Each AD_SDK_ value is "__sdk__" followed by a short source name defined below; for example
     * AD_SDK_FB is "__sdk__" + FB.
     */
    public static final String AD_SDK_FB = "__sdk__fb";
    public static final String AD_SDK_LV = "__sdk__lv";
    public static final String LAST_IMPRESS_TIME = "last_impress_";
    public static final String AD_SDK_ADC = "__sdk__adc";
    public static final String AD_SDK_VG = "__sdk__vg";
    public static final String AD_SDK_UT = "__sdk__ut";
    public static final String AD_SDK_IS = "__sdk__is";
    public static final String AD_SDK_MP = "__sdk__mp";
    public static final String AD_SDK_GG = "__sdk__gg";
    public static final String GG = "gg";
    public static final String IS = "is";
    public static final String LV = "lv";
    public static final String ADC = "adc";
    public static final String AC = "ac";
    public static final String WF = "wf";
    public static final String CBT = "cbt";
    public static final String UT = "ut";
    public static final String TP = "tp";
    public static final String TJ = "tj";
    public static final String IM = "im";
    public static final String TPJ = "tpj";
    public static final String TPO = "tpo";
    public static final String VG = "vg";
    public static final String BG = "bigo";
    public static final String INB = "inmb";
    public static final String MVT = "mobvista";
    public static final String MTG = "mtg";
    public static final String PGL = "pgl";
    public static final String YMB = "ymb";
    public static final String MX = "mx";
    public static final String FY = "fyb";
    public static final String YAI = "youappi";
    public static final String IRS = "ironsource";
    public static final String ADJUST = "adjust";
    public static final String UTS = "unityads";
    public static final String FBK = "facebook";
    public static final String ADX = "adx";
    public static final String ADX_H5 = "h5mb";
    public static final String AD_SDK_TP = "__sdk__tp";
    public static final String AD_SDK_PGL = "__sdk__pgl";
    public static final String AD_SDK_YMB = "__sdk__ymb";


    public static final String AD_PRIORITY_AD = "priority_ad";


    /**
     * KeyBehaviorReport does not compare against this value; because it is neither "af" nor
     * "adjust", a source equal to it starts both SDKs there.
     */
    public static final String AF_AND_ADJUST = "af_and_adjust";
    /**
     * 竞价缓存的日志
     */
    public static final String BIDDING_CACHE_LOG = "UAD_BIDDING_CACHE_LOG";
    public static final String GDT_BIDDING_LOG = "UAD_GDT_BIDDING_LOG";
    public static final String UAD_RETRY_LOG = "UAD_RETRY_LOG";
    public static final String UAD_LOG = "UAD_LOG";
    public static final String FB_SHOW_TIME_RECORD_RD = "fb_show_time_record_rd";
    public static final String FB_SHOW_TIME_RECORD_FULL = "fb_show_time_record_full";
    public static final String ADMOB_SHOW_TIME_RECORD_RD = "admob_show_time_record_rd";
    public static final String ADMOB_SHOW_TIME_RECORD_FULL = "admob_show_time_record_full";
    public static final String LIQUID_AD_APP_ID_CONFIG = "liquid_ad_app_id_config";
    /**
     * VERSION_CODE is the version name with its dots removed, kept as a String rather than an int,
     * so update the two together.
     */
    public static final String VERSION_NAME = "2.5.7";
    public static final String VERSION_CODE = "257";
    public static final String FB_CONFIG = "fb_config";
}
