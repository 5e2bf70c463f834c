/*
 * Loads IronSource demand-only interstitial and rewarded video ads for a union ad slot, and turns
 * IronSource callbacks into calls on the caller's load listener, calls on the ad's interaction
 * listener, and event reports. initSdk starts the SDK once for both ad units. loadAd uses the
 * slot's ad type to pick a path, and keeps one callback listener in AdListenerRegistry per unit
 * and mode. On each request it rebinds that listener to the current chain, caller listener and ad.
 * A waterfall load failure advances the AdChain with loadNext. A timeout started on the chain only
 * marks the listener, which then drops a late failure and, outside waterfall mode, a late fill.
 * lastShowTime is shared by every listener here and times exposure from open to close.
 */
package com.ixnovio.union.sdk.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.listener.AdListenerRegistry;
import com.ixnovio.union.sdk.listener.UnionInterstitialListener;
import com.ixnovio.union.sdk.listener.UnionRewardedVideoListener;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;
import com.ixnovio.union.sdk.loader2.AdChain;
import com.ixnovio.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * IronSource广告加载器
 */
public final class IronSourceAdLoader {

    // IronSource SDK是否已初始化
    private static boolean sdkInitialized = false;

    /**
     * 初始化 IronSource SDK（ISDemandOnly 模式）
     *
     * @param activity Activity，用于 IronSource init
     * @param configKey IronSource appKey（可能为空）
     */
    public static void initSdk(Activity activity, String configKey) {
        // An empty or null key skips initialization and leaves sdkInitialized false, so the
        // null-slot path in loadAd reports 60006 rather than 60001.
        if (TextUtils.isEmpty(configKey)) {
            return;
        }
        // Only the first successful call reaches IronSource; later calls return at once, whatever
        // key they pass.
        if (sdkInitialized) {
            return;
        }
        try {
            // Starts demand-only mode with both rewarded video and interstitial units, the two ad
            // types that loadAd handles.
            IronSource.initISDemandOnly(
                    activity,
                    configKey,
                    IronSource.AD_UNIT.REWARDED_VIDEO,
                    IronSource.AD_UNIT.INTERSTITIAL);
            // Set only after init returns normally, so a call that throws leaves the flag false
            // and a later call tries again.
            sdkInitialized = true;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 加载IronSource广告
     */
    public static void loadAd(UnionAdSlot slot,
                              UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                              AdChain chain, String slotId, String strategyId, boolean isWf) {
        // A null slot gives no unit to load: the caller gets 60001, and the reported code depends
        // on whether initSdk has succeeded.
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求IronSource激励视频广告错误");
            }
            // slot is null on this path, so the reported slot id is 0.
            long slotIdParam = slot != null ? slot.getSlotId() : 0;
            AdEventReporter.reportErrorWithPayload(slotIdParam, "is", !sdkInitialized ? 60006 : 60001, "", strategyId);
            return;
        }
        String unitId = slot.getUnitId();
        // The AdInfo travels with the ad through the fill, show, click and close reports; note
        // that the slotId parameter lands in strategyId and the strategyId parameter in adTag.
        final AdInfo adInfo = new AdInfo(slot.getSlotId(), unitId);
        adInfo.strategyId = slotId;
        adInfo.appId = slot.getAppId();
        adInfo.source = "is";
        adInfo.isClickable = slot.isForce();
        adInfo.adTag = strategyId;
        // rate starts at the slot's cpm; a waterfall fill may later overwrite rate, rank and
        // loadTime from the waterfall config.
        adInfo.rate = slot.getCpm();
        adInfo.bidFloor = slot.getWf_switch();
        adInfo.rank = slot.getWf_sort();
        adInfo.loadTime = slot.getValid_time();
        AdEventReporter.cacheSlot(slot, "is", isWf);
        // The ad type, looked up by slot id, picks the interstitial or rewarded path; any other
        // type falls through both branches, so nothing is loaded and no listener is called.
        int adStyle = AdRequestDispatcher.getAdType(slot.getSlotId());
        // One RewardVideoAdImpl wraps both ad types, so an interstitial reaches the caller as a
        // reward video ad.
        RewardVideoAdImpl adImpl = new RewardVideoAdImpl(adInfo, "is");
        // 插屏广告
        if (UnionAdConstant.VAD_TYPE_Interstitial == adStyle) {
            // A new request is made only when no interstitial is ready for this unit; a ready one
            // is handed over in the else branch without loading.
            if (!IronSource.isISDemandOnlyInterstitialReady(unitId)) {
                // There is one listener per unit and mode: unit "abc" loaded in waterfall mode
                // uses key "abc_1", and a bidding load uses "abc_0".
                String key = unitId + "_" + (isWf ? 1 : 0);
                if (AdListenerRegistry.getInstance().interstitialListeners.containsKey(key)) {
                    // Reuse rebinds the stored listener to this request's caller listener, chain
                    // and ad, which also clears its timeout mark, then installs it with IronSource
                    // so callbacks reach the newest request.
                    AdListenerRegistry.getInstance().getInterstitialListener(key).setAdListener(listener);
                    AdListenerRegistry.getInstance().getInterstitialListener(key).setLoadState(chain);
                    AdListenerRegistry.getInstance().getInterstitialListener(key).setRewardVideoAd(adImpl);
                    IronSource.setISDemandOnlyInterstitialListener(AdListenerRegistry.getInstance().interstitialListeners.get(key));
                } else {
                    UnionInterstitialListener interstitialListener = new UnionInterstitialListener() {
                        // These fields hold the current request's state, and the setters replace
                        // them each time the listener is reused.
                        private AdChain chain;
                        private UnionRewardVideoAd rewardVideoAd;
                        private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
                        // remove is set by markTimedOut when the chain's timeout fires, and is
                        // cleared by setLoadState or by the next load callback that reads it.
                        public boolean remove = false;

                        @Override
                        public void onInterstitialAdReady(String s) {
                            // After a timeout a bidding fill is dropped, but a waterfall fill
                            // still goes through and clears the mark.
                            if (remove && !isWf) {
                                return;
                            }
                            // Each callback does nothing when the bound ad has no AdInfo.
                            if(rewardVideoAd.getAdInfo() == null){
                                return;
                            }
                            //延迟广告,判断一定存在
                            if (isWf && AdTool.getAdTool().getAdxManager().getWfSoByUnitId(s) != null) {
                                // Waterfall loads take their bid fields from the waterfall config
                                // for this unit. The cpm is decimal text, read as RewardWaterfall
                                // reads it.
                                rewardVideoAd.getAdInfo().rate = Double.parseDouble(AdTool.getAdTool().getAdxManager().getWfSoByUnitId(s).getMpCode());
                                rewardVideoAd.getAdInfo().rank = "" + AdTool.getAdTool().getAdxManager().getWfSoByUnitId(s).getIndex();
                                rewardVideoAd.getAdInfo().loadTime = AdTool.getAdTool().getAdxManager().getWfSoByUnitId(s).getValidTime();
                            }
                            // The timeout mark is cleared, and cancel is called on the chain,
                            // before the caller hears of the fill.
                            remove = false;
                            if (chain != null) {
                                chain.cancel();
                            }
                            // unitId and adLabel are taken from the unit id in the callback, and
                            // the create time is stamped at fill.
                            rewardVideoAd.getAdInfo().unitId = s;
                            rewardVideoAd.getAdInfo().adLabel = s;
                            rewardVideoAd.setCreateTime(System.currentTimeMillis());
                            AdEventReporter.reportFill(rewardVideoAd.getAdInfo());
                            // Bidding fills also report show at load time; waterfall fills report
                            // fill only.
                            if (!isWf) {
                                AdEventReporter.reportShow(rewardVideoAd.getAdInfo());
                            }
                            // listener is null once the ad has closed, so a fill that arrives then
                            // is reported but reaches no caller.
                            if (listener != null) {
                                listener.onLoad(rewardVideoAd);
                            }
                        }

                        @Override
                        public void onInterstitialAdLoadFailed(String s, IronSourceError ironSourceError) {
                            if(rewardVideoAd.getAdInfo() == null){
                                return;
                            }
                            // A failure after a timeout is swallowed once: the mark is cleared,
                            // and neither the chain nor the caller is told.
                            if (remove) {
                                remove = false;
                                return;
                            }
                            if (chain != null) {
                                chain.cancel();
                            }
                            // While the chain has units left, the failure advances it with
                            // loadNext and the caller is not told; only the last failure, or a
                            // failure with no chain, reaches onError with 60007.
                            if(chain != null && !chain.isExhausted()){
                                AdEventReporter.reportWfError(slot,"is",ironSourceError.getErrorMessage());
                                chain.loadNext("is");
                            }else{
                                if (listener != null) {
                                    listener.onError(60007,ironSourceError == null ? "onInterstitialAdLoadFailed" : ironSourceError.getErrorMessage());
                                }
                            }
                            // Every failure not swallowed above is reported with 60007, whichever
                            // branch ran.
                            AdEventReporter.reportErrorWithPayload(rewardVideoAd.getAdInfo().slotId, "is", 60007, ironSourceError.getErrorMessage(), "");
                        }

                        @Override
                        public void onInterstitialAdOpened(String s) {
                            if(rewardVideoAd.getAdInfo() == null){
                                return;
                            }
                            // The open time goes into the shared static field and is read on close
                            // to get the exposure length.
                            lastShowTime = System.currentTimeMillis();
                            // bidPrice carries the ad's cache time value.
                            rewardVideoAd.getAdInfo().bidPrice = rewardVideoAd.getCacheTime();
                            AdEventReporter.reportImpress(rewardVideoAd.getAdInfo());
                            if (rewardVideoAd.getAdInteractionListener() != null) {
                                rewardVideoAd.getAdInteractionListener().onAdShow();
                            }
                        }

                        @Override
                        public void onInterstitialAdClosed(String s) {
                            if(rewardVideoAd.getAdInfo() == null){
                                return;
                            }
                            // Clearing chain and listener detaches the closed ad's request, so
                            // later load callbacks reach no caller until a new loadAd rebinds
                            // them.
                            chain = null;
                            listener = null;
                            if (rewardVideoAd.getAdInteractionListener() != null) {
                                // Interstitials have no reward callback, so closing always
                                // verifies the reward as true and reports the video as complete.
                                rewardVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "0");
                                rewardVideoAd.getAdInteractionListener().onVideoComplete();
                                rewardVideoAd.getAdInteractionListener().onAdClose();
                            }
                            AdEventReporter.reportReward(rewardVideoAd.getAdInfo());
                            AdEventReporter.reportComplete(rewardVideoAd.getAdInfo());
                            AdEventReporter.reportClose(rewardVideoAd.getAdInfo());
                            // Exposure is close time minus open time; for example, an ad opened at
                            // 10000 ms and closed at 25000 ms gives 15000.
                            long exposureTime = System.currentTimeMillis() - lastShowTime;
                            AdEventReporter.reportExposure(rewardVideoAd.getAdInfo(), exposureTime);

                            //预加载延迟视频
                            List<Long> slotIds = new ArrayList<>();
                            slotIds.add(rewardVideoAd.getAdInfo().slotId);
                            // After every close, a waterfall video preload is requested for this
                            // ad's slot alone.
                            AdManager.get().preLoadWfVideoAd(0L, slotIds);
                        }

                        @Override
                        public void onInterstitialAdClicked(String s) {
                            if(rewardVideoAd.getAdInfo() == null){
                                return;
                            }
                            if (rewardVideoAd.getAdInteractionListener() != null) {
                                rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                            }
                            AdEventReporter.reportClick(rewardVideoAd.getAdInfo());
                        }

                        @Override
                        public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError) {
                            if(rewardVideoAd.getAdInfo() == null){
                                return;
                            }
                            // A show failure tells the interaction listener and reports 60007, but
                            // leaves the caller listener and the chain untouched.
                            if (rewardVideoAd.getAdInteractionListener() != null) {
                                rewardVideoAd.getAdInteractionListener().onVideoError();
                            }
                            AdEventReporter.reportErrorWithPayload(rewardVideoAd.getAdInfo().slotId, "is", 60007, ironSourceError.getErrorMessage(), "");
                        }

                        @Override
                        public AdChain getLoadState() {
                            return chain;
                        }

                        @Override
                        public void markTimedOut() {
                            remove = true;
                        }

                        @Override
                        public void setLoadState(AdChain chain) {
                            this.chain = chain;
                            // A new request starts without an earlier request's timeout mark.
                            remove = false;
                        }

                        @Override
                        public void setRewardVideoAd(UnionRewardVideoAd rewardVideoAd) {
                            this.rewardVideoAd = rewardVideoAd;
                        }

                        @Override
                        public void setAdListener(UnionRewardVideoAd.UnionRewardVideoAdListener adListener) {
                            this.listener = adListener;
                        }
                    };
                    // The new listener is stored before the timeout below looks it up by key, so
                    // that lookup finds it.
                    AdListenerRegistry.getInstance().setInterstitialListener(key, interstitialListener);
                    interstitialListener.setLoadState(chain);
                    interstitialListener.setAdListener(listener);
                    interstitialListener.setRewardVideoAd(adImpl);
                    AdListenerRegistry.getInstance().setInterstitialListener(key, interstitialListener);
                    IronSource.setISDemandOnlyInterstitialListener(interstitialListener);
                }
                // The load uses the activity that UnionActivityUtils currently tracks, not one
                // passed in by the caller.
                IronSource.loadISDemandOnlyInterstitial(UnionActivityUtils.getInstance().getCurrentActivity(), unitId);
                // The timeout is attached after the load request, when there is a chain (bidding
                // loads have none). When it fires, it only marks the listener and reports a
                // waterfall error; it does not call the caller or advance the chain.
                if (chain != null) {
                    // The timeout starts on the chain held by the listener stored under key, which
                    // setLoadState has just set to this request's chain.
                    AdListenerRegistry.getInstance().interstitialListeners.get(key).getLoadState().startTimeout("is", new AdChain.TimeoutCallback() {
                        @Override
                        public void onTimeout() {
                            // The listener is looked up again when the timeout fires, rather than
                            // being captured when it is started.
                            if (AdListenerRegistry.getInstance().interstitialListeners.get(key) != null) {
                                AdListenerRegistry.getInstance().interstitialListeners.get(key).markTimedOut();
                            }
                            AdEventReporter.reportWfError(slot, "is", "IronSource timeout");
                        }
                    });
                }
            } else {
                // 广告已就绪，直接回调
                if (listener != null) {
                    // With an interstitial already ready, the fill is reported from this request's
                    // own AdInfo, stamped with the requested unit id, and the caller gets onLoad
                    // at once with no timeout started; with no caller listener, nothing happens.
                    adInfo.unitId = unitId;
                    adInfo.adLabel = unitId;
                    // Show events come to the listener that loaded the ad (in either mode), so it
                    // is bound to this ad and installed again.
                    UnionInterstitialListener loadedListener = AdListenerRegistry.getInstance().getInterstitialListener(unitId + "_" + (isWf ? 1 : 0));
                    // Falls back to the other mode's key: for unit "abc" in waterfall mode,
                    // "abc_1" is tried first, then "abc_0".
                    if (loadedListener == null) {
                        loadedListener = AdListenerRegistry.getInstance().getInterstitialListener(unitId + "_" + (isWf ? 0 : 1));
                    }
                    if (loadedListener != null) {
                        loadedListener.setRewardVideoAd(adImpl);
                        IronSource.setISDemandOnlyInterstitialListener(loadedListener);
                    }
                    AdEventReporter.reportFill(adInfo);
                    if (!isWf) {
                        AdEventReporter.reportShow(adInfo);
                    }
                    listener.onLoad(adImpl);
                }
            }
            // 激励视频广告
        } else if (UnionAdConstant.VAD_TYPE_REWARD == adStyle) {
            String key = unitId + "_" + (isWf ? 1 : 0);
            // An available rewarded video gets no rebinding, so the stored listener keeps its
            // earlier chain, caller and ad, yet the load below still runs.
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(unitId)) {
                // 广告已就绪，仍重新加载
            } else if (AdListenerRegistry.getInstance().rewardedListeners.containsKey(key)) {
                // Reuse rebinds the stored listener to this request, which clears its timeout
                // mark, and installs it with IronSource.
                AdListenerRegistry.getInstance().getRewardedListener(key).setLoadState(chain);
                AdListenerRegistry.getInstance().getRewardedListener(key).setAdListener(listener);
                AdListenerRegistry.getInstance().getRewardedListener(key).setRewardVideoAd(adImpl);
                IronSource.setISDemandOnlyRewardedVideoListener(AdListenerRegistry.getInstance().rewardedListeners.get(key));
            } else {
                //重复加载需要监听
                UnionRewardedVideoListener rewardedVideoListener = new UnionRewardedVideoListener() {
                    private AdChain chain;
                    // rewarded records whether IronSource granted the reward during the current
                    // play; it is reset on open and read on close.
                    private boolean rewarded = false;
                    private UnionRewardVideoAd rewardVideoAd;
                    private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
                    public boolean remove = false;

                    @Override
                    public void onRewardedVideoAdLoadSuccess(String s) {
                        if(rewardVideoAd.getAdInfo() == null){
                            return;
                        }
                        // As with interstitials, a bidding fill after a timeout is dropped, while
                        // a waterfall fill still proceeds.
                        if (remove && !isWf) {
                            return;
                        }
                        remove = false;
                        if (chain != null) {
                            chain.cancel();
                        }
                        if(rewardVideoAd.getAdInfo() == null){
                            return;
                        }
                        //延迟广告,判断一定存在
                        if (isWf && AdTool.getAdTool().getAdxManager().getWfSoByUnitId(s) != null) {
                            // Waterfall loads take their bid fields from the waterfall config for
                            // this unit. The cpm is decimal text, read as RewardWaterfall reads
                            // it.
                            rewardVideoAd.getAdInfo().rate = Double.parseDouble(AdTool.getAdTool().getAdxManager().getWfSoByUnitId(s).getMpCode());
                            rewardVideoAd.getAdInfo().rank = "" + AdTool.getAdTool().getAdxManager().getWfSoByUnitId(s).getIndex();
                            rewardVideoAd.getAdInfo().loadTime = AdTool.getAdTool().getAdxManager().getWfSoByUnitId(s).getValidTime();
                        }
                        // Unlike the interstitial path, fill is reported only while a caller
                        // listener is bound, so a fill after close is neither reported nor
                        // delivered.
                        if (listener != null) {
                            rewardVideoAd.getAdInfo().unitId = s;
                            rewardVideoAd.getAdInfo().adLabel = s;
                            rewardVideoAd.setCreateTime(System.currentTimeMillis());
                            AdEventReporter.reportFill(rewardVideoAd.getAdInfo());
                            if (!isWf) {
                                AdEventReporter.reportShow(rewardVideoAd.getAdInfo());
                            }
                            listener.onLoad(rewardVideoAd);
                        }
                    }

                    @Override
                    public void onRewardedVideoAdLoadFailed(String s, IronSourceError ironSourceError) {
                        if(rewardVideoAd.getAdInfo() == null){
                            return;
                        }
                        if (remove) {
                            remove = false;
                            return;
                        }

                        if (chain != null) {
                            chain.cancel();
                        }

                        if(chain != null && !chain.isExhausted()){
                            AdEventReporter.reportWfError(slot,"is",ironSourceError.getErrorMessage());
                            chain.loadNext("is");
                        }else{
                            if (listener != null) {
                                listener.onError(60007,ironSourceError == null ? "onInterstitialAdLoadFailed" : ironSourceError.getErrorMessage());
                            }
                        }
                        AdEventReporter.reportErrorWithPayload(rewardVideoAd.getAdInfo().slotId, "is", 60007, ironSourceError.getErrorMessage(), "");
                    }

                    @Override
                    public void onRewardedVideoAdOpened(String s) {
                        if(rewardVideoAd.getAdInfo() == null){
                            return;
                        }
                        lastShowTime = System.currentTimeMillis();
                        // Each play earns its own reward; this listener is reused across plays.
                        rewarded = false;
                        if (rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onAdShow();
                        }
                        rewardVideoAd.getAdInfo().bidPrice = rewardVideoAd.getCacheTime();
                        AdEventReporter.reportImpress(rewardVideoAd.getAdInfo());
                    }

                    @Override
                    public void onRewardedVideoAdClosed(String s) {
                        if(rewardVideoAd.getAdInfo() == null){
                            return;
                        }
                        chain = null;
                        listener = null;
                        if (rewardVideoAd.getAdInteractionListener() != null) {
                            // The reward passed on close is whatever onRewardedVideoAdRewarded set
                            // during this play; for example, it is false when the viewer closes
                            // before the reward callback.
                            rewardVideoAd.getAdInteractionListener().onRewardVerify(rewarded, 0, "0");
                            rewardVideoAd.getAdInteractionListener().onVideoComplete();
                            rewardVideoAd.getAdInteractionListener().onAdClose();
                        }
                        AdEventReporter.reportReward(rewardVideoAd.getAdInfo());
                        AdEventReporter.reportComplete(rewardVideoAd.getAdInfo());
                        AdEventReporter.reportClose(rewardVideoAd.getAdInfo());
                        long exposureTime = System.currentTimeMillis() - lastShowTime;
                        AdEventReporter.reportExposure(rewardVideoAd.getAdInfo(), exposureTime);
                        //预加载延迟视频
                        List<Long> slotIds = new ArrayList<>();
                        slotIds.add(rewardVideoAd.getAdInfo().slotId);
                        AdManager.get().preLoadWfVideoAd(0L, slotIds);
                    }

                    @Override
                    public void onRewardedVideoAdShowFailed(String s, IronSourceError ironSourceError) {
                        if(rewardVideoAd.getAdInfo() == null){
                            return;
                        }
                        if (rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onVideoError();
                        }
                        AdEventReporter.reportErrorWithPayload(rewardVideoAd.getAdInfo().slotId, "is", 60007, ironSourceError.getErrorMessage(), "");
                    }

                    @Override
                    public void onRewardedVideoAdClicked(String s) {
                        if(rewardVideoAd.getAdInfo() == null){
                            return;
                        }
                        if (rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                        }
                        AdEventReporter.reportClick(rewardVideoAd.getAdInfo());
                    }

                    @Override
                    public void onRewardedVideoAdRewarded(String s) {
                        // No AdInfo check here, because the flag matters only when close reads it.
                        rewarded = true;
                    }

                    @Override
                    public AdChain getLoadState() {
                        return chain;
                    }

                    @Override
                    public void markTimedOut() {
                        remove = true;
                    }

                    @Override
                    public void setLoadState(AdChain chain) {
                        this.chain = chain;
                        // A new request starts without an earlier request's timeout mark.
                        remove = false;
                    }

                    @Override
                    public void setRewardVideoAd(UnionRewardVideoAd rewardVideoAd) {
                        this.rewardVideoAd = rewardVideoAd;
                    }

                    @Override
                    public void setAdListener(UnionRewardVideoAd.UnionRewardVideoAdListener adListener) {
                        this.listener = adListener;
                    }
                };
                // The listener is bound to this request before it is stored in the registry and
                // installed with IronSource.
                rewardedVideoListener.setLoadState(chain);
                rewardedVideoListener.setRewardVideoAd(adImpl);
                rewardedVideoListener.setAdListener(listener);
                AdListenerRegistry.getInstance().setRewardedListener(key, rewardedVideoListener);
                IronSource.setISDemandOnlyRewardedVideoListener(rewardedVideoListener);
            }

            // 所有情况都需要调用load方法
            IronSource.loadISDemandOnlyRewardedVideo(UnionActivityUtils.getInstance().getCurrentActivity(), unitId);
            // 设置超时处理（bidding 加载没有 chain）
            if (chain != null) {
                // The timeout reads the chain from the listener stored under key, which on the
                // reuse and new-listener paths is this request's chain.
                AdListenerRegistry.getInstance().rewardedListeners.get(key).getLoadState().startTimeout("is", new AdChain.TimeoutCallback() {
                    @Override
                    public void onTimeout() {
                        if (AdListenerRegistry.getInstance().rewardedListeners.get(key) != null) {
                            AdListenerRegistry.getInstance().rewardedListeners.get(key).markTimedOut();
                        }
                        AdEventReporter.reportWfError(slot, "is", "IronSource timeout");
                    }
                });
            }
        }
    }

    /**
     * Holds the open time of the last shown ad and is shared by every interstitial and rewarded
     * listener here; close subtracts it to get the exposure length.
     */
    static long lastShowTime = 0L;
}
