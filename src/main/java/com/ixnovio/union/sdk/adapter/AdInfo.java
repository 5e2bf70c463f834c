/*
 * Builds one flat record of an ad's display details (title, app package, link, image, icon, video)
 * from ad objects of several third-party ad SDKs. Each static factory creates the record with the
 * two-argument constructor, sets source and sourceType, then follows private fields of the SDK
 * object by reflection. It then passes the object it reaches to a shared fill helper for Bigo,
 * Pangle or Mintegral, or parses it inline for AdColony and Fyber. Most read failures are caught,
 * so the record comes back filled only as far as the reads got. toString turns a subset of the
 * fields into a JSON string.
 */
package com.ixnovio.union.sdk.adapter;

import android.text.TextUtils;

import com.adcolony.sdk.AdColonyInterstitial;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.RewardVideoAd;

/**
 * 广告统一信息
 */
public final class AdInfo {
    public long slotId;
    public String unitId;
    /**
     * Set to a fresh random UUID only by the two-argument constructor; the no-argument constructor
     * leaves it null.
     */
    public String uuid;
    /**
     * Fields that start as "" stay present in the JSON from toString when no fill step sets them;
     * fields left null, such as appId, are dropped by JSONObject.put.
     */
    public String origin = "";
    public String appId;
    public String appInfo = "";
    public String webInfo = "";
    public String title = "";
    public String desc;
    public String link = "";
    public String packageName = "";
    public String appName = "";
    public boolean isApp;
    public boolean isClickable;
    public boolean isCached;
    public String img = "";
    public String adSize = "";
    public String iconUrl;
    public String adLabel;
    public float price;
    public float score;
    public int adWidth;
    public int adHeight;
    public boolean isVideo;
    public String video = "";
    /**
     * Mintegral and Pangle fills multiply the value they read by 1000, while the Bigo fill stores
     * its value unchanged.
     */
    public double videoDuration;
    public String source; //渠道: pgl-Pangle, mtg-Mintegral, bigo-Bigo, adc-AdColony, fyb-Fyber, inmb-InMobi
    /**
     * Every factory here sets 3, except fromPangleAppOpen, which sets 2.
     */
    public int sourceType; //来源类型
    public String requestId; //三方请求id
    public String tagId; //广告位id
    public int status;
    public double ctr; //点击率
    public double rate; //转化率
    public double latency; //渠道时延
    public int adFormat;
    public int priority; //优先级
    public String bidPrice = "0";
    public String bidFloor = "0";
    public String rank = "-1";
    public long loadTime;
    public long expireTime;
    public int extraCount;
    public String extraText = "";
    public int index;
    public String videoCover = "";
    public String adTag;
    public String adNetwork;
    public String adDescription;
    public String adExtra;

    /**
     * Private and has no accessor in this class; only the Mintegral and Pangle fill helpers write
     * it.
     */
    private String devName;
    /**
     * Written by the Mintegral fill from apkDisplayInfo and by the Pangle fill from field a of the
     * object held in bd.
     */
    public String appVersion;

    public String dsp;
    public String placement;
    public boolean isSkippable;
    public int reqCount;
    public float expressViewWidth;
    public float expressViewHeight;
    public int template;
    public String realAppId;
    public String adTitle;
    public boolean loaded;
    public int cacheSize;
    public String strategyId;

    /**
     * Leaves uuid null and slotId 0; the factories below never use this constructor.
     */
    public AdInfo() {}

    /**
     * Does no reflection: the record carries only the ids, the fresh uuid, source "inmb" and
     * sourceType 3.
     */
    public static AdInfo createInmobi(long slotId, String unitId) {
        AdInfo ad = new AdInfo(slotId, unitId);
        ad.source = "inmb";
        ad.sourceType = 3;
        return ad;
    }

