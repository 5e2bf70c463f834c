/*
 * Keeps a queue of backup sources and one fallback ad for a single slot and listener. loadNext
 * takes the head of the queue into loadSource, which rewrites the slot and sends it through
 * AdRequestDispatcher with this chain, so an adapter's failure comes back to loadNext. Once the
 * queue is empty the fallback ad is handed over once, and after that the listener gets 60001.
 */
package com.ixnovio.union.sdk.loader2;

import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 直接请求选中的单个广告源。Liquid 返回备选广告源时依次请求它们，都失败后交出 Liquid 自己的广告
 */
public final class SourceChain implements AdChain {
    private UnionAdSlot slot;

    private String source;

    private UnionRewardVideoAd.UnionRewardVideoAdListener listener;

    /**
     * 依次尝试的备选广告源
     */
    private final List<String> backups = new ArrayList<>();

    /**
     * 备选广告源都失败时交给 listener 的广告
     */
    private UnionRewardVideoAd backupAd;

    public SourceChain(UnionAdSlot slot, String source, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        this.slot = slot;
        this.source = source;
        this.listener = listener;
    }

    @Override
    public void loadNext(String sdkInnerId) {
        // With no slot or listener there is nothing to request or report, so the call is dropped
        // without a callback.
        if (slot == null || listener == null) {
            return;
        }
        if (backups.size() > 0) {
            // 备选广告源的 unitId 由 AdRequestDispatcher 从配置中取
            loadSource(backups.remove(0), "");
        } else if (backupAd != null) {
            // Cleared before onLoad, so the fallback ad is delivered at most once, even if the
            // listener calls back into the chain.
            UnionRewardVideoAd ad = backupAd;
            backupAd = null;
            listener.onLoad(ad);
        } else {
            listener.onError(60001, "广告源 " + sdkInnerId + " 无可用广告");
        }
    }

    @Override
    public void loadSource(String source, String unitId) {
        if (slot == null || listener == null) {
            return;
        }
        // "__sdk__" 开头的只是占位，没有可请求的广告源
        if (source == null || source.startsWith("__sdk__")) {
            // A placeholder counts as a failure of the chain's own source and moves on to the next
            // backup.
            loadNext(this.source);
            return;
        }
        // The one slot object is overwritten with the new source and unit, so every step of the
        // chain reuses it.
        slot.setAdCount(1);
        slot.setSource(source);
        slot.setUnitId(unitId);
        AdRequestDispatcher.loadAd(slot, listener, this, false, "");
    }

    @Override
    public void onAdsLoaded(List<String> backupList, UnionRewardVideoAd rewardVideoAd) {
        if (backupList != null) {
            backups.addAll(backupList);
        }
        backupAd = rewardVideoAd;
        // Backups are tried in the order given. For example, [a, b] with a Liquid ad requests a,
        // then b, then hands over the Liquid ad.
        loadNext(source);
    }

    @Override
    public boolean isExhausted() {
        // True only when no backup and no fallback ad remain; adapters then report to the listener
        // instead of calling loadNext.
        return backups.isEmpty() && backupAd == null;
    }

    @Override
    public void onAdClosed(String innerId) {

    }

    /**
     * Do nothing, 单一广告源不用 timeout 功能
     */
    @Override
    public void cancel() {
    }

    /**
     * Do nothing, 单一广告源不用 timeout 功能
     */
    @Override
    public void startTimeout(String source, TimeoutCallback callback) {
    }
}
