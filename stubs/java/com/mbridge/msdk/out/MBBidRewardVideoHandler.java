// Stand-in for the Mintegral SDK's MBBidRewardVideoHandler (the real SDK can't be had here): loads
// a rewarded video from a bid token and plays it through on show, as MBRewardVideoHandler does.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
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
