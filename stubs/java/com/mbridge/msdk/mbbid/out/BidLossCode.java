// Stand-in for the Mintegral SDK's BidLossCode (the real SDK can't be had here): why a bid lost.
package com.mbridge.msdk.mbbid.out;

public final class BidLossCode {
    private final String reason;

    private BidLossCode(String reason) {
        this.reason = reason;
    }

    public static BidLossCode bidPriceNotHighest() {
        return new BidLossCode("bid_price_not_highest");
    }

    @Override
    public String toString() {
        return reason;
    }
}
