/*
 * Contract for one loaded draw video ad. Callers attach the interaction, download and video
 * listeners, call render() for the view and startVideo() to play, and destroy() when finished.
 * InteractionListener receives clicks with a type, the end of playback, and render success with
 * the rendered view and its width and height.
 */
package com.ixnovio.adx.sdk;

import android.view.View;

import java.util.List;

/**
 * A draw (full-screen feed) video ad from the ADX server. render() builds its view, startVideo()
 * plays its video.
 */
public interface LiquidDrawVideoAd {

    String getActiveText();

    String getDescription();

    String getExtraInfo();

    double getDuration();

    String getIconUrl();

    String getTitle();

    int getType();

    String getPayload();

    String getUuid();

    String getVideoUrl();

    View getView();

    void render();

    void startVideo();

    void destroy();

    void setInteractionListener(InteractionListener listener);

    void setDownloadListener(LiquidAdDownloadListener listener);

    void setVideoCallbackListener(VideoCallbackListener listener);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    interface InteractionListener {
        void onAdClicked(View view, int type);

        void onPlayComplete();

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoCallbackListener {
    }

    /**
     * Gives the loaded ads to onLoad, or a numeric code and a message to onError.
     */
    interface DrawVideoAdListener {
        /**
         * Takes a list, so one request can deliver several ads at once.
         */
        void onLoad(List<LiquidDrawVideoAd> ads);

        void onError(int code, String message);
    }
}
