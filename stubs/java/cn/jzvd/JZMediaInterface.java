// Stand-in for the JiaoZi video player (cn.jzvd, not served here): the media engine behind a
// Jzvd view; it tells the view when it is prepared, completes or fails.
package cn.jzvd;

import android.view.Surface;

public abstract class JZMediaInterface {
    protected final Jzvd jzvd;

    public JZMediaInterface(Jzvd jzvd) {
        this.jzvd = jzvd;
    }

    /** Opens the view's data source; the view hears onPrepared or onError. */
    public abstract void prepare();

    public abstract void start();

    public abstract void pause();

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setVolume(float left, float right);

    public abstract void setSurface(Surface surface);
}
