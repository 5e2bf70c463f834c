/*
 * Describes a loaded reward video ad. The caller attaches interaction and download listeners and
 * then shows the ad from an Activity. RewardVideoAdListener delivers the load result, and
 * InteractionListener reports show, click, close, completion and reward verification.
 */
package com.ixnovio.adx.sdk;

import android.app.Activity;

import java.util.List;

public interface LiquidRewardVideoAd {
    void setInteractionListener(InteractionListener interactionListener);

    void showRewardVideoAd(Activity activity);

    void setDownloadListener(LiquidAdDownloadListener downloadListener);

    int getType();

    String getUuid();

    String getPayload();

    int getShowGap();

    String getExtraInfo();

    List<String> getAdxBackupList();

    LiquidAdDownloadListener getDownloadListener();

    InteractionListener getInteractionListener();

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(LiquidRewardVideoAd ad);

    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick(int type);

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify();
    }
}
