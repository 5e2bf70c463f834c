/*
 * Walks an ordered list of reward-video ad sources for one slot, one source at a time. Each
 * loadNext call takes the head of the list and copies its sort index, timing, placement and floor
 * price onto the shared slot. It then removes that entry and posts a request to the matching
 * loader on the main thread, handing over the slot, the listener and this chain. startTimeout arms
 * a countdown from the slot's wait time; unless loadNext or cancel sets fetched first, the
 * countdown moves to the next source, or reports a timeout once the list is empty. A valid cached
 * ad from the same source with a higher cpm causes the head source to be dropped without a
 * request.
 */
package com.ixnovio.union.sdk.loader2;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.ixnovio.adx.sdk.model.AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapters.AdcAdLoader;
import com.ixnovio.union.sdk.adapters.BigoAdHelper;
import com.ixnovio.union.sdk.adapters.ChartboostRewardLoader;
import com.ixnovio.union.sdk.adapters.FyberAdapter;
import com.ixnovio.union.sdk.adapters.InmobiAdLoader;
import com.ixnovio.union.sdk.adapters.IronSourceAdLoader;
import com.ixnovio.union.sdk.adapters.MaxAdHelper;
import com.ixnovio.union.sdk.adapters.MintegralRewardLoader;
import com.ixnovio.union.sdk.adapters.PangleAdLoader;
import com.ixnovio.union.sdk.adapters.TapjoyRewardLoader;
import com.ixnovio.union.sdk.adapters.UnityAdapter;
import com.ixnovio.union.sdk.adapters.VungleRewardVideoHelper;
import com.ixnovio.union.sdk.report.AdEventReporter;

import java.util.List;

/**
 * 瀑布流依次请求广告源
 */
public final class RewardWaterfall implements AdChain {
    /**
     * Every loadNext call mutates this slot, so after a call it describes the source just tried
     * rather than the original configuration.
     */
    UnionAdSlot slot;

    /**
     * Starts true and is not changed inside this class; it is passed to every loader call in
     * loadNext.
     */
    boolean biddingEnabled = true;

    UnionRewardVideoAd.UnionRewardVideoAdListener listener;

    /**
     * 依次尝试的广告源
     */
    private List<SourceOrder> sources;
    /**
     * At most one countdown exists at a time: startTimeout cancels the previous one before
     * creating a new one, and cancel clears it.
     */
    private CountDownTimer timer;
    /**
     * 是否已不再需要超时计时
     */
    boolean fetched;
    private int attemptCount = 0;
    /**
     * Posts loader requests onto the main looper, so they run on the UI thread whichever thread
     * called loadNext; loadNext recreates it if it is null.
     */
    private Handler mainHandler;

    public RewardWaterfall(UnionAdSlot slot, List<SourceOrder> sources,
                           UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        this.listener = listener;
        // The list reference is kept, not copied, and loadNext removes entries from it, so the
        // caller's list shrinks as sources are tried.
        this.sources = sources;
        mainHandler = new Handler(Looper.getMainLooper());
        this.slot = slot;
    }

