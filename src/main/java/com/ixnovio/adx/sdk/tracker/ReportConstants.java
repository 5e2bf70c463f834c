/*
 * Holds string names and keys for report events, kept as public static final constants that other
 * classes use in one place instead of repeating the text. Only the string values matter once they
 * are sent: when one is passed to ReportEngine.onEvent as the event name or a mapAttr key,
 * LiquidReportEngine writes it into the record unchanged. Renaming a constant affects only source
 * code, but changing its value changes the name stored in every record that uses it. Most values
 * are lower snake_case, but some groups use camelCase or short forms, and the value does not
 * always match the spelling of its constant's name.
 */
package com.ixnovio.adx.sdk.tracker;

/**
 * Has only compile-time String constants, so javac can inline them into the classes that use them;
 * after a value changes, those classes must be recompiled to send the new text.
 */
public class ReportConstants {
    /**
     * The adx_jump family shares a prefix, so the destination URL, deeplink, callback and status
     * values stay grouped together in the stored records.
     */
    public static final String ADX_JUMP_URL = "adx_jump_url";
    public static final String ADX_JUMP_DEEPLINK = "adx_jump_deeplink";
    public static final String ADX_JUMP_CB = "adx_jump_cb";
    public static final String ADX_JUMP_STATUS = "adx_jump_status";
    public static final String ADX_SOURCE = "adx_source";

    /**
     * The request, cache and bid group mixes event-like names such as ad_bid_req_success with
     * attribute keys such as request_id; the code here does not separate the two kinds.
     */
    public static final String READY = "ready";
    public static final String REQUEST_ID = "request_id";
    public static final String AD_TIMEOVER = "ad_timeover";
    public static final String AD_CACHE_NUM = "ad_cache_num";
    public static final String AD_CACHE_TIME_OUT = "ad_cache_timeout";
    public static final String AD_BID_REQ_SUCCESS = "ad_bid_req_success";
    /**
     * The constant name is spelled FAILD, but the value sent is "ad_bid_req_failed".
     */
    public static final String AD_BID_REQ_FAILD = "ad_bid_req_failed";
    public static final String DSP = "dsp";
    public static final String CPM = "cpm";
    public static final String CHEATING_CHECK_FILES = "cheating_check_files";
    public static final String INIT_SUCCESS = "init_success";
    public static final String H5_PAGE_FINISHED = "h5_page_finished";
    public static final String CONFIG_SUCCESS = "config_success";
    public static final String AD_PRELOAD_SUCCESS = "ad_preload_success";
    public static final String AD_WEBVIEW_SUCCESS = "ad_webview_success";
    public static final String AD_REWARD = "ad_reward";
    public static final String AD_PRE_ERROR = "ad_pre_error";
    public static final String AD_PRE_REAL_SLOT = "ad_pre_real_slot";
    public static final String AD_PRE_SHOW = "ad_pre_show";
    public static final String AD_SHOW = "ad_show";
    public static final String AD_LAUNCH = "ad_launch";
    public static final String AD_EXPOSURE = "ad_exposure";
    public static final String AD_IMPRESS_MX = "ad_impress_mx";
    public static final String AD_WF_ERROR = "ad_wf_error";
    public static final String WF_SORT = "wf_sort";
    public static final String WF_SWITCH = "wf_switch";
    public static final String AD_INIT_FB = "ad_init_fb";
    public static final String AD_FILL_FB = "ad_fill_fb";
    public static final String AD_REAL_SLOT_FB = "ad_real_slot_fb";
    /**
     * These two are different strings, "wifi_proxy" and "isWifiProxy", so they produce two
     * separate fields, not one.
     */
    public static final String IS_WIFI_PROXY = "wifi_proxy";
    public static final String IS_WIFI_PROXY_CHEAT = "isWifiProxy";
    public static final String AD_REWARD_ERROR = "ad_reward_error";
    public static final String GDT_AD_TYPE = "gdt_ad_type";

