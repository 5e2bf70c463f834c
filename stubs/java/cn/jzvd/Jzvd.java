// Stand-in for the JiaoZi video player (cn.jzvd, not served here): a view that plays one data
// source through a JZMediaInterface on a TextureView. One player plays at a time; the static calls
// act on the one playing now.
package cn.jzvd;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

public abstract class Jzvd extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "Jzvd";

    public static final int SCREEN_NORMAL = 0;

    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSE = 6;
    public static final int STATE_AUTO_COMPLETE = 7;
    public static final int STATE_ERROR = 8;

    private static final long PROGRESS_MS = 300;

    /**
     * The orientation the activity goes back to when a player leaves full screen. This stand-in
     * plays in the normal (in-layout) screen only, so the value is kept for callers that set it.
     */
    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private static Jzvd current;

    public int state = STATE_IDLE;
    public JZMediaInterface mediaInterface;
    JZDataSource jzDataSource;
    private Class<? extends JZMediaInterface> mediaInterfaceClass;
    private TextureView textureView;
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING && mediaInterface != null) {
                long position = mediaInterface.getCurrentPosition();
                long duration = mediaInterface.getDuration();
                onProgress(duration > 0 ? (int) (position * 100 / duration) : 0, position, duration);
                postDelayed(this, PROGRESS_MS);
            }
        }
    };

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only the normal (in-layout) screen is played, whatever screen is given. */
    public void setUp(JZDataSource dataSource, int screen, Class<? extends JZMediaInterface> mediaInterfaceClass) {
        this.jzDataSource = dataSource;
        this.mediaInterfaceClass = mediaInterfaceClass;
        state = STATE_NORMAL;
    }

    /** Stops the player that plays now, if another, and starts preparing this one's source. */
    public void startVideo() {
        if (current != null && current != this) {
            current.reset();
        }
        reset();
        current = this;
        try {
            mediaInterface = mediaInterfaceClass.getConstructor(Jzvd.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + mediaInterfaceClass, e);
        }
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        state = STATE_PREPARING;
        mediaInterface.prepare();
    }

    /** The media is ready: playing starts. */
    void onPrepared() {
        mediaInterface.start();
        onStatePlaying();
    }

    /** The media played to its end. */
    void onCompletion() {
        removeCallbacks(progressTicker);
        onStateAutoComplete();
    }

    public void onStatePlaying() {
        state = STATE_PLAYING;
        removeCallbacks(progressTicker);
        post(progressTicker);
    }

    public void onStateAutoComplete() {
        state = STATE_AUTO_COMPLETE;
    }

    /** Told while playing, every PROGRESS_MS: percent played, position and duration in ms. */
    public void onProgress(int progress, long position, long duration) {
    }

    void onError(int what, int extra) {
        Log.e(TAG, "play error " + what + "," + extra + " for " + (jzDataSource == null ? null : jzDataSource.url));
        removeCallbacks(progressTicker);
        state = STATE_ERROR;
        if (mediaInterface != null) {
            mediaInterface.release();
        }
    }

    /** Releases the media and the video surface; the player keeps its source and can start again. */
    void reset() {
        removeCallbacks(progressTicker);
        if (mediaInterface != null) {
            mediaInterface.release();
            mediaInterface = null;
        }
        if (textureView != null) {
            removeView(textureView);
            textureView = null;
        }
        if (state != STATE_IDLE) {
            state = STATE_NORMAL;
        }
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.reset();
            current = null;
        }
    }

    public static void goOnPlayOnPause() {
        if (current != null && current.state == STATE_PLAYING) {
            current.removeCallbacks(current.progressTicker);
            current.mediaInterface.pause();
            current.state = STATE_PAUSE;
        }
    }

    public static void goOnPlayOnResume() {
        if (current != null && current.state == STATE_PAUSE) {
            current.mediaInterface.start();
            current.onStatePlaying();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (mediaInterface != null) {
            mediaInterface.setSurface(new Surface(surfaceTexture));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaInterface != null) {
            mediaInterface.setSurface(null);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
