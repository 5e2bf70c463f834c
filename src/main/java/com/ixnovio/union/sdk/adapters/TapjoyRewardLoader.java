/*
 * Loads one reward-video ad through a Tapjoy placement and maps the placement listener's events
 * onto the union listener and report events. loadRewardVideo checks the slot and the initialized
 * flag. If either fails, it falls back to init and then the chain or an error; otherwise it
 * records the slot and calls loadPlacement. loadPlacement creates the placement with an anonymous
 * listener that keeps the wrapped ad and its own show time, so each placement measures its
 * exposure separately. initialized becomes true only in the connect-success callback that init
 * registers, and content is requested only while Tapjoy reports itself connected.
 */
package com.ixnovio.union.sdk.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.loader2.AdChain;
import com.ixnovio.union.sdk.report.AdEventReporter;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class TapjoyRewardLoader {
    /**
     * 是否初始化完成
     */
    static boolean initialized = false;
    /**
     * Last non-empty app id given to init, reused when loadRewardVideo retries init with no id of
     * its own.
     */
    private static String appKey;

    /**
     * Builds a placement named by the slot's unit id and requests its content. The listener below
     * turns the request result into a fill or a no-fill, then turns show, click and dismiss into
     * listener and report calls for the ad it wrapped.
     */
    private static void loadPlacement(
            final UnionAdSlot slot,
            final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdChain chain, final String origin, final boolean isPre
    ) {
        final TJPlacement placement = Tapjoy.getPlacement(
                slot.getUnitId(),
                new TJPlacementListener() {

                    // Kept per listener, so each placement measures its exposure from its own
                    // show.
                    long showTime = 0;
                    RewardVideoAdImpl rewardAd;

                    @Override
                    public void onRequestSuccess(TJPlacement tjPlacement) {
                        Object[] objArr = new Object[4];
                        objArr[0] = Boolean.valueOf(tjPlacement.isContentAvailable());
                        objArr[1] = Boolean.valueOf(tjPlacement.isContentReady());
                        objArr[2] = tjPlacement.getName();
                        objArr[3] = Boolean.valueOf(tjPlacement.isLimited());

                        // A request can succeed with no content to show: that is a no fill.
                        if (tjPlacement == null || !tjPlacement.isContentAvailable()) {
                            // A no-fill moves the chain on when it has a source left; otherwise
                            // the listener gets error -1.
                            if (chain != null && !chain.isExhausted()) {
                                chain.loadNext("tpj");
                            } else if (listener != null) {
                                listener.onError(-1, "Tapjoy请求广告无返回数据");
                            }
                            if (!isPre) {
                                // Error 60008 is reported only for real requests, not preloads.
                                AdEventReporter.reportError(slot.getSlotId(), "tpj", 60008, "");
                            }
                            return;
                        }
                        AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                        adInfo.origin = origin;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();

                        adInfo.source = "tpj";
                        adInfo.isClickable = slot.isForce();


                        adInfo.rate = slot.getCpm();
                        adInfo.bidFloor = slot.getWf_switch();
                        adInfo.rank = slot.getWf_sort();
                        adInfo.loadTime = slot.getValid_time();
                        // Fetch duration for the fill report only. For example, a start at 2000 ms
                        // and a success at 2600 ms gives 600; it is reset to 0 after reportFill.
                        adInfo.expireTime = (System.currentTimeMillis() - slot.getStartFetchTime());
                        // adWidth takes the slot's rty_cn value as it stands.
                        adInfo.adWidth = slot.getRty_cn();
                        adInfo.unitId = slot.getUnitId();
                        adInfo.adLabel = slot.getUnitId();

                        // The wrapper holds the placement itself, which is what is shown later;
                        // adInfo is also assigned directly on it.
                        rewardAd = new RewardVideoAdImpl(tjPlacement, adInfo);
                        rewardAd.adInfo = adInfo;
                        AdEventReporter.reportFill(adInfo);
                        adInfo.expireTime = 0L;
                        // A preload records the fill but no show, and the listener still receives
                        // the ad.
                        if (!isPre)
                            AdEventReporter.reportShow(adInfo);
                        if (listener != null) {
                            listener.onLoad(rewardAd);
                        }
                    }

                    @Override
                    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                        // The slot error text joins code and message with a colon, for example
                        // code 5 and message "x" give "5:x". Any exception in this block is
                        // caught, and then neither the chain nor the listener is told.
                        try {
                            Object[] objArr = {Integer.valueOf(tjError.code), tjError.message};
                            if (!isPre) {
                                AdEventReporter.reportSlotError(slot, "tpj", tjError.code + ":" + tjError.message);
                            }
                            if (chain != null && !chain.isExhausted()) {
                                chain.loadNext("tpj");
                            } else if (listener != null) {
                                listener.onError(tjError.code, tjError.message);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onContentReady(TJPlacement tjPlacement) {
                        Object[] objArr = new Object[4];
                        objArr[0] = Boolean.valueOf(tjPlacement.isContentAvailable());
                        objArr[1] = Boolean.valueOf(tjPlacement.isContentReady());
                        objArr[2] = tjPlacement.getName();
                        objArr[3] = Boolean.valueOf(tjPlacement.isLimited());
                    }

                    @Override
                    public void onContentShow(TJPlacement tjPlacement) {
                        Object[] objArr = new Object[4];
                        objArr[0] = Boolean.valueOf(tjPlacement.isContentAvailable());
                        objArr[1] = Boolean.valueOf(tjPlacement.isContentReady());
                        objArr[2] = tjPlacement.getName();
                        objArr[3] = Boolean.valueOf(tjPlacement.isLimited());
                        // Stamped before the listener and report calls; onContentDismiss subtracts
                        // it to get exposure.
                        showTime = System.currentTimeMillis();
                        if (rewardAd != null && rewardAd.getAdInteractionListener() != null) {
                            rewardAd.getAdInteractionListener().onAdShow();
                        }
                        AdEventReporter.reportImpress(rewardAd.getAdInfo());
                    }

                    @Override
                    public void onClick(TJPlacement tjPlacement) {
                        Object[] objArr = new Object[4];
                        objArr[0] = Boolean.valueOf(tjPlacement.isContentAvailable());
                        objArr[1] = Boolean.valueOf(tjPlacement.isContentReady());
                        objArr[2] = tjPlacement.getName();
                        objArr[3] = Boolean.valueOf(tjPlacement.isLimited());
                        if (rewardAd != null && rewardAd.getAdInteractionListener() != null) {
                            rewardAd.getAdInteractionListener().onAdVideoBarClick();
                        }
                        AdEventReporter.reportClick(rewardAd.getAdInfo());
                    }

                    @Override
                    public void onContentDismiss(TJPlacement tjPlacement) {
                        Object[] objArr = new Object[4];
                        try {
                            objArr[0] = Boolean.valueOf(tjPlacement.isContentAvailable());
                            objArr[1] = Boolean.valueOf(tjPlacement.isContentReady());
                            objArr[2] = tjPlacement.getName();
                            objArr[3] = Boolean.valueOf(tjPlacement.isLimited());
                            if (rewardAd != null && rewardAd.getAdInteractionListener() != null) {
                                rewardAd.getAdInteractionListener().onVideoComplete();
                                rewardAd.getAdInteractionListener().onAdClose();
                                rewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                            }
                            AdEventReporter.reportReward(rewardAd.getAdInfo());
                            AdEventReporter.reportComplete(rewardAd.getAdInfo());
                            AdEventReporter.reportClose(rewardAd.getAdInfo());
                            // For example, a show at 10000 ms and a dismiss at 40000 ms reports
                            // 30000 ms.
                            AdEventReporter.reportExposure(rewardAd.getAdInfo(), System.currentTimeMillis() - showTime);

                            List<Long> list = new ArrayList<>();
                            list.add(rewardAd.getAdInfo().slotId);
                            // Asks for a waterfall preload of only this ad's slot.
                            AdManager.get().preLoadWfVideoAd(0L, list);
                        } catch (Exception e) {
                            Object[] errorArgs = {e.getMessage()};
                        }
                    }

                    // Purchase requests are read but lead to no listener or report call.
                    @Override
                    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest,
                                                  String s) {
                        Object[] objArr = {
                                tjActionRequest.getRequestId(),
                                tjActionRequest.getToken(),
                                s
                        };
                    }

                    // The reward for this placement is signalled in onContentDismiss, not from
                    // this request.
                    @Override
                    public void onRewardRequest
                            (TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
                        Object[] objArr = {
                                tjActionRequest.getToken(),
                                tjActionRequest.getRequestId(),
                                s,
                                Integer.valueOf(i)
                        };
                    }

                }
        );
        // When Tapjoy is not connected, no content is requested, so none of the request callbacks
        // above run for this placement.
        if (Tapjoy.isConnected()) {
            placement.requestContent();
        }
    }

    /**
     * A non-empty appId is stored as appKey. The method returns when the given appId is empty,
     * when initialized is already true, or when activity is null. The connect call uses the
     * application context and sets TJC_OPTION_ENABLE_LOGGING to "false"; a connect failure leaves
     * initialized false, so the next load retries init.
     */
    public static void init(Activity activity, String appId) {
        if (!TextUtils.isEmpty(appId)) {
            appKey = appId;
        }
        if (TextUtils.isEmpty(appId) || initialized || activity == null) {
            return;
        }
        try {
            {
                Hashtable<String, Object> connectFlags = new Hashtable<>();
                connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
                Tapjoy.connect(activity.getApplicationContext(), appKey, connectFlags,
                        new TJConnectListener() {
                            @Override
                            public void onConnectSuccess() {
                                // This is the only place initialized becomes true, so loads fail
                                // over until the connection succeeds.
                                initialized = true;

                            }

                            @Override
                            public void onConnectFailure() {
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    public static void loadRewardVideo(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdChain chain, String origin, boolean isPre) {
        // A null slot or an SDK that is not ready fails this request at once: the chain moves on,
        // or the listener gets 60006. The init retry only prepares later requests.
        if (slot == null || !initialized) {
            if (!initialized) {
                init(UnionActivityUtils.getInstance().getCurrentActivity(), appKey);
            }
            if (chain != null && !chain.isExhausted()) {
                chain.loadNext("tpj");
            } else if (listener != null) {
                listener.onError(60006, "Tapjoy 请求广告错误");
            }
            if (!isPre) {
                // Code 60006 means not initialized, and 60001 means initialized but the slot is
                // null; a null slot is reported with slot id 0.
                AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "tpj", initialized ? 60001 : 60006, "");
            }
            return;
        }
        // Asks for a single ad and records the slot for this source before the placement request
        // starts.
        slot.setAdCount(1);
        AdEventReporter.cacheSlot(slot, "tpj", isPre);
        loadPlacement(slot, listener, chain, origin, isPre);
    }
}