    public static final String ADX_INFO = "adx_info";
    public static final String ADX_ID = "adx_id";
    public static final String BIDDING_ERROR = "bid_error_msg";
    //Third Bidding action
    public static final String THRID_BIDDING_WIN = "third_bidding_win";
    /**
     * The THRID names are kept as they are, while their values are spelled "third_bidding_…".
     */
    public static final String THRID_BIDDING_LOSS = "third_bidding_loss";
    public static final String THRID_BIDDING_SOURCE = "third_bidding_source";
    public static final String THRID_BIDDING_ERROR = "third_bidding_error";

    public static final String AD_REAL_SLOT_UNION = "ad_real_slot_union";
    public static final String AD_REAL_SLOT_UNION_ERROR = "ad_real_slot_union_error";
    /**
     * ecpm and ecpm_level are separate keys; nothing here ties one to the other.
     */
    public static final String ECPM = "ecpm";
    public static final String ECPM_LEVEL = "ecpm_level";
    public static final String DSP_UNIT_ID = "dsp_unit_id";
    public static final String CLICK_TYPE = "click_type";

    public static final String ADX_ACTION = "adx_action";

    public static final String ADX_STAY_TIME = "adx_stay_time";

    public static final String TEST_NAME = "test_name";
    //event event common key value
    public static final String EVENT_KEY_WEB_URL = "weburl";
    public static final String EVENT_KEY_DEEPLINK = "deeplink";
    public static final String EVENT_KEY_CLIP_BOARD = "clipboard";
    public static final String EVENT_KEY_STATUS = "jstatus";
    public static final String EVENT_KEY_STAY_TIME = "staytime";

    public final static String TAKE_UP_TIME = "take_up_time";
    public final static String REP_TIME = "rep_time";
    /**
     * "user_id" is also the field onEvent writes from the static UserInfo, and the caller's
     * attributes are written after it in the same record; GENDER and CREATE_TIME below share names
     * with that block too.
     */
    public final static String USER_ID = "user_id";
    public final static String SCENE = "scene";
    public final static String REQ_COUNT = "req_count";
    public final static String TYPE = "type";
    public final static String AD_BID_START_REQ = "ad_bid_start_req";

    public final static String AD_DSP = "ad_dsp";
    public final static String SOURCE = "source";
    /**
     * The constant is called RESPONSE_TIME, but the value sent is the shorter "resp_time".
     */
    public final static String RESPONSE_TIME = "resp_time";
    public final static String AD_ERROR = "ad_error";
    public final static String AD_RTB = "ad_rtb";
    public final static String AD_DSP_LOAD = "ad_dsp_load";

    public static final String ERROR_EXCEPTION = "error_exception";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MESSAGE = "error_message";

    public static final String AD_PAGE_TIME = "ad_page_time";
    public static final String WEB_INFO = "web_info";
    public static final String WEB_LOAD_TIME = "web_load_time";
    public static final String CACHE_TIME = "cache_time";
    public static final String LOAD_TIME = "load_time";
    public static final String PLACEMENT_ID = "placement_id";

    public static final String TAG_ID = "tag_id";
    public static final String PAYLOAD = "payload";

    public static final String YID = "yid";

    /**
     * Has the same text as the gender field onEvent fills from UserInfo.
     */
    public static final String GENDER = "gender";
    public static final String CREATE_TIME = "create_time";

    public static final String CONFIG = "config";
    public static final String FB_CONFIG = "fb_config";

    public static final String IS_FS = "is_fs";

    public static final String SOURCE_ID = "source_id";

    /**
     * RECTRY_ATTEMP sends "rt_cn" and RTY_CN sends "rty_cn", so they are two different keys
     * despite the similar names.
     */
    public static final String RECTRY_ATTEMP = "rt_cn";
    public static final String RTY_CN = "rty_cn";
    public static final String EXPOSURE_DURATION = "exposure_time";
    public static final String AD_PRELOAD = "ad_preload";
    public static final String AD_SKIP = "ad_skip";
    public static final String AD_SHOW_TIME_OUT = "ad_show_timeout";
    public static final String AD_REAL_SLOT = "ad_real_slot";
    public static final String AD_SLOT = "ad_slot";
    public static final String AD_PRE_SLOT = "ad_pre_slot";
    public static final String AD_PRE_BACKUP_COUNT = "ad_pre_backup_count";
    public static final String AD_BACKUP_COUNT= "ad_backup_count";
    public static final String AD_COUNT = "ad_count";
    public static final String VIDEO_DURATION = "video_duration";
    public static final String AD_NO_SHOW = "ad_no_show";


