// Stand-in for the Pangle SDK's PAGAppOpenAd (the real SDK can't be had here): a load for a
// non-empty unit gives an ad on the main looper, an empty unit the load error; show plays it once
// (showed, then dismissed).
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.PAGStubAd;

public class PAGAppOpenAd extends PAGStubAd {
    private PAGAppOpenAdInteractionListener listener;

    private PAGAppOpenAd(String unitId) {
        super(unitId);
    }

    public static void loadAd(final String unitId, PAGAppOpenRequest request, final PAGAppOpenAdLoadListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onError(ERROR_EMPTY_UNIT_ID, "ad unit id is empty");
            } else {
                listener.onAdLoaded(new PAGAppOpenAd(unitId));
            }
        });
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        // Nothing is displayed; dismissed follows showed at once, unlike Pangle, where it waits
        // for the user to close the ad.
        MAIN.post(() -> {
            if (takeShow() && listener != null) {
                listener.onAdShowed();
                listener.onAdDismissed();
            }
        });
    }
}
