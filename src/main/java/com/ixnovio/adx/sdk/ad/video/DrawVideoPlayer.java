/*
 * Plays an ad video from the local cache when a cached copy exists, and reports playback events to
 * one callback. A caller sets the url with setVideoUrl and may set a Callback2, then calls
 * playCached. playCached asks VideoCacheUtil for a cached file path, falling back to the url
 * itself, and starts the standard player on it. The overridden state hooks run the player's own
 * handling first, then forward start, completion and progress in seconds. Both constructors build
 * the view on the activity that ActivityTracker returns.
 */
package com.ixnovio.adx.sdk.ad.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JzvdStd;

import com.ixnovio.adx.sdk.util.ActivityTracker;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频播放控制类
 */
public class DrawVideoPlayer extends JzvdStd {
    private static AtomicBoolean first = new AtomicBoolean(false);
    private static AtomicBoolean showSkip = new AtomicBoolean(false);

    public DrawVideoPlayer(Context context, AttributeSet attrs) {
        super(ActivityTracker.getInstance().getActivity(), attrs);
    }

    public DrawVideoPlayer(Context context) {
        super(ActivityTracker.getInstance().getActivity());
    }

    /**
     * Remote url used by playCached; a null or empty value makes getCachedPath return an empty
     * string.
     */
    private String videoUrl;

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * May stay null; each hook checks it before forwarding.
     */
    private Callback2 callback;

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (callback != null) {
            callback.onStartVideo();
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (callback != null) {
            // Divides by 1000 to get seconds, so a position of 2500 and a duration of 15000 are
            // passed as 2.5 and 15.0.
            callback.onVideoPlaying(position / 1000f, duration / 1000f);
        }
    }

    public void playCached() {
        // A cached file is found only if cacheVideoAsync was given this same folder and the same
        // url.
        File dir = new File(getContext().getCacheDir(), "video_cache");
        String videoUrl = VideoCacheUtil.getCachedPath(dir, this.videoUrl);
        // The source must be set up before startVideo, so these two calls must stay in this order.
        setUp(new JZDataSource(videoUrl, ""), SCREEN_NORMAL, JZMediaSystem.class);
        super.startVideo();
    }

    public interface Callback2 {
        void onStartVideo();

        void onComplete();

        void onVideoPlaying(float currPosSeconds, float allSeconds);
    }
}
