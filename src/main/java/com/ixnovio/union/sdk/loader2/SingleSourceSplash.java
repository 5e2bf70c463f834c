/*
 * Requests a splash ad from a single source with no waterfall behind it. loadSource picks a loader
 * by exact source id and passes no chain, and the timeout methods do nothing. loadNext forwards
 * its argument to loadSource as the unit id, under the fixed source "__sdk__pgl".
 */
package com.ixnovio.union.sdk.loader2;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.adapters.BigoAdHelper;
import com.ixnovio.union.sdk.adapters.MaxAdHelper;
import com.ixnovio.union.sdk.adapters.PangleAdLoader;

import java.util.List;

/**
 * 瀑布流请求单个广告源
 */
public final class SingleSourceSplash implements AdChain {
    /**
     * Starts true and is only ever set to true, so isExhausted always reports true.
     */
    private boolean exhausted = true;

    private UnionAdSlot slot;

    private UnionSplashAd.UnionSplashAdListener listener;

    /**
     * Handed only to the pgl splash loader calls; the bigo and mx loaders do not receive it.
     */
    private long timeout;

    public SingleSourceSplash(UnionAdSlot slot,
                          UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.slot = slot;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    public void loadNext(String sdkInnerId) {
        exhausted = true;
        if ("pgl".equalsIgnoreCase(sdkInnerId)) {//字节
            loadSource("__sdk__pgl", sdkInnerId);
        } else {
            loadSource("__sdk__pgl", sdkInnerId);
        }
    }

    @Override
    public void loadSource(String source, String unitId) {
        if (slot == null || listener == null)
            return;
        // The ad count is set to one before the source check, so it changes even when no request
        // starts.
        slot.setAdCount(1);
        if (!"__sdk__pgl".equals(source)) {
            String pglInnerId;
            // Source ids are compared case-sensitively here.
            if ("pgl".equals(source)) {
                PangleAdLoader.loadSplashAd(slot, listener, null, unitId, timeout);
            } else if ("bigo".equals(source)) {
                // bigo is always requested here with bidding turned off.
                BigoAdHelper.requestSplashAd(slot, listener, null, unitId,false);
            } else if ("mx".equals(source)) {
                MaxAdHelper.loadSplashAd(slot, listener);
            } else {
                // Any other source falls back to the pgl loader: the pgl unit id configured for
                // this slot is looked up and stored on the slot, while unitId is still passed
                // through as the inner id.
                pglInnerId = AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "pgl");
                slot.setUnitId(pglInnerId);
                PangleAdLoader.loadSplashAd(slot, listener, null, unitId, timeout);
            }

        }
    }

    @Override
    public void onAdsLoaded(List<String> backupList, UnionRewardVideoAd rewardVideoAd) {
        //do nothing
    }

    @Override
    public boolean isExhausted() {
        return exhausted;
    }

    @Override
    public void onAdClosed(String innerId) {

    }

    /**
     * Do nothing, 瀑布流单一广告源不用 timeout 功能
     */
    @Override
    public void cancel() {
    }

    /**
     * Do nothing, 瀑布流单一广告源不用 timeout 功能
     *
     * @param source   timer tag
     * @param callback 决定是否继续向下一广告源请求的回调
     */
    @Override
    public void startTimeout(final String source, final TimeoutCallback callback) {
    }
}