    public static final String PRE_REVE = "pre_reve";

    public static final String IS_APP = "is_app";

    public static final String IMG = "img";
    public static final String UUID = "uuid";
    public static final String VIDEO = "video";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String LINK = "link";
    public static final String ORIGIN = "origin";
    public static final String SLOT_ID = "slot_id";


    /**
     * This group holds the "ad_"-prefixed steps of an ad's life, from init and fill through
     * impress, click, close and install.
     */
    public static final String AD_INSTALL_START = "ad_install_start";
    public static final String AD_DOWNLOAD_START= "ad_download_start";
    public static final String AD_IMPRESS= "ad_impress";
    public static final String AD_EFFECTIVE_CLICK= "ad_effective_click";
    public static final String AD_CLICK= "ad_click";
    public static final String AD_INIT= "ad_init";
    public static final String AD_FILL= "ad_fill";
    public static final String AD_FILL_SAME= "ad_fill_same";
    public static final String AD_CONFIG= "ad_config";
    public static final String AD_EFFECTIVE_JUMP= "ad_effective_jump";
    public static final String AD_INSTALLED_APK= "ad_installed_apk";
    public static final String AD_COMPLAINT_CLICK= "ad_complaint_click";
    public static final String AD_COMPLAINT_SUBMIT= "ad_complaint_submit";
    public static final String AD_CLOSE= "ad_close";
    public static final String AD_STAY= "ad_stay";
    public static final String AD_INSTALLED= "ad_installed";
    public static final String AD_F_R= "ad_f_r";
    public static final String AD_BACK_COUNT= "ad_back_count";
    public static final String AD_PRE_FILL= "ad_pre_fill";
    public static final String AD_PLACEMENT_EXPOSE= "ad_placement_expose";

/**
 * Part of the same ad_ group, although its indentation differs from the lines around it.
 */
public static final String AD_DROP= "ad_drop";
    public static final String AD_COMPLETE= "ad_complete";
    public static final String AD_JUMP= "ad_jump";
    public static final String APP_DURATION= "app_duration";
    public static final String APP_INFO= "app_info";
    public static final String APP_CATEGORY_NAME= "app_category_name";

    public static final String DOWNLOAD_APP_NAME = "download_app_name";
    public static final String DOWNLOAD_PKG_NAME = "download_pkg_name";

    public static final String DEMO_URL = "demoUrl";
    public static final String PRO_TYPE = "pro_type";

    /**
     * The environment-check keys use camelCase values such as "isRoot" and "isVPN", unlike the
     * snake_case keys in the rest of this class.
     */
    public static final String IS_ROOT = "isRoot";
    public static final String IS_USB = "isUserUsbDebug";
    public static final String TO_SOURCE = "to_source";
    public static final String CHEATING_USER_STATUS = "cheating_user_status";
    public static final String IS_XPOSED_DISABLE = "isXposedExistAndDisableIt";
    public static final String IS_HOOK = "isHook";
    public static final String IS_VIRTUAL_APK = "isRunningInVirtualApk";
    public static final String SERVICE_COUNTS = "serviceCounts";
    public static final String IS_EMULATOR = "isEmulator";
    public static final String IS_VPN = "isVPN";
    public static final String AD_ACCOUNT = "ad_account";
    public static final String AD_COMPANY = "ad_company";

    public static final String IS_FORCE = "is_force";
    public static final String IS_HU = "is_hu";
    public static final String IS_TF = "is_tf";
    public static final String IS_PLUGIN = "is_plugin";
    /**
     * "unitId" is camelCase, while DSP_UNIT_ID above sends "dsp_unit_id", so the two appear as
     * separate fields.
     */
    public static final String UNIT_ID = "unitId";
    /**
     * The value adds "_list" to "unitId"; this class says nothing about how a list is turned into
     * the single string a record field holds.
     */
    public static final String UNIT_ID_LIST = "unitId_list";



}
