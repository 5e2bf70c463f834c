/*
 * Declares the contract for a draw-style video ad. UnionDrawVideoAdListener delivers either an
 * error code and message or a list of loaded ads. Each ad can take an InteractionListener for
 * show, click and render results and a VideoListener for playback events, and getDrawView hands
 * back the view that render produces. DspListener reports each source's load start, load result,
 * click and completion, with the AdSetting slot source and the AdInfo involved.
 */
package com.ixnovio.union.sdk;

import android.view.View;

import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.union.sdk.adapter.AdInfo;

import java.util.List;

/**
 * Draw视频广告
 */

public interface UnionDrawVideoAd {

    interface UnionDrawVideoAdListener {
        void onError(int errorCode, String message);

        /**
         * A single load can yield several ads, so the result comes as a list rather than one ad.
         */
        void onLoad(List<UnionDrawVideoAd> drawVideoAdsV);
    }

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClick(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    interface DspListener {
        void onDspLoad(boolean bSuccess, AdSetting.AdConfig2.AdSpaceConfig.SlotConfig.SlotSource source, AdInfo adInfo,
                       boolean bFliy);

        void onDspStart(AdSetting.AdConfig2.AdSpaceConfig.SlotConfig.SlotSource source, AdInfo adInfo);

        void onDspClick(AdInfo adInfo);

        /**
         * isAllDone separates the last source's completion from the ones before it; adInfo
         * identifies the source that finished.
         */
        void onDspDone(boolean isAllDone, AdInfo adInfo);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int mErrorCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    void setVideoListener(VideoListener videoListener);

    /**
     * 设置广告的交互监听
     */
    void setInteractionListener(InteractionListener listener);

    /**
     * 返回DrawView的渲染结果
     */
    View getDrawView();

    /**
     * 渲染原生视频文案，视频UI等
     */
    void render();

    /**
     * 视频时长
     */
    double getVideoDuration();
}
