/*
 * Turns ad lifecycle events (slot requests, fills, impressions, clicks, errors, bidding results)
 * into string-keyed maps and sends each to ReportHandler.onEvent under a fixed or caller-given
 * event name. Most per-ad events share buildAdParams, which flattens an AdInfo, while slot-level
 * events read UnionAdSlot getters directly. cacheSlot and reportUnionSlots share
 * AdManager.slotCache: cacheSlot collects slots per slot id, and reportUnionSlots later sends one
 * aggregated event per id and empties those lists. reportImpress also records the last impression
 * time per source and updates AdManager counters.
 */
package com.ixnovio.union.sdk.report;

import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.ixnovio.adx.sdk.SpHelper;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.BidInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static-only helper; every method builds a new map per call, so no parameter map is shared
 * between events.
 */
public final class AdEventReporter {

    /**
     * Flattens an AdInfo into the common parameter map. With null input it returns an empty
     * mutable map, which the error and init reports use as a base before adding their own keys.
     * Fields joined with + "" become text (a null reference becomes "null"), while the rest are
     * put as they are and may be null values.
     */
    public static Map<String, String> buildAdParams(final AdInfo adInfo) {
        final Map<String, String> params = new HashMap<>();
        if (adInfo != null) {
            // Report keys often differ from field names (ecpm carries ctr, cpm carries rate,
            // wf_switch carries bidFloor); the key is what the receiver sees, so changing a key
            // changes the reported schema.
            params.put("slot_id", adInfo.slotId + "");
            params.put("source", adInfo.source);
            params.put("dsp", adInfo.dsp);
            params.put("uuid", adInfo.uuid);
            params.put("placement_id", adInfo.unitId);
            params.put("rep_time", adInfo.expireTime + "");
            params.put("rt_cn", adInfo.priority + "");
            params.put("unitId", adInfo.adLabel);
            params.put("scene", adInfo.sourceType + "");
            params.put("origin", adInfo.origin + "");
            params.put("is_force", adInfo.isClickable + "");
            params.put("app_info", adInfo.appInfo);
            params.put("web_info", adInfo.webInfo);
            params.put("download_pkg_name", adInfo.packageName);
            params.put("download_app_name", adInfo.appName);
            params.put("link", adInfo.link);
            params.put("title", adInfo.title);
            params.put("is_app", adInfo.isApp + "");
            params.put("video_duration", adInfo.videoDuration + "");
            params.put("img", adInfo.img);
            params.put("video", adInfo.video);
            params.put("type", adInfo.adFormat + "");
            params.put("ecpm", adInfo.ctr + "");
            params.put("ecpm_level", adInfo.adSize);
            params.put("payload", adInfo.adTag);
            params.put("wf_sort", adInfo.rank);
            params.put("wf_switch", adInfo.bidFloor);
            // When isSkippable is true, cpm is always "1" and rate is not sent; otherwise cpm is
            // rate as text, e.g. a rate of 2.5 gives "2.5".
            if (adInfo.isSkippable){
                params.put("cpm", adInfo.isSkippable ? "1" : "");
            }else {
                params.put("cpm", adInfo.rate + "");
            }
            params.put("cache_time", adInfo.bidPrice);
            params.put("source_id", adInfo.placement);
            params.put("pre_reve", adInfo.latency + "");
            params.put("rty_cn", adInfo.adWidth + "");
            params.put("test_name", adInfo.adDescription);
            params.put("ad_cache_num", adInfo.adHeight + "");
            // The placement is repeated under a source-specific key only for the sources "mx" and
            // "tpo", compared without case; any other source gets only source_id.
            if ("mx".equalsIgnoreCase(adInfo.source)) {
                params.put("mx_source", adInfo.placement);
            } else if ("tpo".equalsIgnoreCase(adInfo.source)) {
                params.put("tpo_source", adInfo.placement);
            }
            params.put("request_id", adInfo.requestId);
            params.put("tag_id", adInfo.tagId);
        }
        return params;
    }

