// Stand-in for the Mintegral SDK's BidManager (the real SDK can't be had here): a bid for a
// non-empty unit answers on the main looper with the price that stubs/ad-prices.properties gives
// that unit and a fresh bid id and token; an empty unit fails.
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

import stubsupport.StubPrices;

public class BidManager {
    private final String placementId;
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        final BidListennning l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) {
                return;
            }
            if (TextUtils.isEmpty(unitId)) {
                l.onFailed("unit id is empty");
                return;
            }
            String price = String.valueOf(StubPrices.price(unitId));
            l.onSuccessed(new BidResponsed(price, UUID.randomUUID().toString(),
                    placementId + ":" + unitId + ":" + UUID.randomUUID()));
        });
    }
}
