/*
 * Turns union ad slots into Liquid ad requests through the shared AdTool ADX manager, then wraps
 * the asynchronous results as union feed, reward-video, H5 and draw-video ads. Each loader copies
 * fields from the UnionAdSlot into a LiquidAdSlot and issues the request. Its callback then either
 * hands the wrapped ads to the listener, adds them to a caller's list, or passes control to an
 * AdChain. The feed and draw loaders read the static chain field only when their callbacks run,
 * while the reward and H5 loaders take a chain as a parameter. When a chain is present, errors and
 * empty results make it load the fixed "__sdk__gg" source, and a non-empty payload is passed to it
 * as the next source to load.
 */
package com.ixnovio.union.sdk.adapters;

import android.text.TextUtils;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.LiquidAdSlot;
import com.ixnovio.adx.sdk.LiquidDrawVideoAd;
import com.ixnovio.adx.sdk.LiquidFeedAd;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionDrawVideoAd;
import com.ixnovio.union.sdk.UnionFeedAd;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.DrawVideoAdWrapper;
import com.ixnovio.union.sdk.adapter.FeedAdWrapper;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.bidding.AdCacheChecker;
import com.ixnovio.union.sdk.loader2.AdChain;
import com.ixnovio.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Liquid广告加载器
 */
public final class H5mbAdLoader {

    /**
     * When set, notified in place of the listener on errors and placeholder payloads.
     */
    static AdChain chain;

