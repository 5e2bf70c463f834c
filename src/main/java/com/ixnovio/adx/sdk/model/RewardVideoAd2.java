/*
 * Wraps one parsed AdResponse.AdItem as a LiquidRewardVideoAd. Getters read the item's uuid, show
 * gap, action and SDK payload, returning fallbacks when AdUtils finds no materials or a non-SDK
 * source. showRewardVideoAd hands source, show type and uuid to AdxHelper. Being Serializable lets
 * it travel in a Bundle, as AdxContentProvider expects under "ad".
 */
package com.ixnovio.adx.sdk.model;

import android.app.Activity;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidAdConstant;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.adutil.AdUtils;

import java.io.Serializable;
import java.util.List;

public final class RewardVideoAd2 implements LiquidRewardVideoAd, Serializable {

    public AdResponse.AdItem adItem;

    private LiquidRewardVideoAd.InteractionListener interactionListener;

    private List<String> backupList;

    @Override
    public final void setInteractionListener(LiquidRewardVideoAd.InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public final LiquidRewardVideoAd.InteractionListener getInteractionListener() {
        return interactionListener;
    }


    @Override
    public final List<String> getAdxBackupList() {
        return backupList;
    }

    @Override
    public final String getPayload() {
        if (AdUtils.isSdkSource(adItem)) {
            return adItem.adSystem;
        }
        return null;
    }

    @Override
    public final String getExtraInfo() {
        if (AdUtils.isSdkSource(adItem)) {
            return adItem.extraInfo;
        } else {
            return null;
        }
    }

    private LiquidAdDownloadListener downloadListener;

    @Override
    public final void setDownloadListener(LiquidAdDownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public final LiquidAdDownloadListener getDownloadListener() {
        return this.downloadListener;
    }

    @Override
    public final void showRewardVideoAd(Activity activity) {
        int showType = adItem == null ? LiquidAdConstant.PORTRAIT : adItem.showType;
        String source = "adx";
        // A null nativeAd, a null or empty asset list, or a null first asset throws here and keeps
        // "adx".
        try {
            source = adItem.nativeAd.assets.get(0).source;
        } catch (Exception e) {
        }
        AdxHelper.showRewardVideoAd(activity, source, showType, getUuid());
    }

    @Override
    public final String getUuid() {
        if (AdUtils.hasAdMaterials(adItem)) {
            return adItem.uuid;
        }
        return null;
    }

    @Override
    public final int getShowGap() {
        // Returns -1 when there are no materials; otherwise the first asset's showgap, which is 0
        // when the key was absent.
        if (AdUtils.hasAdMaterials(adItem)) {
            return adItem.nativeAd.assets.get(0).showGap;
        }
        return -1;
    }

    @Override
    public final int getType() {
        // 0 when there is no item or no materials; otherwise the item's action.
        if (adItem == null || !AdUtils.hasAdMaterials(adItem)) {
            return 0;
        }
        return adItem.action;
    }
}
