// Stand-in for the Mintegral SDK's MBBidNewInterstitialHandler (the real SDK can't be had here):
// loads an interstitial from a bid token and plays it through on show.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBStubHandler;
import com.mbridge.msdk.out.RewardInfo;

public class MBBidNewInterstitialHandler extends MBStubHandler {
    private NewInterstitialListener listener;

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String bidToken) {
        startLoad(bidToken == null ? "" : bidToken);
    }

    public boolean isBidReady() {
        return ready();
    }

    public void showFromBid() {
        startShow();
    }

    @Override
    protected void loadSucceeded() {
        if (listener != null) {
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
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
            RewardInfo info = new RewardInfo(true, "");
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onAdCloseWithNIReward(ids, info);
            listener.onAdClose(ids, info);
        }
    }
}
