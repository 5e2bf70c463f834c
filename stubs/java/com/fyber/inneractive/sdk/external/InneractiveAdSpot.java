// Stand-in for the Fyber Marketplace SDK's ad spot
// (com.fyber.inneractive.sdk.external.InneractiveAdSpot): a request with a spot id fills it, an
// empty one fails (both told on the main looper). It is ready from the fill until shown or
// destroyed.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InneractiveAdSpot {

    public interface RequestListener {
        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);

        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);
    }

    private InneractiveUnitController unitController;
    private RequestListener requestListener;
    private boolean filled;
    boolean shown;
    private boolean destroyed;

    InneractiveAdSpot() {
    }

    public void addUnitController(InneractiveUnitController controller) {
        this.unitController = controller;
        if (controller instanceof InneractiveFullscreenUnitController) {
            ((InneractiveFullscreenUnitController) controller).spot = this;
        }
    }

    public InneractiveUnitController getSelectedUnitController() {
        return unitController;
    }

    public void setRequestListener(RequestListener listener) {
        this.requestListener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        final RequestListener listener = requestListener;
        final boolean valid = request != null && !TextUtils.isEmpty(request.spotId);
        // Every request with a spot id fills, unlike Fyber, where a request can fail with no fill.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (valid) {
                filled = true;
                shown = false;
            }
            if (listener == null) {
                return;
            }
            if (valid) {
                listener.onInneractiveSuccessfulAdRequest(this);
            } else {
                listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.EMPTY_ID);
            }
        });
    }

    public boolean isReady() {
        return filled && !shown && !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