    @Override
    public void loadNext(String sdkInnerId) {
        // Set before any early return, so a countdown that is already running finds fetched true
        // in onFinish and does nothing, even when this call starts no request.
        fetched = true;
        if (slot == null || listener == null) {
            return;
        }
        //没有更多的广告源了
        if (sources == null || sources.size() == 0) {
            return;
        }

        final String sourceId;
        final String sourceUnitId;
        String logStr = "";
        logStr = "" + sources.size();
        // Only the head entry is read, and its getSlotId value becomes the unit id sent to the ad
        // source.
        sourceId = sources.get(0).getSourceId();
        sourceUnitId = sources.get(0).getSlotId();
        logStr += " 广告位 " + slot.getSlotId() + " 尝试向下一家广告源 "
                + sourceId + " 申请广告,"
                + sources.get(0).getMpCode() + " 元 cpm 底价:" + sources.get(0).getSlotId();

        // These setters overwrite the slot with the head source's values, e.g. an index of 2
        // becomes wf_sort "2"; the wait time written here is what startTimeout later counts down.
        slot.setAdCount(1);
        slot.setWf_sort("" + sources.get(0).getIndex());
        slot.setWf_switch("1");
        slot.setValid_time(sources.get(0).getValidTime());
        slot.setWait_time(sources.get(0).getWaitTime());
        slot.setPlacementId(sources.get(0).getPlacementId());


        // If the floor is not a number, the exception is swallowed and the slot keeps the cpm of
        // the previous source, so hasHigherCpmCached compares against that older value.
        try {
            slot.setCpm(Double.parseDouble(sources.get(0).getMpCode()));
        } catch (Exception e) {
        }

        // Removed before the cache check and the dispatch, so a skipped or failed source is not
        // offered again by later loadNext calls.
        sources.remove(0);
        attemptCount++;

        // Must be set before the cache check, which matches cached ads against slot.getSource().
        slot.setUnitId(sourceUnitId);
        slot.setSource(sourceId);

        // The cache is checked against this source. On a skip the listener gets no callback and
        // no request starts, so only a running timer moves on.
        if (hasHigherCpmCached(slot)) {
            return;
        }

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        // The loader is chosen inside the posted runnable from the captured sourceId, so it runs
        // later on the main thread; sdkInnerId is passed through to the loaders that accept it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Source ids match ignoring case, so "PGL" and "pgl" pick the same loader.
                if ("pgl".equalsIgnoreCase(sourceId)) {//字节
                    PangleAdLoader.loadPangleAd(slot, listener, RewardWaterfall.this, sdkInnerId, biddingEnabled);
                } else if ("mtg".equalsIgnoreCase(sourceId)) {//米天鸽
                    MintegralRewardLoader.loadRewardVideo(slot, listener, RewardWaterfall.this, sdkInnerId, biddingEnabled);
                } else if ("bigo".equalsIgnoreCase(sourceId)) {
                    BigoAdHelper.requestRewardVideo(slot, listener, RewardWaterfall.this, sdkInnerId, biddingEnabled);
                } else if ("inmb".equalsIgnoreCase(sourceId)) {                  //Inmobi
                    InmobiAdLoader.loadRewardVideo(slot, listener, RewardWaterfall.this, sdkInnerId, biddingEnabled);
                } else if ("vg".equalsIgnoreCase(sourceId)) {                  //Vungle
                    VungleRewardVideoHelper.loadRewardVideo(slot, listener, RewardWaterfall.this, "", sdkInnerId, biddingEnabled);
                } else if ("lv".equalsIgnoreCase(sourceId)) {                  //LeadBolt
                    // no loader for this source
                } else if ("adc".equalsIgnoreCase(sourceId)) {               //ADC
                    AdcAdLoader.loadRewardVideo(slot, listener, RewardWaterfall.this, "", sdkInnerId, biddingEnabled);
                } else if ("ut".equalsIgnoreCase(sourceId)) {               //Unity
                    UnityAdapter.loadAd(slot, listener, RewardWaterfall.this, "", sdkInnerId, biddingEnabled);
                } else if ("is".equalsIgnoreCase(sourceId)) {
                    IronSourceAdLoader.loadAd(slot, listener, RewardWaterfall.this, "", sdkInnerId, biddingEnabled);
                } else if ("fb".equalsIgnoreCase(sourceId)) {
                    // no loader for this source
                    return;
                } else if ("fyb".equalsIgnoreCase(sourceId)) {
                    FyberAdapter.loadAd(slot, listener, RewardWaterfall.this, "", biddingEnabled);
                } else if ("mx".equalsIgnoreCase(sourceId)) {
                    // Unlike the other loader branches, this call receives no chain argument.
                    MaxAdHelper.loadRewardVideoAd(slot, listener, sdkInnerId, biddingEnabled);
                } else if ("cbt".equalsIgnoreCase(sourceId)) {          //Chartboost
                    ChartboostRewardLoader.loadRewardVideo(slot, listener, RewardWaterfall.this, "", biddingEnabled);
                } else if ("tpj".equalsIgnoreCase(sourceId)) {          //Tapjoy
                    TapjoyRewardLoader.loadRewardVideo(slot, listener, RewardWaterfall.this, "", biddingEnabled);
                } else {
                    // An unknown id ends the request with error 60002, sent both to the listener
                    // and to the event reporter; the waterfall itself does not advance here.
                    if (null != listener) {
                        listener.onError(60002, "不支持广告源: " + sourceId);
                    }
                    AdEventReporter.reportError(slot.getSlotId(), sourceId, 60002, sourceId + " " + sdkInnerId);
                }
            }
        });
    }

    @Override
    public void loadSource(String source, String unitId) {

    }

    @Override
    public void onAdsLoaded(List<String> backupList, UnionRewardVideoAd rewardVideoAd) {
        //do nothing
    }

    @Override
    public boolean isExhausted() {
        // True when the slot, the listener or the source list is missing, or when the list is
        // empty; e.g. with one source left it returns false, and after the next loadNext removes
        // that source it returns true.
        return slot != null && listener != null
                && sources != null && sources.size() != 0 ? false : true;
    }

    @Override
    public void onAdClosed(String innerId) {

    }

    @Override
    public void cancel() {
        // Marks the timeout as no longer needed and stops the countdown; a later startTimeout arms
        // a new one.
        fetched = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void startTimeout(final String source, final TimeoutCallback callback) {
        // No countdown is armed when the slot's wait time is zero or negative, so in that case
        // nothing moves the chain on when a request times out.
        if (null != slot && slot.getWait_time() > 0L) {
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
            // Cleared only after the old timer is stopped; any loadNext or cancel that runs before
            // the countdown ends sets it true again and disarms onFinish.
            fetched = false;
            // The wait time is in milliseconds and ticks come once a second; e.g. a wait time of
            // 5000 gives about five ticks and calls onFinish after 5 s.
            timer = new CountDownTimer(slot.getWait_time(), 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String logTick = slot.getSlotId() + " 的 " + slot.getUnitId() + " 的 " + source + "激励插屏广告";
                    logTick += "仍继续等待, 剩余 " + millisUntilFinished / 1000L + " 秒";
                }

                @Override
                public void onFinish() {
                    // The source tag given to startTimeout is reused as the sdkInnerId of the next
                    // request, and callback.onTimeout runs whether the chain advanced or reported
                    // 60001.
                    if (!fetched) {
                        if (!isExhausted()) {
                            loadNext(source);
                        } else {
                            if (null != listener) {
                                listener.onError(60001, "广告超时");
                            }
                        }

                        if (null != callback) {
                            callback.onTimeout();
                        }
                    }
                }
            };
            timer.start();
        }
    }

    /**
     * 判断是否拥有更高 cpm 的缓存
     *
     * @return 是否拥有
     */
    private static boolean hasHigherCpmCached(UnionAdSlot slot) {
        // Any exception while walking the shared cache, such as a cached entry without ad info, is
        // treated as having no higher cached ad.
        try {
            // Returns true for the first cached entry under this slot id that is valid, has a cpm
            // strictly above slot.getCpm() and comes from the same source; e.g. with a floor of
            // 2.0, a valid cached ad of 2.5 from the same source gives true, while one of 2.0
            // gives false.
            if (AdManager.wfRewardVideoAdCache.size() > 0
                    && AdManager.wfRewardVideoAdCache.containsKey(slot.getSlotId())
                    && AdManager.wfRewardVideoAdCache.get(slot.getSlotId()) != null) {
                if (AdManager.wfRewardVideoAdCache.get(slot.getSlotId()).size() > 0) {
                    for (int i = 0; i < AdManager.wfRewardVideoAdCache.get(slot.getSlotId()).size(); i++) {
                        if (AdManager.wfRewardVideoAdCache.get(slot.getSlotId()).get(i).isValid()
                                && AdManager.wfRewardVideoAdCache.get(slot.getSlotId()).get(i).getCpm() > slot.getCpm()
                                && AdManager.wfRewardVideoAdCache.get(slot.getSlotId()).get(i).getAdInfo().source.equals(slot.getSource())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }
}
