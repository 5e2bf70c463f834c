/*
 * Turns the ad server's JSON reply into a Serializable object tree. AdResponse.parse reads the
 * status and server metadata, decrypts the "bid" string with AesParser, and parses each entry into
 * an AdItem. Each AdItem builds its NativeAd, assets, images, link and download trackers through
 * nested static parse methods. Every parse method returns null for a null input, and the nested
 * ones also return null on any exception, discarding partial work. Tracker lists are copied entry
 * by entry from JSON arrays, and a missing array leaves the field null rather than empty.
 */
package com.ixnovio.adx.sdk.model;

import com.ixnovio.adx.sdk.AesParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Top-level reply, holding one AdItem per bid in server order.
 */
public final class AdResponse implements Serializable {

    /**
     * Assigned only after the whole bid array has been walked, so it is either null or complete.
     */
    public List<AdItem> adList;

    /**
     * Read from "code". It is 0 when the key is absent or its value cannot be read as a number.
     */
    public int statusCode;

    /**
     * Returns null only for null input. The object exists before anything can fail, so on an
     * exception the caller still gets a partly filled response with a null adList; check adList,
     * not just the return value.
     */
    public static AdResponse parse(JSONObject data) {
        if (data == null) return null;
        AdResponse adResponse = null;
        try {
            adResponse = new AdResponse();
            // These double-underscore metadata keys read as "" when absent, and they are stored
            // only in private fields.
            adResponse.gitCommitTimes = data.optString("__git_commit_times__");
            adResponse.gitBranchName = data.optString("__git_branch_name__");
            adResponse.ecsName = data.optString("__ecsname__");
            adResponse.hostName = data.optString("__hostname__");
            adResponse.gitLastUpdateTime = data.optString("__git_last_update_time__");

            adResponse.statusCode = data.optInt("code", 0);
            adResponse.version = data.optString("version");
            adResponse.adSystem = data.optString("ad_system");
            adResponse.requestId = data.optString("id");
            // optString yields "" for a missing key, so decrypt is never handed null.
            String bids = data.optString("bid");
            // the bid list arrives encrypted
            bids = AesParser.decrypt(bids);
            // Anything that is not a JSON array after decryption throws here. The catch then
            // leaves adList null while the fields above stay set.
            JSONArray bidsArray = new JSONArray(bids);
            List<AdItem> adItemList = new ArrayList<>();
            for (int i = 0; i < bidsArray.length(); i++) {
                // A non-object entry parses to null and is still added, so list positions match
                // bid positions: an array of object, string, object yields [item, null, item].
                AdItem adItem = AdItem.parse(bidsArray.optJSONObject(i));
                adItemList.add(adItem);
            }
            adResponse.adList = adItemList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adResponse;
    }

    private String version;          // 版本号
    private String adSystem;            // 广告系统厂商
    private String ecsName;
    private String hostName;
    private String gitBranchName;
    private String gitCommitTimes;
    private String gitLastUpdateTime;
    private String requestId;


    /**
     * One bid. Only uuid, jump protocols, ad system, web package name, imp id, native ad, creative
     * id, action, extra info, click threshold, bundle and purpose come from JSON. Every other
     * field keeps its declared initial value after parse.
     */
    public final static class AdItem implements Serializable {
        public long timestamp;

        /**
         * "" when "ad_system" is absent. RewardVideoAd2 returns it as the payload only for SDK
         * sources.
         */
        public String adSystem;   // 广告系统来源
        private String creativeId;   // 广告创意ID

        private int clickThreshold;
        public boolean enabled;
        public boolean reported;
        /**
         * A silent install does not open the app when it finishes.
         */
        public boolean silent;

        /**
         * Both stay 0 after parse, since it never assigns them.
         */
        public long delayMillis;
        public long expireTime;

        /**
         * "" when absent. RewardVideoAd2.getUuid returns it only when AdUtils reports materials.
         */
        public String uuid;

        /**
         * 默认adx
         */
        public String channel = "adx";

        public String sourceTag = "";

        public String placement = "";

        public String pageUrl = "";

        /**
         * Stays at 5000 after parse, independent of clickThreshold, which does come from JSON.
         */
        public long clickDelayMs = 5000;

        /**
         * Stays 1 after parse. RewardVideoAd2.showRewardVideoAd forwards it whenever an item
         * exists and uses LiquidAdConstant.PORTRAIT only for a null item.
         */
        public int showType = 1;

        public String landingUrl;

        public String label;
        public String templateId = "";
        private String purpose;

        private String bundle;
        private String webPackageName;
        private String impId;
        /**
         * "" when absent. RewardVideoAd2 exposes it only when AdUtils.isSdkSource accepts the
         * item.
         */
        public String extraInfo;
        /**
         * 0 when absent. RewardVideoAd2.getType returns it once materials exist.
         */
        public int action;

        public String subtitle;
        public int priority;
        public int weight;

        /**
         * parse never sets this list, so it is null unless assigned elsewhere.
         */
        public List<String> extraUrls;

        private List<String> jumpProtocols;

        public NativeAd nativeAd;  // 完整的广告素材信息

        /**
         * Creative material of one bid: assets, click link, impression trackers and start URLs.
         */
        public final static class NativeAd implements Serializable {

            public List<NativeAsset> assets;
            public AdLink link;
            private int adId;          // 广告ID
            public List<String> impTrackers;  // 展示监控
            private List<String> startUrls;
            private int apkAdShow;
            private int clickPosition;

            /**
             * A missing array leaves assets, impTrackers or startUrls null, while an empty array
             * gives an empty list, so "absent" and "none" stay distinguishable.
             */
            public static NativeAd parse(JSONObject data) {
                if (data == null) return null;
                NativeAd nativeAd = new NativeAd();
                try {
                    JSONArray assets = data.optJSONArray("assets");
                    if (assets != null) {
                        List<NativeAsset> assetList = new ArrayList<>();
                        for (int i = 0; i < assets.length(); i++) {
                            // A non-object entry becomes a null asset, so assets.get(0) can be
                            // null; RewardVideoAd2 reads source from it inside a catch.
                            NativeAsset asset = NativeAsset.parse(assets.optJSONObject(i));
                            assetList.add(asset);
                        }
                        nativeAd.assets = assetList;
                    }

                    nativeAd.link = AdLink.parse(data.optJSONObject("link"));
                    // ad_id and click_position default to 0, but apk_ad_show defaults to 1.
                    nativeAd.adId = data.optInt("ad_id", 0);
                    JSONArray ipts = data.optJSONArray("imptrackers");
                    if (ipts != null) {
                        List<String> imptrackers = new ArrayList<>();
                        for (int i = 0; i < ipts.length(); i++) {
                            // optString keeps non-string entries in string form, so a numeric 7
                            // becomes "7".
                            String ipt = ipts.optString(i);
                            imptrackers.add(ipt);
                        }
                        nativeAd.impTrackers = imptrackers;
                    }

                    JSONArray startArr = data.optJSONArray("start");
                    if (startArr != null) {
                        List<String> stUrls = new ArrayList<>();
                        for (int i = 0; i < startArr.length(); i++) {
                            String ipt = startArr.optString(i);
                            stUrls.add(ipt);
                        }
                        nativeAd.startUrls = stUrls;
                    }

                    nativeAd.apkAdShow = data.optInt("apk_ad_show", 1);
                    nativeAd.clickPosition = data.optInt("click_position", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return nativeAd;
            }


            /**
             * One material slot: texts, up to four images plus ending and icon images, video,
             * rating and exposure window. Absent keys read as 0, 0.0 or "", and absent image
             * objects leave their fields null.
             */
            public final static class NativeAsset implements Serializable {
                public int id;
                private int required;
                public int creativeType;
                public String htmlStr;
                public String title;
                public ImageInfo image;
                public ImageInfo image2;
                ImageInfo image3;
                ImageInfo image4;
                public String logoUrl;
                public double star;
                public int commentNum;
                public String videoUrl;
                public double duration;
                public String data;

                private int clickPosition;
                private long expStart;
                private long expTimeout;

                private int picLocOpt;
                public String desc;     // 描述
                public String wechat;
                public String ctaText;    // 按钮文字
                public ImageInfo endingImage;
                public ImageInfo iconImage;

                /**
                 * 来源
                 */
                String source;

                int showGap;


                /**
                 * Returns null for null input and on any exception, never a half-built asset.
                 */
                public static NativeAsset parse(JSONObject data) {
                    if (data == null) return null;
                    NativeAsset nativeAsset = new NativeAsset();
                    try {
                        // These three default to 0 when absent, since no fallback is passed.
                        nativeAsset.id = data.optInt("id");
                        nativeAsset.required = data.optInt("required");
                        nativeAsset.creativeType = data.optInt("creative_type");
                        nativeAsset.htmlStr = data.optString("html_str");
                        nativeAsset.title = data.optString("title");
                        nativeAsset.image = ImageInfo.parse(data.optJSONObject("img"));
                        nativeAsset.image2 = ImageInfo.parse(data.optJSONObject("img2"));
                        nativeAsset.image3 = ImageInfo.parse(data.optJSONObject("img3"));
                        nativeAsset.image4 = ImageInfo.parse(data.optJSONObject("img4"));
                        nativeAsset.logoUrl = data.optString("logo_url");
                        // 0.0 when absent or not numeric, like duration below.
                        nativeAsset.star = data.optDouble("star", 0d);
                        nativeAsset.commentNum = data.optInt("comment_num");
                        nativeAsset.videoUrl = data.optString("video_url");
                        nativeAsset.duration = data.optDouble("duration", 0d);
                        nativeAsset.data = data.optString("data");
                        nativeAsset.clickPosition = data.optInt("click_position");
                        nativeAsset.expStart = data.optLong("exp_st", 0);
                        nativeAsset.expTimeout = data.optLong("exp_timeout", 0);
                        // pic_loc_opt defaults to 2, the only non-zero integer fallback in this
                        // parser.
                        nativeAsset.picLocOpt = data.optInt("pic_loc_opt", 2);
                        // The JSON key is "desp", but the value is stored in desc.
                        nativeAsset.desc = data.optString("desp");
                        nativeAsset.wechat = data.optString("wechat");
                        nativeAsset.ctaText = data.optString("ctatext");
                        nativeAsset.endingImage = ImageInfo.parse(data.optJSONObject("ending"));
                        nativeAsset.iconImage = ImageInfo.parse(data.optJSONObject("icon"));
                        // source and showGap are package-private. RewardVideoAd2, in this package,
                        // reads both from the first asset: source to show the ad and showGap for
                        // getShowGap.
                        nativeAsset.source = data.optString("source");
                        nativeAsset.showGap = data.optInt("showgap");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                    return nativeAsset;
                }


                /**
                 * 图片信息
                 */
                public final static class ImageInfo implements Serializable {
                    public String url;  // 图片链接地址
                    public int height;  // 图片高度
                    public int width;  // 图片宽度

                    /**
                     * A missing image key reaches here as null and leaves the matching NativeAsset
                     * field null. Otherwise url is "" and h and w are 0 when absent.
                     */
                    public static ImageInfo parse(JSONObject data) {
                        if (data == null) return null;
                        ImageInfo imageInfo = new ImageInfo();
                        try {
                            imageInfo.url = data.optString("url");
                            imageInfo.height = data.optInt("h");
                            imageInfo.width = data.optInt("w");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        return imageInfo;
                    }
                }
            }

            /**
             * Click target and tracking data of a native ad. Each tracker list stays null when its
             * JSON array is missing.
             */
            public final static class AdLink implements Serializable {
                public String url;                 // 点击跳转地址
                public int action;                 // 广告行为类型
                public String appName;             // 应用名称
                public String packageName;         // 应用包名
                public String deeplink;            // 打开本地应用

                public List<String> clickTrackers;//点击跳转监控
                public List<String> clickTrackersMy;
                //活跃监控
                private List<String> activeTrackers;
                private List<String> errorTrackers;
                private List<String> actionTrackers;
                public DownloadTrackers downloadTrackers;
                public List<String> finishPlayTrackers;

                public List<String> jumpTrackers;
                private List<String> effectiveJumpTrackers;
                public List<String> effectiveClickTrackers;
                public List<String> exitDetailTrackers;
                private int dynamicDownload;
                private String actionTip;


                /**
                 * Returns null for null input or on any exception, so one malformed link leaves
                 * NativeAd.link null.
                 */
                public static AdLink parse(JSONObject data) {
                    if (data == null) return null;
                    AdLink adLink = new AdLink();
                    try {
                        // A missing app_name falls back to the fixed literal given here, never "".
                        adLink.appName = data.optString("app_name", "应用");
                        adLink.url = data.optString("url");
                        adLink.deeplink = data.optString("deeplink");

                        adLink.action = data.optInt("action");
                        adLink.actionTip = data.optString("__action_tip__", "");
                        adLink.dynamicDownload = data.optInt("dynamic_download", 0);

                        // clicktrackers_my and clicktrackers are copied into two separate lists
                        // and never merged.
                        JSONArray cli = data.optJSONArray("clicktrackers_my");
                        // A missing package_name becomes the current time in milliseconds as a
                        // decimal string, so the field is never empty. The fallback is computed on
                        // every call, even when the key is present.
                        adLink.packageName = data.optString("package_name", String.valueOf(System.currentTimeMillis()));
                        if (cli != null) {
                            List<String> clickTrackers = new ArrayList<>();
                            for (int i = 0; i < cli.length(); i++) {
                                String c = cli.optString(i);
                                clickTrackers.add(c);
                            }
                            adLink.clickTrackersMy = clickTrackers;
                        }

                        JSONArray cl = data.optJSONArray("clicktrackers");
                        if (cl != null) {
                            List<String> clickTrackers = new ArrayList<>();
                            for (int i = 0; i < cl.length(); i++) {
                                String c = cl.optString(i);
                                clickTrackers.add(c);
                            }
                            adLink.clickTrackers = clickTrackers;
                        }


                        // Null when "downloadtrackers" is missing or not an object.
                        adLink.downloadTrackers = DownloadTrackers.parse(data.optJSONObject("downloadtrackers"));
                        JSONArray ats = data.optJSONArray("activetrackers");
                        if (ats != null) {
                            List<String> activeTrackers = new ArrayList<>();
                            for (int i = 0; i < ats.length(); i++) {
                                String at = ats.optString(i);
                                activeTrackers.add(at);
                            }
                            adLink.activeTrackers = activeTrackers;
                        }

                        JSONArray setArray = data.optJSONArray("actiontrackers");
                        if (setArray != null) {
                            List<String> actionTrackers = new ArrayList<>();
                            for (int i = 0; i < setArray.length(); i++) {
                                String set = setArray.optString(i);
                                actionTrackers.add(set);
                            }
                            adLink.actionTrackers = actionTrackers;
                        }


                        JSONArray ects = data.optJSONArray("effectiveclicktrackers");
                        if (ects != null) {
                            ArrayList<String> ectArr = new ArrayList<>();
                            for (int i = 0; i < ects.length(); i++) {
                                String ect = ects.optString(i);
                                ectArr.add(ect);
                            }
                            adLink.effectiveClickTrackers = ectArr;
                        }

                        JSONArray edts = data.optJSONArray("exitdetailtrackers");
                        if (edts != null) {
                            ArrayList<String> edtArr = new ArrayList<>();
                            for (int i = 0; i < edts.length(); i++) {
                                String edt = edts.optString(i);
                                edtArr.add(edt);
                            }
                            adLink.exitDetailTrackers = edtArr;
                        }

                        JSONArray jt = data.optJSONArray("jumptrackers");
                        if (jt != null) {
                            ArrayList<String> jtArr = new ArrayList<>();
                            for (int i = 0; i < jt.length(); i++) {
                                String jtr = jt.optString(i);
                                jtArr.add(jtr);
                            }
                            adLink.jumpTrackers = jtArr;
                        }

                        JSONArray ejt = data.optJSONArray("effectivejumptrackers");
                        if (ejt != null) {
                            ArrayList<String> ejtArr = new ArrayList<>();
                            for (int i = 0; i < ejt.length(); i++) {
                                String ejtr = ejt.optString(i);
                                ejtArr.add(ejtr);
                            }
                            adLink.effectiveJumpTrackers = ejtArr;
                        }

                        JSONArray fp = data.optJSONArray("finishplaytrackers");
                        if (fp != null) {
                            ArrayList<String> fpArr = new ArrayList<>();
                            for (int i = 0; i < fp.length(); i++) {
                                String fpr = fp.optString(i);
                                fpArr.add(fpr);
                            }
                            adLink.finishPlayTrackers = fpArr;
                        }

                        JSONArray et = data.optJSONArray("errortrackers");
                        if (et != null) {
                            ArrayList<String> etArr = new ArrayList<>();
                            for (int i = 0; i < et.length(); i++) {
                                String error = et.optString(i);
                                etArr.add(error);
                            }
                            adLink.errorTrackers = etArr;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                    return adLink;
                }


                /**
                 * Tracker URL lists for four stages: download start and finish, install start and
                 * finish. Each stays null when its key is missing.
                 */
                public final static class DownloadTrackers implements Serializable {

                    public List<String> startDownload;
                    public List<String> startInstall;
                    public List<String> finishInstall;
                    public List<String> finishDownload;

                    /**
                     * Returns null for null input or on any exception. Keys are read
                     * independently, so the order they appear in does not matter.
                     */
                    public static DownloadTrackers parse(JSONObject data) {
                        if (data == null) return null;
                        DownloadTrackers downloadTrackers = new DownloadTrackers();
                        try {
                            JSONArray sds = data.optJSONArray("startdownload");
                            if (sds != null) {
                                List<String> sdArr = new ArrayList<>();
                                for (int i = 0; i < sds.length(); i++) {
                                    String sd = sds.optString(i);
                                    sdArr.add(sd);
                                }
                                downloadTrackers.startDownload = sdArr;
                            }

                            JSONArray siArr = data.optJSONArray("startinstall");
                            if (siArr != null) {
                                List<String> si = new ArrayList<>();
                                for (int i = 0; i < siArr.length(); i++) {
                                    String sin = siArr.optString(i);
                                    si.add(sin);
                                }
                                downloadTrackers.startInstall = si;
                            }

                            JSONArray fds = data.optJSONArray("finishinstall");
                            if (fds != null) {
                                List<String> fdArr = new ArrayList<>();
                                for (int i = 0; i < fds.length(); i++) {
                                    String sd = fds.optString(i);
                                    fdArr.add(sd);
                                }
                                downloadTrackers.finishInstall = fdArr;
                            }

                            JSONArray finishDowns = data.optJSONArray("finishdownload");
                            if (finishDowns != null) {
                                List<String> finishDownArr = new ArrayList<>();
                                for (int i = 0; i < finishDowns.length(); i++) {
                                    String finish = finishDowns.optString(i);
                                    finishDownArr.add(finish);
                                }
                                downloadTrackers.finishDownload = finishDownArr;
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        return downloadTrackers;
                    }
                }
            }
        }

        /**
         * Unlike the nested parsers, this one returns null on an exception without printing it.
         * Null input also gives null, which AdResponse.parse adds to adList as is.
         */
        public static AdItem parse(JSONObject data) {
            if (data == null) {
                return null;
            }
            AdItem adDetail = new AdItem();
            try {
                adDetail.uuid = data.optString("uuid");
                // Entries are copied in order. A missing key leaves jumpProtocols null.
                JSONArray jumpProtocolArr = data.optJSONArray("jump_protocol");
                if (jumpProtocolArr != null) {
                    List<String> jumpProtos = new ArrayList<>();
                    for (int i = 0; i < jumpProtocolArr.length(); i++) {
                        jumpProtos.add(jumpProtocolArr.optString(i));
                    }
                    adDetail.jumpProtocols = jumpProtos;
                }
                adDetail.adSystem = data.optString("ad_system", "");
                adDetail.webPackageName = data.optString("web_package_name", "");
                adDetail.impId = data.optString("impid");
                // A missing or invalid "admnative" gives a null nativeAd, and the bid is still
                // returned.
                adDetail.nativeAd = NativeAd.parse(data.optJSONObject("admnative"));
                adDetail.creativeId = data.optString("crid");
                adDetail.action = data.optInt("action");
                adDetail.extraInfo = data.optString("extra_info", "");
                // 5000 when click_threshold is absent.
                adDetail.clickThreshold = data.optInt("click_threshold", 5000);
                adDetail.bundle = data.optString("bundle");
                adDetail.purpose = data.optString("purpose");
            } catch (Exception e) {
                return null;
            }
            return adDetail;
        }
    }


}
