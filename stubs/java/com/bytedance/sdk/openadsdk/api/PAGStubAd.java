// Stand-in support, not part of the Pangle SDK: what the stand-in Pangle ads share. Each ad carries
// media extra info (price from stubs/ad-prices.properties for its unit, a fresh request_id, the
// unit as tag_id), records the win / loss notice given to it, and plays once.
package com.bytedance.sdk.openadsdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stubsupport.StubPrices;

public abstract class PAGStubAd {
    /** Error code the stand-in loads give for an empty ad unit id. */
    protected static final int ERROR_EMPTY_UNIT_ID = 40000;
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private boolean shown;
    /** "win:<price>" or "loss:<price>:<reason>:<winner>"; null until notified. */
    private String bidResult;

    protected PAGStubAd(String unitId) {
        mediaExtraInfo.put("price", StubPrices.price(unitId));
        mediaExtraInfo.put("request_id", UUID.randomUUID().toString());
        mediaExtraInfo.put("tag_id", unitId);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    /**
     * Only records and logs the notice, unlike Pangle, which reports the bid result to its
     * servers.
     */
    public void win(Double price) {
        bidResult = "win:" + price;
        Log.d("PAGStubAd", bidResult);
    }

    public void loss(Double price, String reason, String winBidder) {
        bidResult = "loss:" + price + ":" + reason + ":" + winBidder;
        Log.d("PAGStubAd", bidResult);
    }

    /**
     * True the first time: a loaded ad plays once.
     */
    protected boolean takeShow() {
        if (shown) {
            Log.w("PAGStubAd", "ad already shown");
            return false;
        }
        shown = true;
        return true;
    }
}
