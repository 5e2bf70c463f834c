/*
 * A JzvdStd subclass whose onVideoComplete runs the player's auto-complete handling and notifies a
 * completion listener. The listener is cleared after it fires, so it is called at most once until
 * setCompleteListener is called again.
 */
package com.ixnovio.adx.sdk.ad.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class RewardVideoPlayer extends JzvdStd {

    private CompleteListener completeListener;

    public void onVideoComplete() {
        super.onStateAutoComplete();
        if (completeListener != null) {
            completeListener.onComplete();
        }
        completeListener = null;
    }

    public RewardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface CompleteListener {
        void onComplete();
    }

    public RewardVideoPlayer(Context context) {
        super(context);
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }
}
