/*
 * Runs splash ad sources in configured order for one slot, like RewardWaterfall but without the
 * cache check. loadNext copies the head source's index, timing and floor onto the shared slot and
 * marks a floor code of exactly "1" through setDoudi. It then removes the head entry and posts the
 * matching loader to the main thread. startTimeout and fetched work together as in
 * RewardWaterfall: a countdown from the slot's wait time moves to the next source unless loadNext
 * or cancel runs first.
 */
package com.ixnovio.union.sdk.loader2;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.model.AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.adapters.BigoAdHelper;
import com.ixnovio.union.sdk.adapters.MaxAdHelper;
import com.ixnovio.union.sdk.adapters.PangleAdLoader;
import com.ixnovio.union.sdk.report.AdEventReporter;

import java.util.List;

public final class SplashWaterfall implements AdChain {
    /**
     * Consumed in place: loadNext removes the head entry from the caller's list.
     */
    private List<SourceOrder> sources;

    UnionAdSlot slot;

    /**
     * Set false in the constructor and passed only to the bigo loader.
     */
    boolean biddingEnabled;

    /**
     * Forwarded to the pgl splash loader in both loadNext and loadSource.
     */
    long timeout;

    private CountDownTimer timer;

    /**
     * False only between startTimeout and the next loadNext or cancel; onFinish acts only while it
     * is false.
     */
    boolean fetched;

    private int attemptCount = 0;

    UnionSplashAd.UnionSplashAdListener listener;

    private Handler mainHandler;

    public SplashWaterfall(UnionAdSlot slot, List<SourceOrder> sources, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.slot = slot;
        this.listener = listener;
        this.sources = sources;
        biddingEnabled = false;
        this.timeout = timeout;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void loadNext(String sdkInnerId) {
        // Set before the guards, so a pending countdown stands down even if this call returns
        // early.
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

        sourceId = sources.get(0).getSourceId();
        sourceUnitId = sources.get(0).getSlotId();
        logStr += ": 广告位 " + slot.getSlotId() + " 从广告源 "
                + sourceId + " 开始请求,使用 "
                + sources.get(0).getMpCode() + " 元 cpm 底价去填充.";

        slot.setAdCount(1);
        slot.setWf_sort("" + sources.get(0).getIndex());
        slot.setWf_switch("1");
        slot.setValid_time(sources.get(0).getValidTime());
        slot.setWait_time(sources.get(0).getWaitTime());

        try {
            // A floor code of exactly "1" sets the flag and any other value clears it; the flag is
            // set before the parse, so a non-numeric code still updates it while the slot keeps
            // the cpm of the previous source.
            if ("1".equals(sources.get(0).getMpCode())) {
                slot.setDoudi(true);
            } else {
                slot.setDoudi(false);
            }
            slot.setCpm(Double.parseDouble(sources.get(0).getMpCode()));
        } catch (Exception e) {
        }

        // Removed before the dispatch, so each source in the list is tried at most once.
        sources.remove(0);
        attemptCount++;

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Source and unit id are written before posting, because the runnable reads the slot later
        // on the main thread.
        slot.setSource(sourceId);
        slot.setUnitId(sourceUnitId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ids match exactly and case-sensitively; any other id, including other casings,
                // reports error 60002 to the listener and to the event reporter.
                if ("pgl".equals(sourceId)) {
                    PangleAdLoader.loadSplashAd(slot, listener, SplashWaterfall.this, sdkInnerId, timeout);
                } else if ("bigo".equals(sourceId)) {
                    BigoAdHelper.requestSplashAd(slot, listener, SplashWaterfall.this, sdkInnerId, biddingEnabled);
                } else if ("mx".equals(sourceId)) {
                    // Unlike the other branches, this loader receives no chain.
                    MaxAdHelper.loadSplashAd(slot, listener);
                } else {
                    if (null != listener) {
                        listener.onError(60002, "not support source:" + sourceId);
                    }
                    AdEventReporter.reportError(slot.getSlotId(), sourceId, 60002, sourceId + ":" + sdkInnerId);
                }
            }
        });
    }

    @Override
    public void onAdsLoaded(List<String> backupList, UnionRewardVideoAd rewardVideoAd) {
        //do nothing
    }

    @Override
    public void onAdClosed(String innerId) {

    }

    @Override
    public void loadSource(String source, String unitId) {
        if (slot == null || listener == null)
            return;
        slot.setAdCount(1);
        if (!"__sdk__pgl".equals(source)) {
            // Every source except "__sdk__pgl" is served by the pgl loader using the pgl unit id
            // configured for the slot; no chain is passed, so no waterfall follows.
            String pglInnerId = AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "pgl");

            slot.setUnitId(pglInnerId);
            PangleAdLoader.loadSplashAd(slot, listener, null, unitId, timeout);
        }
    }

    @Override
    public boolean isExhausted() {
        // True when the slot, the listener or the source list is null, or when the list is empty.
        return slot != null && listener != null && sources != null && sources.size() != 0 ? false : true;
    }

    @Override
    public void cancel() {
        // Disarms onFinish before stopping the countdown; repeated calls just find the timer
        // already null.
        fetched = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void startTimeout(final String source, final TimeoutCallback callback) {
        // A wait time of zero or less arms no countdown.
        if (null != slot && slot.getWait_time() > 0L) {
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
            fetched = false;
            // The wait time is in milliseconds with one-second ticks; e.g. 3000 finishes after
            // about 3 s, then, if fetched is still false, moves on or reports 60001 and calls
            // callback.onTimeout.
            timer = new CountDownTimer(slot.getWait_time(), 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String logTick = "";
                    logTick = slot.getSlotId() + " 的 " + slot.getUnitId() + " 的 " + source + "开屏广告";
                    logTick += "仍继续等待, 剩余 " + millisUntilFinished / 1000L + " 秒";
                }

                @Override
                public void onFinish() {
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
}
