// Stand-in for the Mintegral SDK's MBRewardVideoHandler (the real SDK can't be had here): loads a
// rewarded video for its unit and plays it through on show.
package com.mbridge.msdk.out;

import android.content.Context;

/**
 * Loads with no network request, unlike the SDK, which fetches a video first.
 */
public class MBRewardVideoHandler extends MBStubHandler {
    private RewardVideoListener listener;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void setRewardPlus(boolean rewardPlus) {
        this.rewardPlus = rewardPlus;
    }

    public void load() {
        startLoad(null);
    }

    public boolean isReady() {
        return ready();
    }

    public void show() {
        startShow();
    }

    @Override
    protected void loadSucceeded() {
        if (listener != null) {
            listener.onLoadSuccess(loadedIds());
            listener.onVideoLoadSuccess(loadedIds());
        }
    }

    @Override
    protected void loadFailed(String msg) {
        if (listener != null) {
            listener.onVideoLoadFail(ids, msg);
        }
    }

    @Override
    protected void showFailed(String msg) {
        if (listener != null) {
            listener.onShowFail(ids, msg);
        }
    }

    @Override
    protected void played() {
        if (listener != null) {
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            // Fixed full view, empty reward name; the SDK reports the real ones.
            listener.onAdClose(ids, new RewardInfo(true, ""));
        }
    }
}
