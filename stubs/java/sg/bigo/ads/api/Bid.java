// Stand-in for the Bigo Ads SDK's bid on an ad (returned by getBid()): the price comes from the
// stand-ins' price settings (stubs/ad-prices.properties) for the ad's slot id; the win or loss
// notice the app sends is kept here.
package sg.bigo.ads.api;

import java.util.Locale;

import stubsupport.StubPrices;

public final class Bid {
    private final double price;
    private String notice;

    Bid(String slotId) {
        this.price = StubPrices.price(slotId);
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(double secondPrice, String secondBidder) {
        notice = String.format(Locale.US, "win %s %s", secondPrice, secondBidder);
    }

    public void notifyLoss(double firstPrice, String firstBidder, int lossReason) {
        notice = String.format(Locale.US, "loss %s %s %d", firstPrice, firstBidder, lossReason);
    }

    /**
     * The last notice sent, as "win price bidder" or "loss price bidder reason"; null while none.
     */
    public String getNotice() {
        return notice;
    }
}
