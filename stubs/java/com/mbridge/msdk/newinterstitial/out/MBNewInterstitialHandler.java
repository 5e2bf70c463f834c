// Stand-in for the Mintegral SDK's MBNewInterstitialHandler (the real SDK can't be had here):
// loads an interstitial for its unit and plays it through on show.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBStubHandler;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Loads with no network request, unlike the SDK, which fetches an ad first.
 */
public class MBNewInterstitialHandler extends MBStubHandler {
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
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
            listener.onLoadCampaignSuccess(loadedIds());
            listener.onResourceLoadSuccess(loadedIds());
        }
    }

    @Override
    protected void loadFailed(String msg) {
        if (listener != null) {
            listener.onResourceLoadFail(ids, msg);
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
            // Always a full view; the SDK reports how the user actually watched.
            RewardInfo info = new RewardInfo(true, "");
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onAdCloseWithNIReward(ids, info);
            listener.onAdClose(ids, info);
        }
    }
}