    /**
     * Reports the actual slot request with its waterfall fields; unlike reportSlotWithPayload it
     * includes rty_cn and is never suppressed by it. A null slot sends nothing.
     */
    public static void reportRealSlot(final UnionAdSlot slot, final String source) {
        if (slot != null) {
            Map<String, String> params = new HashMap<>();
            params.put("slot_id", slot.getSlotId() + "");
            params.put("placement_id", slot.getUnitId());
            params.put("unitId", slot.getUnitId());
            params.put("user_id", slot.getUserId());
            params.put("ad_count", slot.getAdCount() + "");
            params.put("source", source);
            params.put("cpm", slot.getCpm() + "");
            params.put("wf_switch", slot.getWf_switch());
            params.put("wf_sort", slot.getWf_sort());
            params.put("rty_cn", slot.getRty_cn() + "");
            ReportHandler.onEvent("ad_real_slot", params);
        }
    }

    public static void reportSlot(final UnionAdSlot slot, final String source) {
        if (slot != null) {
            reportSlotWithPayload(slot, source, "");
        }
    }

    /**
     * Skips the event entirely when getRty_cn() is 1; every other value, including 0, is reported.
     * Called through reportSlot, the payload is always the empty string.
     */
    private static void reportSlotWithPayload(final UnionAdSlot slot, final String source, final String payload) {
        if (slot != null) {
            if (slot.getRty_cn() == 1) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("slot_id", slot.getSlotId() + "");
            params.put("placement_id", slot.getUnitId());
            params.put("unitId", slot.getUnitId());
            params.put("user_id", slot.getUserId());
            params.put("ad_count", slot.getAdCount() + "");
            params.put("source", source);
            params.put("payload", payload);
            params.put("wf_switch", slot.getWf_switch());
            params.put("wf_sort", slot.getWf_sort());
            params.put("cpm", slot.getCpm() + "");
            ReportHandler.onEvent("ad_slot", params);
        }
    }

    /**
     * Delegates with an empty payload; there is no null guard, so the event is always sent.
     */
    public static void reportError(final long slotId, final String source, final int code, final String message) {
        reportErrorWithPayload(slotId, source, code, message, "");
    }

    /**
     * Reports a slot failure with the fixed error code 60007. A null slot still sends the event,
     * just without slot_id, unitId and cpm.
     */
    public static void reportSlotError(final UnionAdSlot slot, final String source, String message) {
        Map<String, String> params = buildAdParams(null);
        if (slot != null) {
            params.put("slot_id", slot.getSlotId() + "");
            params.put("unitId", slot.getUnitId());
        }
        params.put("source", source);
        params.put("error_code", 60007 + "");
        params.put("error_message", message);
        if (slot != null) {
            params.put("cpm", slot.getCpm() + "");
        }
        ReportHandler.onEvent("ad_error", params);
    }

    public static void reportErrorWithPayload(final long slotId, final String source, final int code,
                                              final String message, final String payload) {
        Map<String, String> params = buildAdParams(null);
        // slot_id is the raw number as text, e.g. 123 becomes "123".
        params.put("slot_id", slotId + "");
        params.put("source", source);
        params.put("error_code", code + "");
        params.put("error_message", message);
        params.put("payload", payload);
        ReportHandler.onEvent("ad_error", params);
    }

    /**
     * This and the following single-line reports differ only in event name; a null adInfo still
     * sends the event with an empty map.
     */
    public static void reportReward(final AdInfo adInfo) {
        ReportHandler.onEvent("ad_reward", buildAdParams(adInfo));
    }

    public static void reportSkip(final AdInfo adInfo) {
        ReportHandler.onEvent("ad_skip", buildAdParams(adInfo));
    }

    public static void reportClick(final AdInfo adInfo) {
        ReportHandler.onEvent("ad_click", buildAdParams(adInfo));
    }

    public static void reportClose(final AdInfo adInfo) {
        ReportHandler.onEvent("ad_close", buildAdParams(adInfo));
    }

    /**
     * 下载开始上报
     *
     * @param adInfo 广告数据
     */
    public static void reportDownloadStart(final AdInfo adInfo) {
        ReportHandler.onEvent("ad_download_start", buildAdParams(adInfo));
    }

