// Stand-in support, not part of the Mintegral SDK: the load / show state that the stand-in
// handlers (rewarded video and new interstitial, plain and bid) share. A load for a non-empty unit
// (and, from a bid, a non-empty token) succeeds; an ad is ready once loaded and until shown; every
// callback runs on the main looper after the call returns.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public abstract class MBStubHandler {
    /**
     * Switch set only by a test's own call: loads of these units succeed with no fill, which the
     * SDK gives as a load success with null ids.
     */
    public static final Set<String> NO_FILL_UNITS = new HashSet<>();

    protected final MBridgeIds ids;
    private final String unitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String requestId = "";
    private boolean loaded;
    private boolean shown;
    protected boolean rewardPlus;

    protected MBStubHandler(String placementId, String unitId) {
        this.unitId = unitId;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * The ids a load success carries: null when the load had no fill.
     */
    protected MBridgeIds loadedIds() {
        return loaded ? ids : null;
    }

    protected boolean ready() {
        return loaded && !shown;
    }

    /**
     * token is null for a plain load, the bid token for a load from a bid.
     */
    protected void startLoad(final String token) {
        main.post(() -> {
            if (TextUtils.isEmpty(unitId) || (token != null && token.isEmpty())) {
                loaded = false;
                loadFailed(TextUtils.isEmpty(unitId) ? "unit id is empty" : "bid token is empty");
                return;
            }
            requestId = UUID.randomUUID().toString();
            loaded = !NO_FILL_UNITS.contains(unitId);
            shown = false;
            loadSucceeded();
        });
    }

    protected void startShow() {
        main.post(() -> {
            if (!ready()) {
                showFailed(loaded ? "ad already shown" : "ad not loaded");
                return;
            }
            shown = true;
            played();
        });
    }

    protected abstract void loadSucceeded();

    protected abstract void loadFailed(String msg);

    protected abstract void showFailed(String msg);

    /**
     * Plays the ad through: the display callbacks in the listener's order.
     */
    protected abstract void played();
}
