// Stand-in for the Mintegral SDK's BidResponsed (the real SDK can't be had here): one bid's
// price, id and token; the win or loss notice sent for it is recorded on it.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.util.Log;

public class BidResponsed {
    private final String price;
    private final String bidId;
    private final String bidToken;
    /**
     * "win", or "loss:" and the loss reason; null until a notice is sent.
     */
    private String notice;

    BidResponsed(String price, String bidId, String bidToken) {
        this.price = price;
        this.bidId = bidId;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getBidId() {
        return bidId;
    }

    public String getBidToken() {
        return bidToken;
    }

    /**
     * Notices are only recorded and logged, and the context is not used; the SDK sends them to its
     * bidding service.
     */
    public void sendWinNotice(Context context) {
        notice = "win";
        Log.d("MBridgeBid", "win " + bidId + " price " + price);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        notice = "loss:" + code;
        Log.d("MBridgeBid", "loss " + bidId + " " + code);
    }
}
