/*
 * Each public method builds a fresh string map and sends one named event, synchronously, to every
 * registered engine. Ad-level events start from adParams and add one key where the event needs it:
 * status for installs, position for clicks. Config, slot, error, account and page-time events fill
 * their values directly instead. With no engine registered nothing is sent, and a null value is
 * passed on in the map as null.
 */
package com.ixnovio.adx.sdk.tracker;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidAdSlot;
import com.ixnovio.adx.sdk.model.AdResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the ADX ad events and sends them through ReportHandler.onEvent. The per-ad values come
 * from the fields AdxHelper.setExtraInfo fills: timestamp is the slot id, priority the process
 * flag, weight the reqFrom code, channel the dsp, sourceTag the app info and placement the web
 * info.
 */
public class LiquidAdTracker {

    /**
     * A null item gives an empty map, so the event still goes out, only without ad values. Numbers
     * are turned into decimal text with String.valueOf.
     */
    private static Map<String, String> adParams(AdResponse.AdItem item) {
        Map<String, String> params = new HashMap<>();
        if (item != null) {
            params.put(ReportConstants.SLOT_ID, String.valueOf(item.timestamp));
            params.put(ReportConstants.IS_PLUGIN, String.valueOf(item.priority));
            // Keyed by AdxHelper.KEY_REQ_FROM rather than by a ReportConstants name.
            params.put(AdxHelper.KEY_REQ_FROM, String.valueOf(item.weight));
            params.put(ReportConstants.DSP, item.channel);
            params.put(ReportConstants.APP_INFO, item.sourceTag);
            params.put(ReportConstants.WEB_INFO, item.placement);
            params.put(ReportConstants.UUID, item.uuid);
            params.put(ReportConstants.ADX_SOURCE, item.adSystem);
        }
        return params;
    }

    /**
     * status: 0 request sent, 1 body received, 2 content unusable, -1 network failure.
     */
    public static void config(int status, String body) {
        Map<String, String> params = new HashMap<>();
        params.put(ReportConstants.EVENT_KEY_STATUS, String.valueOf(status));
        params.put(ReportConstants.CONFIG, body);
        ReportHandler.onEvent(ReportConstants.AD_CONFIG, params);
    }

    /**
     * Same status codes as config.
     */
    public static void fbConfig(int status, String body) {
        Map<String, String> params = new HashMap<>();
        params.put(ReportConstants.EVENT_KEY_STATUS, String.valueOf(status));
        params.put(ReportConstants.PAYLOAD, body);
        ReportHandler.onEvent(ReportConstants.FB_CONFIG, params);
    }

    public static void realSlot(LiquidAdSlot slot) {
        Map<String, String> params = new HashMap<>();
        params.put(ReportConstants.SLOT_ID, String.valueOf(slot.getSlotId()));
        // Sent as "1" or "0" here, not "true" or "false".
        params.put(ReportConstants.IS_PLUGIN, slot.isPlugin() ? "1" : "0");
        params.put(ReportConstants.SOURCE, slot.getSource());
        params.put(ReportConstants.APP_INFO, slot.getAppInfo());
        params.put(ReportConstants.WEB_INFO, slot.getWebInfo());
        ReportHandler.onEvent(ReportConstants.AD_REAL_SLOT, params);
    }

    public static void fill(AdResponse.AdItem item) {
        ReportHandler.onEvent(ReportConstants.AD_FILL, adParams(item));
    }

    /**
     * Takes only the slot id, since an error comes with no ad item.
     */
    public static void error(long slotId, int code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put(ReportConstants.SLOT_ID, String.valueOf(slotId));
        params.put(ReportConstants.ERROR_CODE, String.valueOf(code));
        params.put(ReportConstants.ERROR_MESSAGE, msg);
        ReportHandler.onEvent(ReportConstants.AD_ERROR, params);
    }

    public static void installed(AdResponse.AdItem item, boolean success) {
        Map<String, String> params = adParams(item);
        // Sent as "true" or "false".
        params.put(ReportConstants.EVENT_KEY_STATUS, String.valueOf(success));
        ReportHandler.onEvent(ReportConstants.AD_INSTALLED, params);
    }

    public static void show(AdResponse.AdItem item) {
        ReportHandler.onEvent(ReportConstants.AD_SHOW, adParams(item));
    }

    /**
     * position: where the ad was clicked (0 bottom button, 1 cover).
     */
    public static void click(AdResponse.AdItem item, int position) {
        Map<String, String> params = adParams(item);
        // Added on top of the ad's values from adParams, so each click event carries both.
        params.put(ReportConstants.CLICK_TYPE, String.valueOf(position));
        ReportHandler.onEvent(ReportConstants.AD_CLICK, params);
    }

    public static void close(AdResponse.AdItem item) {
        ReportHandler.onEvent(ReportConstants.AD_CLOSE, adParams(item));
    }

    public static void reward(AdResponse.AdItem item) {
        ReportHandler.onEvent(ReportConstants.AD_REWARD, adParams(item));
    }

    public static void complete(AdResponse.AdItem item) {
        ReportHandler.onEvent(ReportConstants.AD_COMPLETE, adParams(item));
    }

    public static void h5PageFinished(AdResponse.AdItem item) {
        ReportHandler.onEvent(ReportConstants.H5_PAGE_FINISHED, adParams(item));
    }

    /**
     * userInfo is the raw string the app passed to setUserInfo.
     */
    public static void onUserAccountEvent(String userInfo) {
        Map<String, String> params = new HashMap<>();
        // Passed on unchanged, so the whole user info string reaches every engine.
        params.put(ReportConstants.PAYLOAD, userInfo);
        ReportHandler.onEvent(ReportConstants.AD_ACCOUNT, params);
    }

    public static void onPageTimeEvent(long stayTime) {
        Map<String, String> params = new HashMap<>();
        params.put(ReportConstants.EVENT_KEY_STAY_TIME, String.valueOf(stayTime));
        ReportHandler.onEvent(ReportConstants.AD_PAGE_TIME, params);
    }
}
