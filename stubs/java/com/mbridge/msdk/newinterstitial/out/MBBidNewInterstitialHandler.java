// Stand-in for the Mintegral SDK's MBBidNewInterstitialHandler (the real SDK can't be had here):
// loads an interstitial from a bid token and plays it through on show, as MBNewInterstitialHandler does.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidNewInterstitialHandler extends MBNewInterstitialHandler {

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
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
}