    public static void reportImpress(final AdInfo adInfo) {
        if (adInfo != null) {
            // Stores the current time in milliseconds under last_impress_ plus the source before
            // reporting; a null adInfo skips this write but still sends ad_impress.
            SpHelper.setString(AdUnionTool.getAdTool().getContext(), "last_impress_" + adInfo.source, "" + System.currentTimeMillis());
        }
        Map<String, String> params = buildAdParams(adInfo);
        // impress_data is added only when adNetwork is non-empty.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.adNetwork)) {
            params.put("impress_data", adInfo.adNetwork);
        }
        ReportHandler.onEvent("ad_impress", params);
        // The counter updates run after the event has been sent, and any exception here is
        // swallowed, so they cannot stop the impression report.
        try {
            int adType = AdRequestDispatcher.getAdType(adInfo.slotId);
            // Reward impressions increment AdManager.loadCount, interstitial ones increment
            // requestCount and liquidShowCount, and both then call loadFBConfig(false); other ad
            // types change no counter.
            if (adType == UnionAdConstant.VAD_TYPE_REWARD || adType == UnionAdConstant.VAD_TYPE_Interstitial){
                if (adType == UnionAdConstant.VAD_TYPE_REWARD){
                    AdManager.loadCount++;
                }else{
                    AdManager.requestCount++;
                    AdManager.liquidShowCount++;
                }
                AdUnionTool.loadFBConfig(false);
            }
        } catch (Exception ignore){}


    }

    public static void reportShow(final AdInfo adInfo) {
        ReportHandler.onEvent("ad_show", buildAdParams(adInfo));
    }

    public static void reportFill(final AdInfo adInfo) {
        ReportHandler.onEvent("ad_fill", buildAdParams(adInfo));
    }

    public static void reportComplete(final AdInfo adInfo) {
        ReportHandler.onEvent("ad_complete", buildAdParams(adInfo));
    }

    public static void reportExposure(final AdInfo adInfo, long exposureDuration) {
        Map<String, String> params = buildAdParams(adInfo);
        // exposure_time is the caller's value as decimal text, e.g. 1500 becomes "1500"; its unit
        // is whatever the caller passes.
        params.put("exposure_time", String.valueOf(exposureDuration));
        ReportHandler.onEvent("ad_exposure", params);
    }

    /**
     * Sends an event whose name the caller chooses. cpm, bid_id and bid_token come from the bid
     * response only when one is given, and bid_error_msg only when msg is non-empty. A null slot
     * sends nothing.
     */
    public static void reportBidEvent(final String event, final UnionAdSlot slot, final String source, BidResponsed bidResponsed, String msg) {
        if (slot != null) {
            Map<String, String> params = new HashMap<>();
            params.put("slot_id", slot.getSlotId() + "");
            params.put("placement_id", slot.getUnitId());
            params.put("unitId", slot.getUnitId());
            params.put("user_id", slot.getUserId());
            params.put("ad_count", slot.getAdCount() + "");
            params.put("source", source);
            if (bidResponsed != null) {
                params.put("cpm", bidResponsed.getPrice());
                params.put("bid_id", bidResponsed.getBidId());
                params.put("bid_token", bidResponsed.getBidToken());
            }
            params.put("wf_switch", slot.getWf_switch());
            params.put("wf_sort", slot.getWf_sort());
            params.put("rty_cn", slot.getRty_cn() + "");
            if (!TextUtils.isEmpty(msg)) {
                params.put("bid_error_msg", msg);
            }
            ReportHandler.onEvent(event, params);
        }
    }

    /**
     * With a slot, sends one ad_real_slot_union event for that slot id listing every cached unit
     * id, then clears that list; with null, does the same for every slot id in the cache. Any
     * exception is reported as ad_real_slot_union_error rather than thrown to the caller.
     */
    public static void reportUnionSlots(final UnionAdSlot slot) {
        try {
            if (slot != null) {
                if (AdManager.slotCache.containsKey(slot.getSlotId()) && AdManager.slotCache.get(slot.getSlotId()) != null && AdManager.slotCache.get(slot.getSlotId()).size() > 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("is_fs", slot.getIs_fs());
                    params.put("slot_id", String.valueOf(slot.getSlotId()));
                    params.put("wf_switch", slot.getWf_switch());
                    params.put("wf_sort", slot.getWf_sort());
                    params.put("rty_cn", slot.getRty_cn() + "");
                    // Unit ids are joined with a trailing comma, e.g. units A and B give "A,B,".
                    StringBuilder unitIdStr = new StringBuilder();
                    if (AdManager.slotCache.containsKey(slot.getSlotId()) && AdManager.slotCache.get(slot.getSlotId()) != null) {
                        for (int i = 0; i < AdManager.slotCache.get(slot.getSlotId()).size(); i++) {
                            unitIdStr.append(AdManager.slotCache.get(slot.getSlotId()).get(i).getUnitId()).append(",");
                        }
                    }
                    // The list is cleared only after the event is sent, so cached slots are kept
                    // when nothing was reported.
                    if (!TextUtils.isEmpty(unitIdStr.toString())) {
                        params.put("unitId_list", unitIdStr.toString());
                        ReportHandler.onEvent("ad_real_slot_union", params);
                        AdManager.slotCache.get(slot.getSlotId()).clear();
                    }
                }
            } else {
                // One event per slot, each with that slot's own unit ids.
                for (final Map.Entry<Long, List<UnionAdSlot>> item : AdManager.slotCache.entrySet()) {
                    Map<String, String> params = new HashMap<>();
                    StringBuilder unitIdStr = new StringBuilder();
                    List<UnionAdSlot> list = item.getValue();
                    if (list != null && list.size() > 0) {
                        long slotId = item.getKey();
                        // is_fs starts as "0" but ends as the value of the last slot in the list,
                        // because each iteration overwrites it.
                        String is_fs = "0";
                        for (int i = 0; i < list.size(); i++) {
                            unitIdStr.append(list.get(i).getUnitId()).append(",");
                            is_fs = list.get(i).getIs_fs();
                        }
                        if (!TextUtils.isEmpty(unitIdStr.toString())) {
                            params.put("unitId_list", unitIdStr.toString());
                            params.put("slot_id", String.valueOf(slotId));
                            params.put("is_fs", is_fs);
                            ReportHandler.onEvent("ad_real_slot_union", params);
                            // Clearing keeps the map entry, so a later cacheSlot for this id
                            // appends to the same list.
                            list.clear();
                        }
                    }
                }
            }

        } catch (final Exception e) {
            Map<String, String> params = new HashMap<>();
            // The failure event carries only the exception message, which may be null.
            params.put("errorMsg", e.getMessage());
            ReportHandler.onEvent("ad_real_slot_union_error", params);
        }
    }

    /**
     * Sends a fixed wf_switch of "2" and uses the given id as both placement_id and unitId; any
     * exception while reporting is ignored.
     */
    public static void reportRealSlotFb(final String slot_id, final String source) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("placement_id", slot_id);
            params.put("unitId", slot_id);
            params.put("source", source);
            params.put("wf_switch", "2");
            ReportHandler.onEvent("ad_real_slot_fb", params);
        } catch (Exception ignore) {

        }
    }

    /**
     * Same shape as reportRealSlotFb, but sent as ad_fill_fb.
     */
    public static void reportFillFb(String slot_id, String source) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("placement_id", slot_id);
            params.put("unitId", slot_id);
            params.put("source", source);
            params.put("wf_switch", "2");
            ReportHandler.onEvent("ad_fill_fb", params);
        } catch (Exception ignore) {

        }
    }

    /**
     * Uses the same fixed code 60007 as reportSlotError but its own event name and waterfall
     * fields; a null slot sends nothing.
     */
    public static void reportWfError(UnionAdSlot adSlot, String source, String msg) {
        if (adSlot != null) {
            Map<String, String> params = new HashMap<>();
            params.put("slot_id", String.valueOf(adSlot.getSlotId()));
            params.put("error_code", 60007 + "");
            params.put("error_message", msg);
            params.put("source", source);
            params.put("wf_switch", adSlot.getWf_switch());
            params.put("wf_sort", adSlot.getWf_sort());
            params.put("cpm", adSlot.getCpm() + "");
            ReportHandler.onEvent("ad_wf_error", params);
        }
    }

    /**
     * 广告缓存
     */
    public static void cacheSlot(final UnionAdSlot slot, final String fsName, boolean isFs) {
        // Any exception is ignored, so a failed clone leaves the cache unchanged and the caller is
        // not told.
        try {
            if (slot != null) {
                // Slots passed with isFs false, or whose wf_switch is "2", are reported at once
                // and never cached; all others wait in AdManager.slotCache until reportUnionSlots
                // runs.
                if (!isFs || "2".equals(slot.getWf_switch())) {
                    reportRealSlot(slot, fsName);
                    return;
                }

                // An existing list receives a clone of the slot, while a new list holds the passed
                // slot instance itself as its first element.
                if (AdManager.slotCache.containsKey(slot.getSlotId()) && AdManager.slotCache.get(slot.getSlotId()) != null) {
                    AdManager.slotCache.get(slot.getSlotId()).add(slot.clone());
                } else {
                    List<UnionAdSlot> list = new ArrayList<>();
                    list.add(slot);
                    AdManager.slotCache.put(slot.getSlotId(), list);
                }
            }
        } catch (Exception ignore) {

        }
    }

    public static void reportFillSame(AdInfo adInfo) {
        Map<String, String> params = buildAdParams(adInfo);
        ReportHandler.onEvent("ad_fill_same", params);
    }

    public static void reportInit(final String source, final int isSuccess, final String message) {
        Map<String, String> params = buildAdParams(null);
        params.put("source", source);
        // isSuccess is sent as integer text, e.g. 1 becomes "1".
        params.put("init_success", String.valueOf(isSuccess));
        params.put("error_message", message);
        ReportHandler.onEvent("ad_init", params);
    }

    /**
     * Takes the AdInfo from a reward video ad, a splash ad, or an AdInfo passed directly. For both
     * ad wrappers the cache time is written into adInfo.bidPrice, which buildAdParams sends as
     * cache_time. Any other type, or null, sends the event with an empty map; an exception inside
     * the block means no event is sent.
     */
    public static void reportCacheTimeout(Object object) {
        AdInfo adInfo = null;
        try {
            if (object != null && object instanceof UnionRewardVideoAd) {
                adInfo = ((UnionRewardVideoAd) object).getAdInfo();
                adInfo.bidPrice = ((UnionRewardVideoAd) object).getCacheTime();
            }
            if (object != null && object instanceof UnionSplashAd) {
                adInfo = ((UnionSplashAd) object).getAdInfo();
                adInfo.bidPrice = ((UnionSplashAd) object).getCacheTime();
            }
            if (object != null && object instanceof AdInfo) {
                adInfo = (AdInfo) object;
            }
            ReportHandler.onEvent("ad_cache_timeout", buildAdParams(adInfo));
        } catch (Exception ignore) {

        }
    }

    public static void reportNoShow(String source) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        ReportHandler.onEvent("ad_no_show", params);
    }


    /**
     * Sends the winner's fields plus the competitor's cpm and unit id under the caller-given event
     * name; the slot_id taken from the winner is overwritten by the slotId argument.
     */
    public static void reportBiddingCompare(String source, long slotId, AdInfo winner, Object losser, String unionType) {
        Map<String, String> params = buildAdParams(winner);
        params.put("slot_id", String.valueOf(slotId));
        params.put("third_bidding_source", source);

        try {
            // A competitor that is not a BidInfo is cast to UnionRewardVideoAd; if that cast or
            // its getAdInfo fails, the compare keys are left out and the event is still sent.
            if (losser instanceof BidInfo) {
                params.put("compare_cpm", ((BidInfo) losser).cpm);
                params.put("compare_unitId", ((BidInfo) losser).unitId);
            } else {
                params.put("compare_cpm", ((UnionRewardVideoAd) losser).getAdInfo().rate + "");
                params.put("compare_unitId", ((UnionRewardVideoAd) losser).getAdInfo().unitId);
            }
        } catch (Exception ignored) {

        }
        ReportHandler.onEvent(unionType, params);

    }

    /**
     * Uses its own key names (msg, slotId, errName) instead of the shared error keys, and starts
     * from an empty map rather than buildAdParams.
     */
    public static void reportBiddingError(String source, long slotId, String errName, String errMessage) {
        Map<String, String> params = new HashMap<>();

        params.put("msg", errMessage);
        params.put("slotId", String.valueOf(slotId));
        params.put("errName", errName);
        params.put("third_bidding_source", source);
        ReportHandler.onEvent("third_bidding_error", params);
    }
}