    /**
     * Delivers results per request, not per call: with getAdCount() of 3, three requests go out
     * and the listener may get up to three separate onLoad or onError callbacks. With a count of
     * zero or less, nothing is requested and no callback ever fires.
     */
    public static void loadFeedAds(final UnionAdSlot unionAdSlot, final List<UnionFeedAd> ads,
                                   final UnionFeedAd.UnionFeedAdListener listener) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
            }
            return;
        }

        // Orientation, unit id and source are not copied for feed requests; only slot id, app
        // info, web info and the plugin flag reach the ADX manager.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();

        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            // Every iteration sends the same LiquidAdSlot instance, so the requests are identical
            // and differ only in what the server returns.
            AdTool.getAdTool().getAdxManager().loadFeedAd(liquidAdSlot, new LiquidFeedAd.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The static chain is read when this callback runs, not when the request was
                    // made, so whatever value it holds at that moment decides the routing.
                    if (chain != null) {
                        chain.loadSource("__sdk__gg", "adx");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                }

                @Override
                public void onLoad(List<LiquidFeedAd> list) {
                    // A null or empty list counts as no fill and is routed like an error, but with
                    // code -1 and a fixed message when it goes to the listener.
                    if (list == null || list.size() == 0) {
                        if (chain != null) {
                            chain.loadSource("__sdk__gg", "adx");
                        } else if (listener != null) {
                            listener.onError(-1, "请求Liquid信息流广告无返回数据");
                        }
                        return;
                    }
                    // Collects wrapped ads for this one response only; each request's callback
                    // builds and delivers its own list.
                    List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
                    for (int j = 0; j < list.size(); j++) {
                        LiquidFeedAd adnFeedAd = list.get(j);
                        if (adnFeedAd != null) {
                            // A non-empty payload marks the entry as a placeholder rather than a
                            // real ad. Processing of the whole response stops at the first such
                            // entry, and any ads already wrapped from earlier entries are dropped
                            // without being delivered.
                            final String backupInfo = adnFeedAd.getPayload();
                            if (!TextUtils.isEmpty(backupInfo)) {
                                if (chain == null) {
                                    if (listener != null) {
                                        listener.onError(-1, "请求Liquid信息流广告返回占位符");
                                    }
                                    return;
                                }
                                // The chain receives the payload as the source to load, together
                                // with the entry's extra info, in place of the usual "adx" tag.
                                chain.loadSource(backupInfo, adnFeedAd.getExtraInfo());
                                return;
                            }
                            // The unit id is left empty here; only the slot's express view size
                            // and template are copied into the ad's info.
                            AdInfo info = new AdInfo(unionAdSlot.getSlotId(), "");
                            info.expressViewWidth = unionAdSlot.getExpressViewWidth();
                            info.expressViewHeight = unionAdSlot.getExpressViewHeight();
                            info.template = unionAdSlot.getTemplate();

                            UnionFeedAd unionFeedAd = new FeedAdWrapper(list.get(j), info);
                            // With a listener, ads go only to the per-response list and the
                            // caller's ads list is left untouched; without one, the caller's list
                            // is filled directly and nobody is notified.
                            if (listener != null) {
                                unionFeedAdList.add(unionFeedAd);
                            } else if (ads != null) {
                                ads.add(unionFeedAd);
                            }
                        }
                    }

                    // Can deliver an empty list when every entry in the response was null.
                    if (listener != null) {
                        listener.onLoad(unionFeedAdList);
                    }
                }
            });
        }
    }

    /**
     * Loads with no chain, so errors, empty results and placeholders all reach the listener.
     */
    public static void loadRewardVideoAd2(final UnionAdSlot unionAdSlot,
                                          final UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        loadRewardVideoAd2(unionAdSlot, listener, null);
    }

    /**
     * Makes a single request, not one per getAdCount(). Unlike the feed and draw loaders, it also
     * passes the orientation. The chain given here (null for none) takes errors, placeholders and
     * backup ads in place of the listener.
     */
    public static void loadRewardVideoAd2(final UnionAdSlot unionAdSlot,
                                          final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                          final AdChain chain) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
            }
            return;
        }

        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setOrientation(unionAdSlot.getOrientation())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();

        // Makes one request regardless of getAdCount(), so the listener gets at most one onLoad or
        // onError from this call.
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(liquidAdSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (chain != null) {
                    chain.loadSource("__sdk__gg", "adx");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onLoad(LiquidRewardVideoAd liquidRewardVideoAd) {
                // A null ad is handled the same way as an error: with a chain it loads the fixed
                // fallback source, otherwise the listener gets code -1.
                if (liquidRewardVideoAd == null) {
                    if (chain == null) {
                        if (listener != null) {
                            listener.onError(-1, "请求Liquid激励视频广告无返回数据");
                        }
                    } else {
                        chain.loadSource("__sdk__gg", "adx");
                    }
                    return;
                }
                // The backup list takes precedence: when it is non-empty, the payload is never
                // examined.
                List<String> backupList = liquidRewardVideoAd.getAdxBackupList();
                final String backupInfo = liquidRewardVideoAd.getPayload();
                if (backupList == null || backupList.size() == 0) {
                    // A real ad needs both an empty backup list and an empty payload; only then is
                    // it wrapped and passed to the listener.
                    if (TextUtils.isEmpty(backupInfo)) {
                        AdInfo info = new AdInfo(unionAdSlot.getSlotId(), "");
                        info.source = "h5mb";
                        info.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        info.expressViewHeight = unionAdSlot.getExpressViewHeight();

                        RewardVideoAdImpl unionRewardVideoAd = new RewardVideoAdImpl(liquidRewardVideoAd, info);
                        if (listener != null) {
                            listener.onLoad(unionRewardVideoAd);
                        }
                    } else {
                        // A placeholder payload with a chain present hands its source and extra
                        // info to the chain, and the listener is not called.
                        if (chain != null) {
                            chain.loadSource(backupInfo, liquidRewardVideoAd.getExtraInfo());
                        } else if (listener != null) {
                            listener.onError(-1, "请求Liquid激励视频广告返回占位符");
                        }
                    }
                } else {
                    // Backups are used only while the chain is set and not exhausted.
                    if (chain == null || chain.isExhausted()) {
                        // Here the placeholder error is sent even though an ad object was
                        // returned; the ad is not wrapped or delivered.
                        if (listener != null) {
                            listener.onError(-1, "请求Liquid激励视频广告返回占位符");
                        }
                    } else {
                        AdInfo info = new AdInfo(unionAdSlot.getSlotId(), "");
                        info.source = "h5mb";
                        info.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        info.expressViewHeight = unionAdSlot.getExpressViewHeight();

                        RewardVideoAdImpl unionRewardVideoAd = new RewardVideoAdImpl(liquidRewardVideoAd, info);
                        // The chain, not the listener, receives both the backup list and the
                        // wrapped ad, so the listener gets no callback on this path.
                        chain.onAdsLoaded(backupList, unionRewardVideoAd);
                    }
                }
            }
        });
    }

    /**
     * The source argument becomes the ad's tag, which sets this loader apart from the others. The
     * chain's fallback loads are marked "h5mb" rather than "adx".
     */
    public static void loadH5Ad2(final UnionAdSlot unionAdSlot,
                                 final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                 final AdChain adChain, final String source) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid H5广告 unionAdSlot = null");
            }
            return;
        }

        // When the slot already has cached ads, the call returns before any request or report, and
        // neither the listener nor the chain is notified.
        if (AdCacheChecker.hasCachedAds(unionAdSlot.getSlotId())) {
            return;
        }

        // The info object is created before the request and captured by the callback, which fills
        // in the view size later. Each call therefore owns its own info instance.
        final AdInfo info = new AdInfo(unionAdSlot.getSlotId(), unionAdSlot.getUnitId());
        info.realAppId = info.appId;
        info.unitId = info.unitId;
        info.adTitle = info.unitId;
        info.source = "h5mb";
        info.adTag = source;

        // Reports the real slot before the request is sent, so every call that gets past the cache
        // check is reported, whatever the outcome.
        AdEventReporter.reportRealSlot(unionAdSlot, "h5mb");

        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setUnitId(unionAdSlot.getUnitId())
                .setOrientation(unionAdSlot.getOrientation())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setSource(unionAdSlot.getSource())
                .setPlugin(unionAdSlot.isPlugin())
                .build();

        AdTool.getAdTool().getAdxManager().loadH5Ad(liquidAdSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Even when the chain takes over, the slot error below is still reported, with the
                // code and message joined as, for example, "3:timeout".
                if (adChain != null) {
                    adChain.loadSource("__sdk__gg", "h5mb");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                AdEventReporter.reportSlotError(unionAdSlot, "h5mb", code + ":" + message);
            }

            @Override
            public void onLoad(LiquidRewardVideoAd liquidRewardVideoAd) {
                // A null ad is passed to the chain as a fallback load but is not reported as a
                // slot error, unlike the onError path.
                if (liquidRewardVideoAd == null) {
                    if (adChain != null) {
                        adChain.loadSource("__sdk__gg", "h5mb");
                    } else if (listener != null) {
                        listener.onError(-1, "请求Liquid H5广告无返回数据");
                    }
                    return;
                }
                // The H5 loader does not check the payload or backup list; any non-null ad is
                // treated as a fill.
                info.expressViewWidth = unionAdSlot.getExpressViewWidth();
                info.expressViewHeight = unionAdSlot.getExpressViewHeight();

                RewardVideoAdImpl unionRewardVideoAd = new RewardVideoAdImpl(liquidRewardVideoAd, info);
                // The fill is reported before the listener is notified, and it is reported even
                // when there is no listener.
                AdEventReporter.reportFill(info);
                if (listener != null) {
                    listener.onLoad(unionRewardVideoAd);
                }
            }
        });
    }

    /**
     * Mirrors loadFeedAds: one request per getAdCount(), the static chain read at callback time,
     * and the first non-empty payload stopping the whole response.
     */
    public static void loadDrawVideoAds(final UnionAdSlot unionAdSlot, final List<UnionDrawVideoAd> ads,
                                        final UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
            }
            return;
        }

        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();

        // Each iteration shares one LiquidAdSlot and registers its own listener instance, so
        // responses can arrive in any order.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadDrawVideoAd(liquidAdSlot, new LiquidDrawVideoAd.DrawVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (chain != null) {
                        chain.loadSource("__sdk__gg", "adx");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                }

                @Override
                public void onLoad(List<LiquidDrawVideoAd> list) {
                    if (list == null || list.size() == 0) {
                        if (chain != null) {
                            chain.loadSource("__sdk__gg", "adx");
                        } else if (listener != null) {
                            listener.onError(-1, "请求Liquid视频流广告无返回数据");
                        }
                        return;
                    }
                    List<UnionDrawVideoAd> unionDrawVideoAdList = new ArrayList<>();
                    for (int j = 0; j < list.size(); j++) {
                        LiquidDrawVideoAd adxDrawVideoAd = list.get(j);
                        if (adxDrawVideoAd != null) {
                            // Entries before a placeholder are discarded together with it, because
                            // the early return skips the final onLoad.
                            final String backupInfo = adxDrawVideoAd.getPayload();
                            if (!TextUtils.isEmpty(backupInfo)) {
                                if (chain == null) {
                                    if (listener != null) {
                                        listener.onError(-1, "请求Liquid视频流广告返回占位符");
                                    }
                                    return;
                                }
                                chain.loadSource(backupInfo, adxDrawVideoAd.getExtraInfo());
                                return;
                            }
                            // Unlike the feed loader, no template is copied into the info for draw
                            // video ads.
                            AdInfo info = new AdInfo(unionAdSlot.getSlotId(), "");
                            info.expressViewWidth = unionAdSlot.getExpressViewWidth();
                            info.expressViewHeight = unionAdSlot.getExpressViewHeight();

                            UnionDrawVideoAd unionDrawVideoAd = new DrawVideoAdWrapper(adxDrawVideoAd, info);
                            // Without a listener, wrapped ads are added straight into the caller's
                            // list as each response arrives.
                            if (listener != null) {
                                unionDrawVideoAdList.add(unionDrawVideoAd);
                            } else if (ads != null) {
                                ads.add(unionDrawVideoAd);
                            }
                        }
                    }

                    // Called once per response that contains no placeholder, possibly with an
                    // empty list if every entry was null.
                    if (listener != null) {
                        listener.onLoad(unionDrawVideoAdList);
                    }
                }
            });
        }
    }
}