    /**
     * Each call draws a new random UUID, so two records built for the same slot and unit still
     * have different uuid values.
     */
    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * 转换广告内容为AdInfo
     */
    public static AdInfo fromBigoRewardVideo(long slotId, String unitId, RewardVideoAd ad) {
        // The record is built before the try, so the caller still gets ids, uuid and source when
        // any reflective step below throws.
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = "bigo";
        info.sourceType = 3;
        try {
            if (ad != null) {
                // Goes four superclasses up from the runtime class, one level more than
                // fromBigoInterstitial, before reading the declared field b. A missing level or
                // field throws, and the catch below then skips every read that follows.
                Field b_BaseAd = ad.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("b");
                b_BaseAd.setAccessible(true);
                Object b_baseAd = b_BaseAd.get(ad);

                Field a_AdSlot = b_baseAd.getClass().getDeclaredField("a");
                a_AdSlot.setAccessible(true);
                Object a_adSlot = a_AdSlot.get(b_baseAd);

                // This label read has its own try, so a failure here leaves appName at its default
                // and the metadata read still runs.
                try {
                    Field e_Label = a_adSlot.getClass().getSuperclass().getDeclaredField("c");
                    e_Label.setAccessible(true);
                    String label = (String) e_Label.get(a_adSlot);
                    info.appName = label;
                } catch (Exception e) {
                }

                // The object in field F is handed to fillFromBigoData. That helper can itself
                // throw when its first field lookup fails, and the outer catch takes that case.
                Field F_MetaData = a_adSlot.getClass().getDeclaredField("F");
                F_MetaData.setAccessible(true);
                Object f_metaData = F_MetaData.get(a_adSlot);

                fillFromBigoData(f_metaData, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Reads request and tag ids from the public extra-info map first, then the rest through
     * private fields.
     */
    public static AdInfo fromPangleRewarded(long slotId, String unitId, PAGRewardedAd ptAd) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = "pgl";
        info.sourceType = 3;
        try {
            if (ptAd != null) {
                Map map = ptAd.getMediaExtraInfo();
                if (map != null) {
                    // Calls getMediaExtraInfo again for each key rather than using map. A value
                    // that is not a String throws ClassCastException, which the outer catch takes,
                    // so the reflective fill below is skipped too.
                    info.requestId = (String) ptAd.getMediaExtraInfo().get("request_id");
                    info.tagId = (String) ptAd.getMediaExtraInfo().get("tag_id");
                }
                // Field b is declared on the runtime class itself, so no superclass walk is needed
                // here.
                Field b_BaseAd = ptAd.getClass().getDeclaredField("b");
                b_BaseAd.setAccessible(true);
                Object b_BaseAdObj = b_BaseAd.get(ptAd);

                // Any exception from fillFromPangleData, including its video step that is not
                // guarded, lands in the catch below; fields written before the throw stay set.
                fillFromPangleData(b_BaseAdObj, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Same steps as fromPangleRewarded, applied to an interstitial object.
     */
    public static AdInfo fromPangleInterstitial(long slotId, String unitId, PAGInterstitialAd ptAd) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = "pgl";
        info.sourceType = 3;
        try {
            if (ptAd != null) {
                Map map = ptAd.getMediaExtraInfo();
                if (map != null) {
                    info.requestId = (String) ptAd.getMediaExtraInfo().get("request_id");
                    info.tagId = (String) ptAd.getMediaExtraInfo().get("tag_id");
                }
                Field b_BaseAd = ptAd.getClass().getDeclaredField("b");
                b_BaseAd.setAccessible(true);
                Object b_BaseAdObj = b_BaseAd.get(ptAd);

                fillFromPangleData(b_BaseAdObj, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Mintegral records are filled from a list of campaign objects that sits two fields below the
     * handler.
     */
    public static AdInfo fromMtgNewInterstitial(long slotId, String unitId, MBNewInterstitialHandler handler) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = "mtg";
        info.sourceType = 3;
        try {
            if (handler != null) {
                // 首先获取handler.a
                Field handlerControllerField = handler.getClass().getDeclaredField("a");
                handlerControllerField.setAccessible(true);
                Object handlerController = handlerControllerField.get(handler);

                // 然后获取controller.N
                Field fieldN = handlerController.getClass().getDeclaredField("N");
                fieldN.setAccessible(true);
                // The cast expects CopyOnWriteArrayList; any other list type throws
                // ClassCastException, which the catch below takes silently.
                CopyOnWriteArrayList<?> campaigns = (CopyOnWriteArrayList<?>) fieldN.get(handlerController);

                // Each campaign is passed to fillFromMtgItem in turn on the same record, so a
                // later campaign overwrites whatever an earlier one set. With two campaigns, the
                // second one's package, link and title remain wherever its reads succeed.
                if (campaigns != null && campaigns.size() > 0) {
                    for (int i = 0; i < campaigns.size(); i++) {
                        Object campaign = campaigns.get(i);
                        fillFromMtgItem(campaign, info);
                    }
                }
            }
        } catch (Exception e) {
            // 反射失败，使用默认值
        }
        // Unlike the Bigo and Pangle factories, failures here are not printed; the record simply
        // keeps its defaults.
        return info;
    }

    /**
     * Same two-level walk as fromMtgNewInterstitial, starting from the bidding handler; every
     * campaign in the list is applied in order.
     */
    public static AdInfo fromMtgBidNewInterstitial(long slotId, String unitId, MBBidNewInterstitialHandler handler) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = "mtg";
        info.sourceType = 3;
        try {
            if (handler != null) {
                // 首先获取handler.a
                Field handlerField = handler.getClass().getDeclaredField("a");
                handlerField.setAccessible(true);
                Object actualHandler = handlerField.get(handler);

                // 然后获取actualHandler.N (CopyOnWriteArrayList)
                Field fieldN = actualHandler.getClass().getDeclaredField("N");
                fieldN.setAccessible(true);
                CopyOnWriteArrayList<?> campaigns = (CopyOnWriteArrayList<?>) fieldN.get(actualHandler);

                if (campaigns != null && campaigns.size() > 0) {
                    for (int i = 0; i < campaigns.size(); i++) {
                        Object campaign = campaigns.get(i);
                        fillFromMtgItem(campaign, info);
                    }
                }
            }
        } catch (Exception e) {
            // 反射失败，使用默认值
        }
        return info;
    }



    /**
     * Reaches the campaign list through a field named controller instead of a, then applies every
     * campaign in order, so the last one wins.
     */
    public static AdInfo fromMtgRewardVideo(long slotId, String unitId, MBRewardVideoHandler handler) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = "mtg";
        info.sourceType = 3;
        try {
            if (handler != null) {
                // 首先获取handler.controller
                Field handlerControllerField = handler.getClass().getDeclaredField("controller");
                handlerControllerField.setAccessible(true);
                Object controllerObj = handlerControllerField.get(handler);

                // 然后获取controller.N
                Field fieldN = controllerObj.getClass().getDeclaredField("N");
                fieldN.setAccessible(true);
                CopyOnWriteArrayList<?> campaigns = (CopyOnWriteArrayList<?>) fieldN.get(controllerObj);

                if (campaigns != null && campaigns.size() > 0) {
                    for (int i = 0; i < campaigns.size(); i++) {
                        Object campaign = campaigns.get(i);
                        fillFromMtgItem(campaign, info);
                    }
                }
            }
        } catch (Exception e) {
            // 反射失败，使用默认值
        }
        return info;
    }

    /**
     * Unlike fromMtgRewardVideo, only the first campaign is read; any further entries in the list
     * are ignored.
     */
    public static AdInfo fromMtgBidRewardVideo(long slotId, String unitId, MBBidRewardVideoHandler handler) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = "mtg";
        info.sourceType = 3;
        try {
            if (handler != null) {
                // 首先获取handler.controller
                Field handlerField = handler.getClass().getDeclaredField("controller");
                handlerField.setAccessible(true);
                Object actualHandler = handlerField.get(handler);

                // 然后获取actualHandler.N (CopyOnWriteArrayList)
                Field fieldN = actualHandler.getClass().getDeclaredField("N");
                fieldN.setAccessible(true);
                CopyOnWriteArrayList<?> campaigns = (CopyOnWriteArrayList<?>) fieldN.get(actualHandler);

                if (campaigns != null && campaigns.size() > 0) {
                    // Index 0 is safe here because the size check above guarantees at least one
                    // entry.
                    Object campaign = campaigns.get(0);
                    fillFromMtgItem(campaign, info);
                }
            }
        } catch (Exception e) {
            // 反射失败，使用默认值
        }
        return info;
    }

    /**
     * Takes no slot id and always passes 1 to the constructor, so every record from this factory
     * reports slotId 1.
     */
    public static AdInfo fromMtgBidInterstitialVideo(String unitId, MBBidInterstitialVideoHandler handler) {
        AdInfo info = new AdInfo(1, unitId);
        info.source = "mtg";
        info.sourceType = 3;
        try {
            if (handler != null) {
                // 首先获取handler.a
                Field handlerField = handler.getClass().getDeclaredField("a");
                handlerField.setAccessible(true);
                Object actualHandler = handlerField.get(handler);

                // 然后获取actualHandler.j，再取其中的D (CopyOnWriteArrayList)
                Field campaignExField = actualHandler.getClass().getDeclaredField("j");
                campaignExField.setAccessible(true);
                Object obj = campaignExField.get(actualHandler);
                Field campaignsField = obj.getClass().getDeclaredField("D");
                campaignsField.setAccessible(true);
                CopyOnWriteArrayList<?> campaigns = (CopyOnWriteArrayList<?>) campaignsField.get(obj);

                if (campaigns != null && campaigns.size() > 0) {
                    // As in fromMtgBidRewardVideo, only the first campaign is used.
                    Object campaign = campaigns.get(0);
                    fillFromMtgItem(campaign, info);
                }
            }
        } catch (Exception e) {
            // 反射失败，使用默认值
        }
        return info;
    }

    /**
     * Reads campaign fields in four independent try blocks, so a failure in one block keeps what
     * earlier blocks wrote and the later blocks still run. Inside a block, a failure stops that
     * block's remaining reads.
     */
    private static void fillFromMtgItem(Object campaign, AdInfo info) {
        if (campaign != null) {
            try {
                // 通过反射获取packageName字段
                Field packageNameField = campaign.getClass().getSuperclass().getSuperclass().getDeclaredField("packageName");
                packageNameField.setAccessible(true);
                String packageName = (String) packageNameField.get(campaign);
                info.packageName = packageName;

                // isApp follows the package read: a non-empty package sets it true, while null or
                // "" sets it false.
                if (!TextUtils.isEmpty(packageName)) {
                    info.isApp = true;
                } else {
                    info.isApp = false;
                }

                // If the package read worked but this lookup fails, packageName and isApp stay set
                // and only link keeps its old value.
                Field f_clickURL = campaign.getClass().getDeclaredField("clickURL");
                f_clickURL.setAccessible(true);
                info.link = (String) f_clickURL.get(campaign);
            } catch (Exception e) {
            }

            try {
                // 通过反射获取appName字段
                Field appNameField = campaign.getClass().getSuperclass().getSuperclass().getDeclaredField("appName");
                appNameField.setAccessible(true);
                String appName = (String) appNameField.get(campaign);
                info.appName = appName;

                // 获取appDesc
                Field a_appDesc = campaign.getClass().getSuperclass().getSuperclass().getDeclaredField("appDesc");
                a_appDesc.setAccessible(true);
                String appDesc = (String) a_appDesc.get(campaign);
                // Prefers appDesc as the title and falls back to appName when appDesc is null or
                // empty. For example, appDesc "" with appName "Puzzle" gives title "Puzzle".
                info.title = !TextUtils.isEmpty(appDesc) ? appDesc : appName;
            } catch (Exception e) {
            }

            try {
                // 通过反射获取apkDisplayInfo字段
                Field apkDisplayInfoField = campaign.getClass().getSuperclass().getSuperclass().getDeclaredField("apkDisplayInfo");
                apkDisplayInfoField.setAccessible(true);
                Object apkDisplayInfo = apkDisplayInfoField.get(campaign);
                // When apkDisplayInfo is null, devName and appVersion are left as they were, which
                // matters when several campaigns are applied in turn.
                if (apkDisplayInfo != null) {
                    // 通过反射获取devName字段
                    Field devNameField = apkDisplayInfo.getClass().getDeclaredField("devName");
                    devNameField.setAccessible(true);
                    info.devName = (String) devNameField.get(apkDisplayInfo);

                    // 通过反射获取appVersion字段
                    Field appVersionField = apkDisplayInfo.getClass().getDeclaredField("appVersion");
                    appVersionField.setAccessible(true);
                    info.appVersion = (String) appVersionField.get(apkDisplayInfo);
                }
            } catch (Exception e) {
            }
            try {

                // 通过反射获取imageUrl字段
                Field imageUrlField = campaign.getClass().getSuperclass().getSuperclass().getDeclaredField("imageUrl");
                imageUrlField.setAccessible(true);
                info.img = (String) imageUrlField.get(campaign);

                // 通过反射获取iconUrl字段
                Field iconUrlField = campaign.getClass().getSuperclass().getSuperclass().getDeclaredField("iconUrl");
                iconUrlField.setAccessible(true);
                info.iconUrl = (String) iconUrlField.get(campaign);

                // 通过反射获取videoUrlEncode字段
                Field videoUrlEncodeField = campaign.getClass().getDeclaredField("videoUrlEncode");
                videoUrlEncodeField.setAccessible(true);
                // The value of videoUrlEncode is stored as-is into video, with no decoding step
                // here.
                info.video = (String) videoUrlEncodeField.get(campaign);

                // 通过反射获取videoLength字段
                Field videoLengthField = campaign.getClass().getSuperclass().getSuperclass().getDeclaredField("videoLength");
                videoLengthField.setAccessible(true);
                // The cast unboxes an Integer; if the field holds another numeric type, it throws
                // ClassCastException and the duration stays unchanged.
                int videoLengthSecond = (int) videoLengthField.get(campaign);
                // Integer multiplication happens before widening to double, so a videoLength of 15
                // gives videoDuration 15000.0.
                info.videoDuration = videoLengthSecond * 1000;
            } catch (Exception e) {
                // 通过反射获取字段失败，使用默认空值
            }
        }
    }

    /**
     * The store link sits three fields deep: field o of the ad, then field b, then field j.
     */
    public static AdInfo fromAdColonyInterstitial(long slotId, String unitId, AdColonyInterstitial adColonyAd) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = "adc";
        info.sourceType = 3;
        try {
            if (adColonyAd != null) {
                Field zoneField = adColonyAd.getClass().getDeclaredField("o");
                zoneField.setAccessible(true);
                Object zone = zoneField.get(adColonyAd);
                Field userDefinedFilterField = zone.getClass().getDeclaredField("b");
                userDefinedFilterField.setAccessible(true);
                Object userDefinedFilter = userDefinedFilterField.get(zone);
                // The link parsing has its own try, so a failure there is silently dropped, while
                // a failure reaching the inner objects is printed by the outer catch.
                try {
                    Field b_storeUrl = userDefinedFilter.getClass().getDeclaredField("j");
                    b_storeUrl.setAccessible(true);
                    String link = (String) b_storeUrl.get(userDefinedFilter);

                    // Only links containing apps/details?id= are treated as app links; any other
                    // link leaves packageName, link and isApp untouched.
                    if (!TextUtils.isEmpty(link) && link.contains("apps/details?id=")) {
                        // Takes the text after the first '=' in the whole link and cuts it at the
                        // first '&'. For example, ...apps/details?id=com.example.game&hl=en gives
                        // com.example.game.
                        String packageName = link.substring(link.indexOf("=") + 1);
                        if (!TextUtils.isEmpty(packageName) && packageName.contains("&")) {
                            packageName = packageName.split("&")[0];
                        }
                        info.packageName = packageName;
                        info.link = link;
                        // The substring can be empty when the link ends right after '=', and in
                        // that case isApp becomes false while link is still stored.
                        if (!TextUtils.isEmpty(info.packageName)) {
                            info.isApp = true;
                        } else {
                            info.isApp = false;
                        }
                    }
                } catch (Exception e) {
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Follows two separate chains under the model object: one to a store URL for the package and
     * link, and one to a video string.
     */
    public static AdInfo fromFyberSpot(long slotId, String unitId, InneractiveAdSpot fyberSpot) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = "fyb";
        info.sourceType = 3;
        try {
            if (fyberSpot != null) {
                // The outer catch covers only NoSuchFieldException and IllegalAccessException. Any
                // other exception raised before the inner try blocks leaves the method instead of
                // returning the record.
                Field modelField = fyberSpot.getClass().getDeclaredField("e");
                modelField.setAccessible(true);
                Object model = modelField.get(fyberSpot);
                if (model != null) {
                    // This lookup runs outside the inner try, so a missing field i ends up in the
                    // outer catch and both chains below are skipped.
                    Field creativeField = model.getClass().getDeclaredField("i");
                    try {
                        creativeField.setAccessible(true);
                        Object creative = creativeField.get(model);
                        if (creative != null) {
                            Field videoAdControllerField = creative.getClass().getDeclaredField("c");
                            videoAdControllerField.setAccessible(true);
                            Object videoAdController = videoAdControllerField.get(creative);

                            Field customCtaField = videoAdController.getClass().getDeclaredField("F");
                            customCtaField.setAccessible(true);
                            Object customCta = customCtaField.get(videoAdController);

                            Field storeUrlField = customCta.getClass().getDeclaredField("b");
                            storeUrlField.setAccessible(true);
                            String link = (String) storeUrlField.get(customCta);

                            // Same package parsing as the AdColony factory: the text after the
                            // first '=', cut at the first '&', and only for links containing
                            // apps/details?id=.
                            if (!TextUtils.isEmpty(link) && link.contains("apps/details?id=")) {
                                String packageName = link.substring(link.indexOf("=") + 1);
                                if (!TextUtils.isEmpty(packageName) && packageName.contains("&")) {
                                    packageName = packageName.split("&")[0];
                                }
                                info.packageName = packageName;
                                info.link = link;
                                if (!TextUtils.isEmpty(info.packageName)) {
                                    info.isApp = true;
                                } else {
                                    info.isApp = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // Reads field i of the model again and then follows e and g on it. This
                        // block is independent of the store URL block, so either one can fail
                        // alone.
                        Field renderingLogicField = model.getClass().getDeclaredField("i");
                        renderingLogicField.setAccessible(true);
                        Object renderingLogic = renderingLogicField.get(model);
                        if (renderingLogic != null) {
                            Field uiControllerField = renderingLogic.getClass().getDeclaredField("e");
                            uiControllerField.setAccessible(true);
                            Object uiController = uiControllerField.get(renderingLogic);

                            Field videoObjectField = uiController.getClass().getDeclaredField("g");
                            videoObjectField.setAccessible(true);
                            // A value in g that is not a String throws ClassCastException, which
                            // this block's catch takes silently, leaving video unchanged.
                            String video = (String) videoObjectField.get(uiController);
                            info.video = video;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Same steps as fromBigoRewardVideo, but the field b is found three superclasses up rather
     * than four, and there is no label read.
     */
    public static AdInfo fromBigoInterstitial(long slotId, String unitId, InterstitialAd ad) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = "bigo";
        info.sourceType = 3;
        try {
            if (ad != null) {
                Field b_BaseAd = ad.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("b");
                b_BaseAd.setAccessible(true);
                Object b_baseAd = b_BaseAd.get(ad);

                Field a_AdSlot = b_baseAd.getClass().getDeclaredField("a");
                a_AdSlot.setAccessible(true);
                Object a_adSlot = a_AdSlot.get(b_baseAd);

                Field F_MetaData = a_adSlot.getClass().getDeclaredField("F");
                F_MetaData.setAccessible(true);
                Object f_metaData = F_MetaData.get(a_adSlot);

                fillFromBigoData(f_metaData, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Throws when the first lookup of p fails, so the caller's catch takes that case and none of
     * the later reads run. After that lookup, each step has its own try.
     */
    private static void fillFromBigoData(Object f_metaData, AdInfo info) throws NoSuchFieldException, IllegalAccessException {
        if (f_metaData != null) {
            Field p_Title = f_metaData.getClass().getDeclaredField("p");
            try {
                p_Title.setAccessible(true);
                // Title and subtitle share one try, so if the subtitle lookup fails the title has
                // already been written.
                String title = (String) p_Title.get(f_metaData);
                info.title = title;

                Field q_Subtitle = f_metaData.getClass().getDeclaredField("q");
                q_Subtitle.setAccessible(true);
                String subtitle = (String) q_Subtitle.get(f_metaData);
                info.desc = subtitle;
            } catch (Exception e) {
            }

            String link = "";
            try {
                Field ctaUrl = f_metaData.getClass().getDeclaredField("m");
                ctaUrl.setAccessible(true);
                link = (String) ctaUrl.get(f_metaData);

                // Only links containing apps/details?id= fill packageName and link. For other
                // links, link and isApp keep their values and the CTA URL is not stored.
                if (!TextUtils.isEmpty(link) && link.contains("apps/details?id=")) {//判断是否是应用
                    // The local variable link is reused to hold the extracted package, so the full
                    // URL is read from the field a second time below for info.link.
                    link = link.substring(link.indexOf("=") + 1);
                    if (!TextUtils.isEmpty(link) && link.contains("&")) {
                        link = link.split("&")[0];
                    }
                    info.packageName = link;
                    // Reading the field again instead of keeping the first value means the stored
                    // link is the full URL, not the package text the local variable now holds.
                    info.link = ctaUrl.get(f_metaData).toString();

                    if (!TextUtils.isEmpty(info.packageName)) {
                        info.isApp = true;
                    } else {
                        info.isApp = false;
                    }
                }
            } catch (Exception e) {
            }

            try {
                //2.视频内容
                Field n_Video = f_metaData.getClass().getDeclaredField("n");
                n_Video.setAccessible(true);
                Object o_nVideo = n_Video.get(f_metaData);
                // The video URL is field c of the object in n; a null object leaves video at its
                // default "".
                if (o_nVideo != null) {
                    Field url_NVideo = o_nVideo.getClass().getDeclaredField("c");
                    url_NVideo.setAccessible(true);
                    String videoUrl = (String) url_NVideo.get(o_nVideo);
                    info.video = videoUrl;
                }
            } catch (Exception e) {
            }
            try {
                Field s_VideoDuration = f_metaData.getClass().getDeclaredField("s");
                s_VideoDuration.setAccessible(true);
                // Unboxes to long and stores it without scaling, unlike the Mintegral and Pangle
                // fills. A null or non-Long value throws, and the catch leaves videoDuration at 0.
                long videoDuration = (Long) s_VideoDuration.get(f_metaData);
                info.videoDuration = videoDuration;
            } catch (Exception e) {
            }
        }
    }

    /**
     * After the unguarded lookup of n, title, app info, developer info, images and icon each run
     * in their own try. The video step at the end is not guarded, so its failures go to the
     * calling factory's catch, after all earlier fields are set.
     */
    private static void fillFromPangleData(Object b_BaseAdObj, AdInfo info) throws NoSuchFieldException, IllegalAccessException {
        if (b_BaseAdObj != null) {
            Field q_Title = b_BaseAdObj.getClass().getDeclaredField("n");
            try {
                q_Title.setAccessible(true);
                // As in the Bigo helper, the title is written before the subtitle lookup, so a
                // subtitle failure keeps the title.
                String title = (String) q_Title.get(b_BaseAdObj);
                info.title = title;

                Field q_Subtitle = b_BaseAdObj.getClass().getDeclaredField("o");
                q_Subtitle.setAccessible(true);
                String subtitle = (String) q_Subtitle.get(b_BaseAdObj);
                info.desc = subtitle;
            } catch (Exception e) {
            }

            try {
                //本地下载链接
                Field lx_ctaUrl = b_BaseAdObj.getClass().getDeclaredField("q");
                lx_ctaUrl.setAccessible(true);
                final Object o_ctaUrl_ctaButton = lx_ctaUrl.get(b_BaseAdObj);
                if (o_ctaUrl_ctaButton != null) {
                    //包名
                    Field ctaUrl_PackageName = o_ctaUrl_ctaButton.getClass().getDeclaredField("c");
                    ctaUrl_PackageName.setAccessible(true);

                    // Package, app name and link are read in that order from the object in q. A
                    // failure midway keeps the earlier values and skips the isApp update below.
                    info.packageName = (String) ctaUrl_PackageName.get(o_ctaUrl_ctaButton);
                    //应用名
                    Field ctaUrl_AppName = o_ctaUrl_ctaButton.getClass().getDeclaredField("b");
                    ctaUrl_AppName.setAccessible(true);
                    info.appName = (String) ctaUrl_AppName.get(o_ctaUrl_ctaButton);

                    Field ctaUrl_Link = o_ctaUrl_ctaButton.getClass().getDeclaredField("a");
                    ctaUrl_Link.setAccessible(true);
                    info.link = (String) ctaUrl_Link.get(o_ctaUrl_ctaButton);

                    // isApp here depends only on the package field of the object in q, with no
                    // check of the link's form.
                    if (!TextUtils.isEmpty(info.packageName)) {
                        info.isApp = true;
                    } else {
                        info.isApp = false;
                    }
                }
            } catch (Exception e) {
            }

            try {
                //devname 和应用版本
                Field lx_devnameOrAppName = b_BaseAdObj.getClass().getDeclaredField("bd");
                lx_devnameOrAppName.setAccessible(true);
                final Object o_devname_appName = lx_devnameOrAppName.get(b_BaseAdObj);
                if (o_devname_appName != null) {
                    //app version
                    Field appNameField = o_devname_appName.getClass().getDeclaredField("a");
                    appNameField.setAccessible(true);

                    // Field a of the object in bd goes to appVersion and field c goes to devName;
                    // a null object leaves both unchanged.
                    info.appVersion = (String) appNameField.get(o_devname_appName);

                    //devname
                    Field nameField = o_devname_appName.getClass().getDeclaredField("c");
                    nameField.setAccessible(true);
                    info.devName = (String) nameField.get(o_devname_appName);
                }
            } catch (Exception e) {
            }

            try {
                //1.1 获取图片
                Field lx_Images = b_BaseAdObj.getClass().getDeclaredField("h");
                lx_Images.setAccessible(true);
                // The raw ArrayList cast throws ClassCastException for any other list type, which
                // this block's catch takes, leaving img at "".
                final ArrayList o_images = (ArrayList) lx_Images.get(b_BaseAdObj);
                if (o_images != null) {
                    StringBuilder imageBuild = new StringBuilder();
                    for (int i = 0; i < o_images.size(); i++) {
                        Object imageObj = o_images.get(i);
                        Field tempLink = imageObj.getClass().getDeclaredField("a");
                        tempLink.setAccessible(true);
                        String urlLink = (String) tempLink.get(imageObj);
                        imageBuild.append(urlLink);
                        // A ';' is added after every entry except the last, so three URLs u1, u2
                        // and u3 give "u1;u2;u3" and a single URL gives just "u1".
                        if (o_images.size() != 1 && i != o_images.size() - 1) {
                            imageBuild.append(";");
                        }
                    }
                    // img is assigned only after the loop finishes, so a failure on any element
                    // leaves img unchanged instead of partly filled.
                    info.img = imageBuild.toString();
                }
            } catch (Exception e) {
            }

            try {
                //1.2 获取icon
                Field lx_Icon = b_BaseAdObj.getClass().getDeclaredField("e");
                lx_Icon.setAccessible(true);
                final Object o_Icon = lx_Icon.get(b_BaseAdObj);
                if (o_Icon != null) {
                    Field tempLink = o_Icon.getClass().getDeclaredField("a");
                    tempLink.setAccessible(true);
                    // A null object in e leaves iconUrl null, because iconUrl has no "" default.
                    info.iconUrl = (String) tempLink.get(o_Icon);
                }
            } catch (Exception e) {
            }

            //2.视频内容，失败时异常抛给调用方
            Field lx_Video = b_BaseAdObj.getClass().getDeclaredField("E");
            lx_Video.setAccessible(true);
            // A missing E field or a failed read throws out of this helper, and the calling
            // factory's catch prints it.
            final Object o_Video = lx_Video.get(b_BaseAdObj);
            if (o_Video != null) {
                Field lx_VideoUrl = o_Video.getClass().getDeclaredField("g");
                lx_VideoUrl.setAccessible(true);
                info.video = (String) lx_VideoUrl.get(o_Video);

                Field lx_VideoCoverUrl = o_Video.getClass().getDeclaredField("h");
                lx_VideoCoverUrl.setAccessible(true);
                info.videoCover = (String) lx_VideoCoverUrl.get(o_Video);

                Field lx_Duration = o_Video.getClass().getDeclaredField("d");
                lx_Duration.setAccessible(true);
                // The cast unboxes a Double, so the field must hold a double. The value is
                // multiplied by 1000, so 15.5 becomes 15500.0.
                double videoDuration = (double) lx_Duration.get(o_Video);
                info.videoDuration = videoDuration * 1000;
            }
        }
    }

    /**
     * Unlike the rewarded and interstitial factories, this one sets sourceType 2 and does not read
     * the extra-info map, so requestId and tagId stay null.
     */
    public static AdInfo fromPangleAppOpen(long slotId, String unitId, PAGAppOpenAd ptAd) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = "pgl";
        info.sourceType = 2;
        try {
            if (ptAd != null) {
                Field b_BaseAd = ptAd.getClass().getDeclaredField("b");
                b_BaseAd.setAccessible(true);
                Object b_BaseAdObj = b_BaseAd.get(ptAd);
                fillFromPangleData(b_BaseAdObj, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public String toString() {
        // Only sixteen fields are written. desc, iconUrl, price, videoCover and the other fields
        // do not appear in the output.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("slotId", slotId);
            jsonObject.put("source", source);
            // JSONObject.put drops the key when the value is null, so appId and source are missing
            // from the output when unset rather than shown as null.
            jsonObject.put("appId", appId);
            jsonObject.put("unitId", unitId);
            jsonObject.put("uuid", uuid);
            jsonObject.put("origin", origin);
            jsonObject.put("appInfo", appInfo);
            jsonObject.put("webInfo", webInfo);
            jsonObject.put("title", title);
            jsonObject.put("link", link);
            jsonObject.put("packageName", packageName);
            jsonObject.put("appName", appName);
            jsonObject.put("isApp", isApp);
            jsonObject.put("img", img);
            jsonObject.put("video", video);
            // JSONObject rejects NaN and infinite doubles with JSONException. The catch below
            // prints that error and the fields already put are still returned.
            jsonObject.put("videoDuration", videoDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
