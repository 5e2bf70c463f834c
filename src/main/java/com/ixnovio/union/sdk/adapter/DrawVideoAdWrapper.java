/*
 * Adapts a Liquid draw video ad to UnionDrawVideoAd. The constructor sets one listener on the
 * wrapped ad right away. That listener reads the interactionListener and videoListener fields on
 * every event, so listeners set later still get events, and while a field is null its events are
 * dropped. Render, playback, view and duration all go straight to the wrapped ad.
 */
package com.ixnovio.union.sdk.adapter;

import android.view.View;

import com.ixnovio.adx.sdk.LiquidDrawVideoAd;
import com.ixnovio.union.sdk.UnionDrawVideoAd;

/**
 * Draw视频广告适配类：渲染、播放、视图和回调都交给 Liquid Draw 广告
 */
public final class DrawVideoAdWrapper implements UnionDrawVideoAd {
    private final LiquidDrawVideoAd liquidDrawVideoAd;
    private final AdInfo adInfo;
    /**
     * Gets clicks and render success; it may be null, and then those events are ignored.
     */
    private InteractionListener interactionListener;
    /**
     * Gets only the play-complete event; while null, that event is dropped.
     */
    private VideoListener videoListener;

    public DrawVideoAdWrapper(LiquidDrawVideoAd liquidDrawVideoAd, AdInfo adInfo) {
        this.liquidDrawVideoAd = liquidDrawVideoAd;
        this.adInfo = adInfo;
        // One listener on the wrapped ad passes its events to whichever listeners are set here.
        liquidDrawVideoAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (interactionListener != null) {
                    interactionListener.onAdClick(view, type);
                }
            }

            @Override
            public void onPlayComplete() {
                if (videoListener != null) {
                    videoListener.onVideoAdComplete();
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (interactionListener != null) {
                    interactionListener.onRenderSuccess(view, width, height);
                }
            }
        });
    }

    @Override
    public void setVideoListener(VideoListener videoListener) {
        // This replaces any earlier listener, and it takes effect from the next event because the
        // installed listener reads the field each time.
        this.videoListener = videoListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        // Same replace rule as setVideoListener: the last listener set receives click and render
        // events.
        this.interactionListener = listener;
    }

    @Override
    public View getDrawView() {
        return liquidDrawVideoAd.getView();
    }

    /**
     * Builds the wrapped ad's view and starts its video.
     */
    @Override
    public void render() {
        liquidDrawVideoAd.render();
        liquidDrawVideoAd.startVideo();
    }

    @Override
    public double getVideoDuration() {
        return liquidDrawVideoAd.getDuration();
    }
}
