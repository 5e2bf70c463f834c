/*
 * Requests self-sold ads for feed, splash, reward-video, H5 and draw-video slots, and turns the
 * server's JSON into ad objects that it hands to caller listeners. Each load method works out a
 * dsp tag and a process flag, builds a Retrofit call through createHttpRequest or
 * createH5HttpRequest, and in the async callback parses an AdResponse. It then stamps items with
 * slot and config data through setExtraInfo and reports fills or errors to LiquidAdTracker. While
 * forceBackup is set, the feed, reward-video and draw-video paths replace failures with a
 * placeholder item whose adSystem is "__sdk__tt". Static state links calls: reward ads cached by
 * uuid until useRewardVideoAd takes them once, packages registered before installFinish, and
 * counters that gate the fb config request. It also fetches the ad config, fb config and
 * key-behaviour config endpoints.
 */
package com.ixnovio.adx.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.safedk.android.utils.Logger;
import com.ixnovio.adx.sdk.ad.video.RewardVideoActivity;
import com.ixnovio.adx.sdk.ad.video.RewardVideoLandscapeActivity;
import com.ixnovio.adx.sdk.ad.video.VideoCacheUtil;
import com.ixnovio.adx.sdk.ad.web.H5InteractiveAdActivity;
import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.base.AdApiClient;
import com.ixnovio.adx.sdk.base.AdConfigManager;
import com.ixnovio.adx.sdk.base.ResponseCallback;
import com.ixnovio.adx.sdk.component.AdxContentProvider;
import com.ixnovio.adx.sdk.model.AdResponse;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.model.DrawAdImpl;
import com.ixnovio.adx.sdk.model.FeedAdImpl;
import com.ixnovio.adx.sdk.model.RewardVideoAd2;
import com.ixnovio.adx.sdk.model.SplashAdImpl;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;
import com.ixnovio.adx.sdk.tracker.log.PrefsStore;
import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;
import com.ixnovio.adx.sdk.util.AppInfoUtil;
import com.ixnovio.adx.sdk.util.ConfigResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class AdxHelper {
    public static final String TAG = "AdxHelper UAD";
    /**
     * Query-parameter keys that both request builders add next to the JSON body, so the server
     * gets slot, request origin, process flag and dsp in the URL as well.
     */
    public static final String KEY_SD_SLOD_ID = "sd_slot_id";
    public static final String KEY_REQ_FROM = "req_from";
    public static final String KEY_IS_PLUGIN = "isPlugin";
    public static final String KEY_DSP = "dsp";
    public static final String AD_CACHE_INDEX = "ad_cache_index";
    /**
     * Same strings that loadAdConfig and loadFBConfig write as literal query keys for the device
     * checks.
     */
    public static final String DEVICE_STATUS = "ds";
    public static final String IS_USB = "bs";
    public static final String IS_VPN = "np";
    public static final String IS_WIFI_PROXY = "rp";

    /**
     * Null until the first cacheRewardVideoAd call creates it as a ConcurrentHashMap. Keys are
     * RewardVideoAd2.getUuid() values, and each entry is removed on its first lookup.
     */
    private static Map<String, RewardVideoAd2> cacheRewardAds;
    /**
     * Maps package name to the ad item that started the install. As a WeakHashMap, an entry can be
     * dropped by the collector once its key string is no longer strongly referenced elsewhere, and
     * then installFinish finds nothing.
     */
    private static Map<String, AdResponse.AdItem> installedApks = new WeakHashMap<>();

    /**
     * Public and initially true. While true, failures in the feed, reward-video and draw-video
     * loads reach the listener as a placeholder through onLoad instead of onError; the splash and
     * H5 loads never read it.
     */
    public static boolean forceBackup = true;
    /**
     * Read only by createHttpRequest, and only when debug mode is on, to choose the dev endpoint
     * over the test endpoint.
     */
    public static boolean isDev = false;


    /**
     * Counts loadFBConfig calls that pass the isShowFb check. Starting at -1 lets the first call
     * through because the skip test needs a value of at least 0. Example with a gap of 3 from the
     * first response: counts 0, 1 and 2 are skipped as they rise to 3, and from 3 onward every
     * call sends a request.
     */
    private static int fbReqCount = -1;
    /**
     * Comes from "fb_ad_limit" in the fb config response, 0 when that field is absent. A call is
     * skipped while 0 <= fbReqCount < this value.
     */
    private static int fbMinReqGapCount = 0;

    /**
     * Set from "fb_flag". Once true, every later loadFBConfig call returns at once, and nothing
     * here sets it back.
     */
    private static boolean isShowFb = false;


    /**
     * Builds, but does not send, the H5 ad request. Debug mode uses the test endpoint and isDev
     * plays no part. Production sends to an explicit URL whose scheme follows AdTool's isUseHttps
     * setting.
     */
    private static Call<ResponseBody> createH5HttpRequest(long slotId, int reqFrom, boolean muted, int isPlugin, String dsp) {
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json;charset=utf-8"), AdApiClient.buildRequestBody(slotId, reqFrom, muted,isPlugin,dsp));
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_SD_SLOD_ID, String.valueOf(slotId));
        params.put(KEY_REQ_FROM, String.valueOf(reqFrom));
        params.put(KEY_IS_PLUGIN, String.valueOf(isPlugin));
        params.put(KEY_DSP, dsp);
        Call<ResponseBody> call;
            if (AdTool.getAdTool().isDebug()) {
                TrackerLogger.debug(TAG, "测试环境");
                call = AdApiClient.InstanceHolder.instance.adApi.getH5AdPromotionTest(body, params);
            } else {
                TrackerLogger.debug(TAG, "生产环境");
                String url;
                if (AdTool.getAdTool().isUseHttps()) {
                    url = "https://adserver.example/h5_ad_data_list";
                } else {
                    url = "http://adserver.example/h5_ad_data_list";
                }

                call = AdApiClient.InstanceHolder.instance.adApi.getH5AdPromotion(url, body, params);
            }

        return call;
    }

    /**
     * Builds, but does not send, the normal ad request. The endpoint is chosen three ways: debug
     * with isDev picks dev, debug alone picks test, otherwise production. Callers enqueue the
     * returned call themselves.
     */
    private static Call<ResponseBody> createHttpRequest(long slotId, int reqFrom, boolean muted, int isPlugin, String dsp) {
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json;charset=utf-8"), AdApiClient.buildRequestBody(slotId, reqFrom, muted,isPlugin,dsp));
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_SD_SLOD_ID, String.valueOf(slotId));
        params.put(KEY_REQ_FROM, String.valueOf(reqFrom));
        params.put(KEY_IS_PLUGIN, String.valueOf(isPlugin));
        params.put(KEY_DSP, dsp);
        Call<ResponseBody> call;
        if (AdTool.getAdTool().isDebug()) {
            if (isDev){
                TrackerLogger.debug(TAG, "开发环境");
                call = AdApiClient.InstanceHolder.instance.adApi.getAdPromotionDev(body, params);
            }else {
                TrackerLogger.debug(TAG, "测试环境");
                call = AdApiClient.InstanceHolder.instance.adApi.getAdPromotionTest(body, params);
            }
        } else {
            TrackerLogger.debug(TAG, "生产环境");
            call = AdApiClient.InstanceHolder.instance.adApi.getAdPromotion(body, params);
        }

        return call;
    }

    /**
     * Returns 1 when the current process name differs from the package name, for example a
     * secondary process or a null name from AppInfoUtil. It returns 0 for the main process, a null
     * context or any exception. Callers use the result as the isPlugin value when the slot itself
     * is not marked as a plugin.
     */
    private static int checkProcess(Context context) {
        try {
            if (context != null) {
                int pid = android.os.Process.myPid();
                String processName = AppInfoUtil.getProcessName(pid);
                if (!context.getPackageName().equals(processName)) {
                    //子进程
                    return 1;
                } else {
                    //主进程
                    return 0;
                }
            }
        } catch (Exception e) {
            //异常
            return 0;
        }
        return 0;
    }

    /**
     * Chooses the dsp tag from the call chain. It walks the current thread's stack and returns
     * "ymb" when any frame's class name contains the marker substring, otherwise "adx", which is
     * also the result if the walk throws. Because only the current thread's stack is inspected, a
     * load started from a different thread than the marker class's own call gets "adx".
     */
    private static String checkDSP() {
        String dsp = "adx";
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            if (stackTraceElements != null) {
                int len = stackTraceElements.length;
                for (int i = 0; i < len; i++) {
                    StackTraceElement element = stackTraceElements[i];
                    String clsStr = element.getClassName();
                    if (clsStr != null && clsStr.contains("TGSDKADLiquid")) {
                        dsp = "ymb";
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        TrackerLogger.debug("AdxHelper", "自售广告请求参数 dsp = " + dsp);
        return dsp;
    }

    /**
     * 广告请求
     */
    public static void loadFeedAd(LiquidAdSlot slot, AdConfigManager config, LiquidFeedAd.FeedAdListener listener) {
        // Feed ads are requested with reqFrom 0 and sound on. Every returned item is stamped and
        // wrapped, not just the first.
        if (slot != null && config != null) {
            String dsp = checkDSP();
            // A plugin slot forces 1; otherwise the process check decides. setExtraInfo later
            // copies this value into each item's priority field.
            int isPlugin = (slot.isPlugin() ? 1 : checkProcess(AdTool.getAdTool().getContext()));
            TrackerLogger.debug(TAG, "请求Liquid信息流广告 dsp=" + dsp + " process=" + isPlugin);
            // Reported before the call is queued, so it happens whether or not the request later
            // succeeds.
            LiquidAdTracker.realSlot(slot);
            Call<ResponseBody> call = createHttpRequest(slot.getSlotId(), 0, false, isPlugin, dsp);
            call.enqueue(new ResponseCallback() {
                @Override
                public void OnSucceed(String json) {
                    // A malformed body does not throw here. jsonObj stays null and is still passed
                    // to AdResponse.parse, and the success branch runs only if that yields status
                    // 0 with at least one item.
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdResponse adResponse = AdResponse.parse(jsonObj);
                    boolean isError = true;
                    // No branch in this callback changes the code, so every success-path failure
                    // is reported as 60003.
                    int errorCode = 60003;
                    if (null != adResponse && adResponse.statusCode == 0) {//success
                        List<AdResponse.AdItem> adDataItems = adResponse.adList;
                        if (null != adDataItems && adDataItems.size() > 0) {
                            List<LiquidFeedAd> list = new ArrayList<>();
                            for (AdResponse.AdItem adDataItem : adDataItems) {
                                setExtraInfo(adDataItem, slot, config, isPlugin, 0,dsp);
                                list.add(new FeedAdImpl(adDataItem));
                                // SDK-source items are passed to the listener but are not counted
                                // as fills.
                                if (!AdUtils.isSdkSource(adDataItem)) {
                                    LiquidAdTracker.fill(adDataItem);
                                }
                            }
                            if (listener != null) {
                                listener.onLoad(list);
                            }
                            isError = false;
                        }
                    }
                    if (isError) {
                        TrackerLogger.debug(TAG, "请求Liquid信息流广告报错" + errorCode);
                        LiquidAdTracker.error(slot.getSlotId(), errorCode, "请求Liquid信息流广告报错");
                        if (listener != null) {
                            // The placeholder is a FeedAdImpl around an otherwise empty item. The
                            // error has already been sent to the tracker, so the listener sees a
                            // load while the tracker records a failure.
                            if (forceBackup){
                                List<LiquidFeedAd> list = new ArrayList<>();
                                AdResponse.AdItem adItem = new AdResponse.AdItem();
                                adItem.adSystem = "__sdk__tt";
                                list.add(new FeedAdImpl(adItem));
                                listener.onLoad(list);
                            }else{
                                listener.onError(errorCode, "请求Liquid信息流广告报错");
                            }
                        }
                    }
                }

                @Override
                public void OnFailed(int code, String error) {
                    TrackerLogger.debug(TAG, "请求Liquid信息流广告报错" + code + " : " + error);
                    LiquidAdTracker.error(slot.getSlotId(), code, "请求Liquid信息流广告报错");
                    if (listener != null) {
                        if (forceBackup){
                            List<LiquidFeedAd> list = new ArrayList<>();
                            AdResponse.AdItem adItem = new AdResponse.AdItem();
                            adItem.adSystem = "__sdk__tt";
                            list.add(new FeedAdImpl(adItem));
                            listener.onLoad(list);
                        }else{
                            listener.onError(code, error);
                        }
                    }
                }
            });
        } else {
            listener.onError(-1, "信息流广告配置错误");
        }
    }

    /**
     * 开屏广告请求
     */
    public static void loadSplashAd(LiquidAdSlot slot, AdConfigManager config, LiquidSplashAd.SplashAdListener listener, long timeout) {
        // Splash requests use reqFrom 2 with sound on, and only the first returned item is used.
        // There is no placeholder fallback on this path, so failures always end in onError.
        if (slot != null && config != null) {
            String dsp = checkDSP();
            int isPlugin = (slot.isPlugin() ? 1 : checkProcess(AdTool.getAdTool().getContext()));
            TrackerLogger.debug(TAG, "请求Liquid开屏广告 dsp=" + dsp + " process=" + isPlugin);
            LiquidAdTracker.realSlot(slot);
            Call<ResponseBody> call = createHttpRequest(slot.getSlotId(), 2, false, isPlugin,dsp);
            call.enqueue(new ResponseCallback() {
                @Override
                public void OnSucceed(String json) {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdResponse adResponse = AdResponse.parse(jsonObj);
                    int errorCode = 60003;
                    if (adResponse != null) {
                        if (adResponse.statusCode == 0) {
                            List<AdResponse.AdItem> adDataItems = adResponse.adList;
                            if (null != adDataItems && adDataItems.size() > 0) {
                                AdResponse.AdItem adDataItem = adDataItems.get(0);
                                // The caller's timeout is stored as the item's clickDelayMs before
                                // stamping.
                                adDataItem.clickDelayMs = timeout;
                                setExtraInfo(adDataItem, slot, config, isPlugin, 2,dsp);
                                // Only an item that has materials and is not SDK-sourced becomes a
                                // SplashAdImpl, and only that item is tracked as a fill. An
                                // SDK-source item gets onError(-1) here and then, with the code
                                // cleared below, no second error.
                                if (AdUtils.hasAdMaterials(adDataItem) && !(AdUtils.isSdkSource(adDataItem))) {
                                    TrackerLogger.debug(TAG, "当前数据不为空,且不是占位符:" + (!AdUtils.isSdkSource(adDataItem)));
                                    if (listener != null) {
                                        SplashAdImpl splashAd = new SplashAdImpl(adDataItem);
                                        LiquidAdTracker.fill(adDataItem);
                                        if (listener != null) {
                                            listener.onLoad(splashAd);
                                        }
                                    }
                                } else if (AdUtils.isSdkSource(adDataItem)) {
                                    if (listener != null) {
                                        listener.onError(-1, "Liquid开屏广告不支持占位符逻辑");
                                    }
                                }
                                // An item with materials or an SDK-source item clears the code;
                                // one without materials takes the error report below.
                                if (AdUtils.hasAdMaterials(adDataItem) || AdUtils.isSdkSource(adDataItem)) {
                                    errorCode = 0;
                                }
                            }
                        }
                    }
                    if (errorCode != 0) {
                        TrackerLogger.debug(TAG, "请求Liquid开屏广告报错" + errorCode);
                        LiquidAdTracker.error(slot.getSlotId(), errorCode, "请求Liquid开屏广告报错");
                        if (listener != null) {
                            listener.onError(errorCode, "请求Liquid开屏广告报错");
                        }
                    }
                }

                @Override
                public void OnFailed(int code, String error) {
                    TrackerLogger.debug(TAG, "请求Liquid开屏广告报错" + code + " : " + error);
                    LiquidAdTracker.error(slot.getSlotId(), code, "请求Liquid开屏广告报错");
                    if (listener != null) {
                        listener.onError(code, error);
                    }
                }
            });
        } else {
            listener.onError(-1, "开屏广告配置错误");
        }

    }

    /**
     * 激励视频广告请求
     */
    public static void loadRewardVideoAd(LiquidAdSlot slot,
                                         AdConfigManager config,
                                         LiquidRewardVideoAd.RewardVideoAdListener listener) {
        // Reward-video requests use reqFrom 3 and are muted. Only the first item is used, and it
        // ends one of three ways: SDK-source, download ad, or error 60013.
        if (slot != null && config != null) {
            String dsp = checkDSP();
            int isPlugin = (slot.isPlugin() ? 1 : checkProcess(AdTool.getAdTool().getContext()));
            TrackerLogger.debug(TAG, "请求Liquid激励视频广告 dsp=" + dsp + " process=" + isPlugin);
            LiquidAdTracker.realSlot(slot);
            Call<ResponseBody> call = createHttpRequest(slot.getSlotId(), 3, true, isPlugin,dsp);
            call.enqueue(new ResponseCallback() {
                @Override
                public void OnSucceed(String json) {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdResponse adResponse = AdResponse.parse(jsonObj);
                    int errorCode = 60003;
                    if (adResponse != null) {
                        if (adResponse.statusCode == 0) {
                            List<AdResponse.AdItem> adDataItems = adResponse.adList;
                            if (null != adDataItems && adDataItems.size() > 0) {
                                TrackerLogger.debug(TAG, "Bid message :" + adDataItems.toString());
                                AdResponse.AdItem adDataItem = adDataItems.get(0);

                                // Copies the slot orientation into showType before stamping.
                                adDataItem.showType = slot.getOrientation();
                                setExtraInfo(adDataItem, slot, config, isPlugin, 3,dsp);
                                TrackerLogger.debug(TAG, "adDataItem message :" + adDataItem.toString());
                                // An SDK-source item is returned without caching, fill tracking or
                                // video pre-caching, so a later useRewardVideoAd lookup by its
                                // uuid finds nothing placed there by this path.
                                if (AdUtils.isSdkSource(adDataItem)) {
                                    TrackerLogger.debug(TAG, "is use ask");
                                    if (listener != null) {
                                        RewardVideoAd2 videoAd = new RewardVideoAd2();
                                        videoAd.adItem = adDataItem;
                                        listener.onLoad(videoAd);
                                    }
                                    errorCode = 0;
                                } else if (AdUtils.isDownloadAd(adDataItem)) {
                                    RewardVideoAd2 videoAd = new RewardVideoAd2();
                                    videoAd.adItem = adDataItem;
                                    // Static maps are per process, so with multi-process support
                                    // the ad is serialized into a Bundle and handed to the content
                                    // provider at getProviderUri. The cache then sits in the
                                    // provider's process, and without this a display activity in
                                    // another process would not find the ad.
                                    if (AdTool.getAdTool().supportMultiProcess()) {//多进程数据共享
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("ad", videoAd);
                                        AdxContentProvider.callProvider(AdTool.getAdTool().getContext().getContentResolver(),
                                                Uri.parse(AdxHelper.getProviderUri(AdTool.getAdTool().getContext())), "method_cache_reward_video_ad", bundle);
                                    } else {
                                        AdxHelper.cacheRewardVideoAd(videoAd);
                                    }
                                    LiquidAdTracker.fill(adDataItem);
                                    if (listener != null) {
                                        listener.onLoad(videoAd);
                                    }
                                    // Pre-caching starts after onLoad, in the background, keyed by
                                    // the video url of the first asset.
                                    File cacheDir = new File(AdTool.getAdTool().getContext().getCacheDir(), "video_cache");
                                    VideoCacheUtil.cacheVideoAsync(cacheDir, adDataItem.nativeAd.assets.get(0).videoUrl);
                                    errorCode = 0;
                                } else {
                                    // An item that is neither SDK-source nor a download ad ends
                                    // here, and without forceBackup it reaches the listener as
                                    // this code.
                                    errorCode = 60013;
                                }
                            }
                        }
                    }
                    if (errorCode != 0) {
                        TrackerLogger.debug(TAG, "请求Liquid激励视频广告报错" + errorCode);
                        LiquidAdTracker.error(slot.getSlotId(), errorCode, "请求Liquid激励视频广告报错");
                        if (listener != null) {
                            // The placeholder reward ad is delivered without being cached or
                            // tracked as a fill.
                            if (forceBackup){
                                RewardVideoAd2 videoAd = new RewardVideoAd2();
                                AdResponse.AdItem adItem = new AdResponse.AdItem();
                                adItem.adSystem = "__sdk__tt";
                                videoAd.adItem = adItem;
                                listener.onLoad(videoAd);
                            }else{
                                listener.onError(errorCode, "请求Liquid激励视频广告报错");
                            }
                        }
                    }
                }

                @Override
                public void OnFailed(int code, String error) {
                    TrackerLogger.debug(TAG, "请求Liquid激励视频广告报错" + code + " : " + error);
                    LiquidAdTracker.error(slot.getSlotId(), code, "请求Liquid激励视频广告报错");
                    if (listener != null) {
                        if (forceBackup){
                            RewardVideoAd2 videoAd = new RewardVideoAd2();
                            AdResponse.AdItem adItem = new AdResponse.AdItem();
                            adItem.adSystem = "__sdk__tt";
                            videoAd.adItem = adItem;
                            listener.onLoad(videoAd);
                        }else{
                            listener.onError(code, error);
                        }
                    }
                }
            });
        } else {
            listener.onError(-1, "激励视频广告配置错误");
        }
    }

    /**
     * H5广告请求，dsp取自广告位来源
     */
    public static void loadH5Ad(LiquidAdSlot slot, AdConfigManager config, LiquidRewardVideoAd.RewardVideoAdListener listener) {
        // Unlike the other loads, dsp comes from the slot's source instead of the stack check, and
        // the request goes through the H5 builder with reqFrom 3, muted.
        if (slot != null && config != null) {
            String dsp = slot.getSource();
            int isPlugin = (slot.isPlugin() ? 1 : checkProcess(AdTool.getAdTool().getContext()));
            TrackerLogger.debug(TAG, "请求Liquid H5广告 dsp=" + dsp + " process=" + isPlugin);
            LiquidAdTracker.realSlot(slot);
            Call<ResponseBody> call = createH5HttpRequest(slot.getSlotId(), 3, true, isPlugin,dsp);
            call.enqueue(new ResponseCallback() {
                @Override
                public void OnSucceed(String json) {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdResponse adResponse  = AdResponse.parse(jsonObj);
                    int errorCode = 60003;
                    if (adResponse != null) {
                        if (adResponse.statusCode == 0) {
                            List<AdResponse.AdItem> adDataItems  = adResponse.adList;
                            if (null != adDataItems && adDataItems.size() > 0) {
                                // Any non-empty list counts as success, with no material or
                                // source-type check. Only the first item is used.
                                errorCode = 0;
                                TrackerLogger.debug(TAG, "Bid message :" + adDataItems.toString());
                                AdResponse.AdItem adDataItem = adDataItems.get(0);

                                adDataItem.showType = slot.getOrientation();
                                setExtraInfo(adDataItem, slot, config, isPlugin, 3,dsp);
                                TrackerLogger.debug(TAG, "adDataItem message :" + adDataItem.toString());
                                RewardVideoAd2 videoAd = new RewardVideoAd2();
                                videoAd.adItem = adDataItem;
                                // Always cached in this process's map, with no content-provider
                                // path, so only an activity in the same process can take it out.
                                AdxHelper.cacheRewardVideoAd(videoAd);
                                if (listener != null) {
                                    listener.onLoad(videoAd);
                                }
                            }
                        }
                    }
                    // The H5 path reports neither fill nor error to the tracker and has no
                    // placeholder fallback.
                    if (errorCode != 0) {
                        TrackerLogger.debug(TAG, "请求Liquid H5广告报错" + errorCode);
                        if (listener != null) {
                            listener.onError(errorCode, "请求Liquid H5广告报错");
                        }
                    }
                }

                @Override
                public void OnFailed(int code, String error) {
                    TrackerLogger.debug(TAG, "请求Liquid H5广告报错" + code + " : " + error);
                    if (listener != null) {
                        listener.onError(code, error);
                    }
                }
            });
        } else {
            listener.onError(-1, "H5广告配置错误");
        }
    }

    /**
     * 视频流广告请求
     */
    public static void loadDrawVideoAd(LiquidAdSlot slot, AdConfigManager config, LiquidDrawVideoAd.DrawVideoAdListener listener) {
        // Same flow as the feed load but with reqFrom 3 and muted, and items that have materials
        // also start video pre-caching.
        if (slot != null && config != null) {
            String dsp = checkDSP();
            int isPlugin = (slot.isPlugin() ? 1 : checkProcess(AdTool.getAdTool().getContext()));
            TrackerLogger.debug(TAG, "请求Liquid视频流广告 dsp=" + dsp + " process=" + isPlugin);
            LiquidAdTracker.realSlot(slot);
            Call<ResponseBody> call = createHttpRequest(slot.getSlotId(), 3, true, isPlugin,dsp);
            call.enqueue(new ResponseCallback() {
                @Override
                public void OnSucceed(String json) {
                    // The whole success path is inside one try. A parse or runtime failure takes
                    // the failure path with code 60003.
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        AdResponse adResponse  = AdResponse.parse(jsonObj);
                        boolean isError = true;
                        int errorCode = 60003;
                        if (null != adResponse && adResponse.statusCode == 0) {//success
                            List<AdResponse.AdItem> adDataItems = adResponse.adList;
                            if (null != adDataItems && adDataItems.size() > 0) {
                                List<LiquidDrawVideoAd> list = new ArrayList<>();
                                for (AdResponse.AdItem adDataItem : adDataItems) {
                                    setExtraInfo(adDataItem, slot, config, isPlugin, 3,dsp);
                                    list.add(new DrawAdImpl(adDataItem));
                                    if (!AdUtils.isSdkSource(adDataItem)) {
                                        LiquidAdTracker.fill(adDataItem);
                                    }
                                    // Only items that have materials are pre-cached, each from its
                                    // first asset's video url.
                                    if (AdUtils.hasAdMaterials(adDataItem)) {
                                        File cacheDir = new File(AdTool.getAdTool().getContext().getCacheDir(), "video_cache");
                                        VideoCacheUtil.cacheVideoAsync(cacheDir, adDataItem.nativeAd.assets.get(0).videoUrl);
                                    }
                                }
                                if (listener != null) {
                                    listener.onLoad(list);
                                }
                                isError = false;
                            }
                        }
                        if (isError) {
                            TrackerLogger.debug(TAG, "请求Liquid视频流广告报错60003");
                            LiquidAdTracker.error(slot.getSlotId(), errorCode, "请求Liquid视频流广告报错");
                            if (listener != null) {
                                if (forceBackup){
                                    List<LiquidDrawVideoAd> list = new ArrayList<>();
                                    AdResponse.AdItem adItem = new AdResponse.AdItem();
                                    adItem.adSystem = "__sdk__tt";
                                    list.add(new DrawAdImpl(adItem));
                                    listener.onLoad(list);
                                }else{
                                    listener.onError(errorCode, "请求Liquid视频流广告报错");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        OnFailed(60003, "请求Liquid视频流广告报错");
                    }
                }

                @Override
                public void OnFailed(int code, String error) {
                    TrackerLogger.debug(TAG, "请求Liquid视频流广告报错" + code + " : " + error);
                    LiquidAdTracker.error(slot.getSlotId(), code, "请求Liquid视频流广告报错");
                    if (listener != null) {
                        if (forceBackup){
                            List<LiquidDrawVideoAd> list = new ArrayList<>();
                            AdResponse.AdItem adItem = new AdResponse.AdItem();
                            adItem.adSystem = "__sdk__tt";
                            list.add(new DrawAdImpl(adItem));
                            listener.onLoad(list);
                        }else{
                            listener.onError(code, "请求Liquid视频流广告报错");
                        }
                    }
                }
            });
        } else {
            listener.onError(-1, "视频流广告配置错误");
        }

    }

    /**
     * Copies request context onto the item for later tracking: timestamp gets the slot id,
     * priority the process flag, weight the reqFrom, templateId the user id, channel the dsp,
     * sourceTag the app info, placement the web info, and pageUrl the config key.
     */
    private static void setExtraInfo(AdResponse.AdItem adDataItem, LiquidAdSlot slot,
                                     AdConfigManager config, int isPlugin, int reqFrom,String dsp) {
        adDataItem.timestamp = slot.getSlotId();
        adDataItem.priority = isPlugin;
        adDataItem.weight = reqFrom;
        adDataItem.templateId = slot.getUserId();
        adDataItem.channel = dsp;
        adDataItem.sourceTag = slot.getAppInfo();
        adDataItem.placement = slot.getWebInfo();
        // Stays false unless the adSetting, adConfig and base setting chain is fully present, then
        // takes the base setting's read-time flag.
        adDataItem.enabled = (config.adSetting != null && config.adSetting.adConfig != null && config.adSetting.adConfig.getBaseSetting() != null)
                ? config.adSetting.adConfig.getBaseSetting().isAdShowReadTime() : false;
        adDataItem.pageUrl = config.getConfigKey();
        long slotId = slot.getSlotId();
        // Default of 5000 used when no slot config matches. The loop takes the first config whose
        // sid equals the slot id. Example: configs with sid 7/3000 and sid 9/8000 give 8000 for
        // slot 9 and 5000 for slot 4.
        long expireTime = 5000;
        if (config.adSetting != null && config.adSetting.adConfig != null && config.adSetting.adConfig.getAdSpaceConfig() != null) {
            List<AdSetting.AdConfig2.AdSpaceConfig.SlotConfig> slotConfigs = config.adSetting.adConfig.getAdSpaceConfig().getSlots();
            if (slotConfigs != null) {
                for (int i = 0; i < slotConfigs.size(); i++) {
                    AdSetting.AdConfig2.AdSpaceConfig.SlotConfig slotConfig = slotConfigs.get(i);
                    if (slotConfig != null && slotConfig.getSid().longValue() == slotId) {
                        expireTime = slotConfig.getExpireTime();
                        break;
                    }
                }
            }
        }
        adDataItem.expireTime = expireTime;
        // extraUrls gets the ad-space full-screen SDK list, or null when the ad-space config is
        // missing.
        if (config.adSetting != null && config.adSetting.adConfig != null && config.adSetting.adConfig.getAdSpaceConfig() != null) {
            adDataItem.extraUrls = config.adSetting.adConfig.getAdSpaceConfig().getFullScreenSdks();
        } else {
            adDataItem.extraUrls = null;
        }
    }

    /**
     * Removing the entry means one registration produces at most one install report and launch.
     * Unregistered packages are ignored.
     */
    public static void installFinish(Context context, String packageName) {
        if (installedApks != null && installedApks.size() > 0) {
            AdResponse.AdItem adItem = installedApks.remove(packageName);
            if (adItem != null) {
                TrackerLogger.debug(TAG, "开始上报自售广告安装埋点");
                // The launch step is skipped for silent items; the install is still reported.
                boolean isSilent = adItem.silent;
                LiquidAdTracker.installed(adItem, true);
                if (!isSilent) {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        // setFlags replaces any flags on the launch intent. NEW_TASK is needed
                        // because the given context may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityFromContext(context, intent);
                    }
                }
            }
        }
    }

    /**
     * Empty package names and null items are ignored. Registering a package again replaces the
     * earlier item.
     */
    public static void registerInstallingApp(String pkgName, AdResponse.AdItem adDataItem) {
        if (!TextUtils.isEmpty(pkgName) && adDataItem != null) {
            if (installedApks == null) {
                installedApks = new WeakHashMap<>();
            }
            TrackerLogger.debug(TAG, "添加进安装监听队列 " + pkgName);
            installedApks.put(pkgName, adDataItem);
        }
    }

    /**
     * H5 type takes precedence over orientation. Otherwise landscape orientation picks the
     * landscape player and any other value the portrait one. The cache index goes in as the
     * AD_CACHE_INDEX extra, which is the key useRewardVideoAd expects.
     */
    public static void showRewardVideoAd(Activity context, String type, int orientation, String cacheIndex) {
        Intent intent;
        if (LiquidAdConstant.ADX_H5.equals(type)) {
            intent = new Intent(context, H5InteractiveAdActivity.class);
        } else if (orientation == LiquidAdConstant.LANDSCAPE) {
            intent = new Intent(context, RewardVideoLandscapeActivity.class);
        } else {
            intent = new Intent(context, RewardVideoActivity.class);
        }
        intent.putExtra(AD_CACHE_INDEX, cacheIndex);
        startActivityFromActivity(context, intent);
    }

    /**
     * One-shot lookup: the entry is removed, so a second call with the same index returns null. It
     * also returns null when nothing has been cached yet in this process.
     */
    public static RewardVideoAd2 useRewardVideoAd(String cacheIndex) {
        RewardVideoAd2 rewardVideoAd2 = null;
        if (cacheRewardAds != null) {
            rewardVideoAd2 = cacheRewardAds.remove(cacheIndex);
        }
        return rewardVideoAd2;
    }

    /**
     * The map is created even when ad is null; a null ad just adds nothing. An ad with a uuid
     * already present replaces the earlier one.
     */
    public static void cacheRewardVideoAd(RewardVideoAd2 ad) {
        if (cacheRewardAds == null) {
            cacheRewardAds = new ConcurrentHashMap<>();
        }
        if (ad != null) {
            cacheRewardAds.put(ad.getUuid(), ad);
        }
    }

    /**
     * Sends isT plus the VPN, USB-debug and Wi-Fi-proxy checks as "1"/"0", and the device status
     * string. Tracker config states are 0 at start, 1 once the response is readable, 2 for parse
     * errors or an empty slot list, and -1 for transport failure.
     */
    public static void loadAdConfig(final ConfigBack configBack, boolean isT, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("isT", String.valueOf(isT));
        params.put("np",AdxCheatingCheckUtils.isDeviceInVPN()?"1":"0");
        params.put("bs",AdxCheatingCheckUtils.isOpenedUSBDebug(AdTool.getAdTool().getContext())?"1":"0");
        params.put("rp",AdxCheatingCheckUtils.isWifiProxy(AdTool.getAdTool().getContext())?"1":"0");
        params.put("ds",AdxCheatingCheckUtils.getDeviceStatus(AdTool.getAdTool().getContext()));
        LiquidAdTracker.config(0, "");
        Call<ResponseBody> call = AdApiClient.InstanceHolder.instance.adApi.getAdConfig(url, params);
        call.enqueue(new ResponseCallback() {
            @Override
            public void OnSucceed(String result) {
                if (AdTool.getAdTool().isDebug()) {
                    Toast.makeText(AdTool.getAdTool().getContext(), "config 接口请求成功", Toast.LENGTH_LONG).show();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The raw body is stored before decryption, so when ecp is 1 the saved
                    // "ad_config" value holds the encrypted data.
                    SpHelper.setString(AdTool.getAdTool().getContext(), "ad_config", result);
                    int ecp = jsonObject.optInt("ecp");
                    // With ecp 1 the "data" string is decrypted with AesParser and rebuilt as a
                    // plain object with the original code, the parsed data and ecp 0. Everything
                    // after this then reads one shape.
                    if (ecp == 1) {
                        JSONObject plainJson = new JSONObject();
                        String data = jsonObject.optString("data");
                        String decryptData = AesParser.decrypt(data);
                        JSONObject dataJson = new JSONObject(decryptData);
                        plainJson.put("code", jsonObject.optInt("code"));
                        plainJson.put("data", dataJson);
                        plainJson.put("ecp", 0);
                        result = plainJson.toString();
                        TrackerLogger.error(TAG, "初始化config接口请求成功, result = " + result);
                    }
                    LiquidAdTracker.config(1, result);
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    // Only code 1 with a data object goes on. Other codes end silently, with
                    // tracker state 1 and no callback.
                    if (code == 1) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONObject asDesc = data.optJSONObject("as");
                            JSONArray slotIds = asDesc.optJSONArray("sl");
                            JSONArray appIds = asDesc.optJSONArray("aids");
                            if (appIds != null && appIds.length() > 0) {
                                // The instance is obtained with the context before the static
                                // putString call.
                                PrefsStore.getInstance(AdTool.getAdTool().getContext());
                                String value = appIds.toString();
                                PrefsStore.putString("liquid_ad_app_id_config", value);
                            }
                            // The manager update and configBack.onSuccess happen only when
                            // data.as.sl is non-empty. An empty or missing slot list is tracked as
                            // state 2 and the callback is not called.
                            if (slotIds != null && slotIds.length() > 0) {
                                AdxManager.get().updateConfig(result);
                                if (null != configBack) {
                                    configBack.onSuccess();
                                }
                            } else {
                                LiquidAdTracker.config(2, result);
                            }
                        }
                    }
                } catch (Exception e) {
                    LiquidAdTracker.config(2, result);
                }
            }

            @Override
            public void OnFailed(int code, String error) {
                LiquidAdTracker.config(-1, error);
                TrackerLogger.error(TAG, "初始化config接口请求失败,code = " + code + " , result = " + error);
                if (AdTool.getAdTool().isDebug()) {
                    Toast.makeText(AdTool.getAdTool().getContext(), "config 接口请求失败", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    public static void loadFBConfig(boolean isT, String url) {
        if (isShowFb) {
            return;
        }

        // Skips without a request while the count is between 0 and the gap. Each skip still raises
        // the count, so the gap is measured in calls.
        if(fbReqCount < fbMinReqGapCount && fbReqCount >=0){//大于等于0时就开始计数计算
            fbReqCount++;
            return;
        }

        // The count is raised before the response arrives, so requests made before any response
        // come back face a gap of 0.
        fbReqCount++;

        HashMap<String, String> params = new HashMap<>();
        params.put("isT", String.valueOf(isT));
        params.put("np",AdxCheatingCheckUtils.isDeviceInVPN()?"1":"0");
        params.put("bs",AdxCheatingCheckUtils.isOpenedUSBDebug(AdTool.getAdTool().getContext())?"1":"0");
        params.put("rp",AdxCheatingCheckUtils.isWifiProxy(AdTool.getAdTool().getContext())?"1":"0");
        params.put("ds",AdxCheatingCheckUtils.getDeviceStatus(AdTool.getAdTool().getContext()));
        LiquidAdTracker.fbConfig(0, "");

        // Creating a Retrofit call does not send it. With isT the test call replaces the
        // production one and only the replacement is enqueued.
        Call<ResponseBody> call = AdApiClient.InstanceHolder.instance.adApi.getFBConfig(url, params);
        if(isT) {
            call = AdApiClient.InstanceHolder.instance.adApi.getFBConfigTest(params);
        }
        call.enqueue(new ResponseCallback() {
            @Override
            public void OnSucceed(String result) {
                TrackerLogger.error(TAG, "初始化fbconfig接口请求成功, result = " + result);
                if (AdTool.getAdTool().isDebug()) {
                    Toast.makeText(AdTool.getAdTool().getContext(), "fbconfig 接口请求成功", Toast.LENGTH_LONG).show();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Unlike loadAdConfig there is no ecp check: "data" is always passed to
                    // AesParser.decrypt.
                    String encryptedData = jsonObject.optString("data");
                    String dataStr = AesParser.decrypt(encryptedData);
                    LiquidAdTracker.fbConfig(1, dataStr);
                    TrackerLogger.error(TAG, "初始化fbconfig接口请求成功, dataStr2 = " + dataStr);

                    JSONObject json = new JSONObject(dataStr);

                    // Missing fields read as 0 and false, which leaves no gap and keeps requests
                    // going.
                    fbMinReqGapCount = json.optInt("fb_ad_limit");
                    isShowFb = json.optBoolean("fb_flag");

                    TrackerLogger.error(TAG, "初始化fbconfig接口请求成功, dataStr = " + dataStr);

                    // Saved as the text "true" or "false". A failure above leaves the counters,
                    // flag and saved value unchanged and is tracked as state 2 with the raw body.
                    SpHelper.setString(AdTool.getAdTool().getContext(), "fb_config", isShowFb + "");
                } catch (Exception e) {
                    TrackerLogger.error(TAG, "解析fbconfig接口失败, dataStr = " + e.getMessage());
                    LiquidAdTracker.fbConfig(2, result);
                }
            }

            @Override
            public void OnFailed(int code, String error) {
                LiquidAdTracker.fbConfig(-1, error);
                TrackerLogger.error(TAG, "初始化fb config接口请求失败,code = " + code + " , result = " + error);
                if (AdTool.getAdTool().isDebug()) {
                    Toast.makeText(AdTool.getAdTool().getContext(), "config 接口请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 请求key行为策略接口
     *
     * @param isTest 是否是测试环境 true 是 false 否
     */
    public static void loadKeyBehaviorConfig(boolean isTest, KeyBehaviorCallback keyBehaviorCallback) {
        // Sends only the is_test flag. Parsing and delivery of the result are left to
        // ConfigResponseCallback, built around the caller's callback.
        HashMap<String, String> params = new HashMap<>();
        params.put("is_test", String.valueOf(isTest));
        Call<ResponseBody> call = AdApiClient.InstanceHolder.instance.adApi.getKeyBehaviorConfig(params);
        call.enqueue(new ConfigResponseCallback(keyBehaviorCallback));
    }

    /**
     * Builds the content authority from the package name followed by ".AdxContentProvider",
     * matching the provider the reward-video load calls. A null context yields an empty string.
     */
    public static String getProviderUri(final Context context) {
        if (context != null) {
            return String.format("content://%1$s.AdxContentProvider", context.getPackageName());
        } else {
            return "";
        }
    }

    /**
     * Writes a fixed line through the imported Logger before starting; a null intent is logged and
     * then ignored. showRewardVideoAd uses this variant.
     */
    public static void startActivityFromActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same as the Activity variant but for a plain Context. installFinish uses it, which is why
     * its intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startActivityFromContext(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Called only by loadAdConfig, after a code-1 response with a non-empty slot list has been
     * applied. No failure path calls it.
     */
    public interface ConfigBack {
        void onSuccess();
    }
}
