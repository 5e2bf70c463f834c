// Stand-in support for AppLovin MAX's full-screen ads (com.applovin.mediation.ads): the common
// part of MaxInterstitialAd, MaxRewardedAd and MaxAppOpenAd. A load for a non-empty ad unit id
// fills the ad until it is shown; every callback runs on the main looper, to the listener set
// when the call was made.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

import java.util.HashSet;
import java.util.Set;

abstract class MaxFullscreenAd {
    /**
     * Switch set only by a test's own call: loads of these ad units fail with an error that
     * carries no waterfall, as the SDK gives when no waterfall ran.
     */
    public static final Set<String> FAIL_WITHOUT_WATERFALL = new HashSet<>();

    final String adUnitId;
    MaxAdListener listener;
    private MaxAd loadedAd;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        final MaxAdListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (l != null) {
                    l.onAdLoadFailed(adUnitId, new MaxError(MaxError.EMPTY_ID, "ad unit id is empty", adUnitId));
                }
                return;
            }
            if (FAIL_WITHOUT_WATERFALL.contains(adUnitId)) {
                if (l != null) {
                    l.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "no fill", (MaxAdWaterfallInfo) null));
                }
                return;
            }
            // Every other load fills at once with no request made, whereas the SDK asks its
            // networks and may get no fill.
            MaxAd ad = new MaxAd(adUnitId);
            loadedAd = ad;
            if (l != null) {
                l.onAdLoaded(ad);
            }
        });
    }

    /**
     * Displayed, then what the format adds (the reward video), then hidden; an ad that is not
     * ready gets onAdDisplayFailed.
     */
    public void showAd() {
        final MaxAdListener l = listener;
        final MaxAd ad = loadedAd;
        loadedAd = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) {
                return;
            }
            if (ad == null) {
                l.onAdDisplayFailed(new MaxAd(adUnitId), new MaxError(MaxError.NOT_LOADED, "ad is not ready", adUnitId));
                return;
            }
            // Display, the format's extras and hide run back to back with nothing on screen,
            // whereas the SDK hides the ad only when the user closes it.
            l.onAdDisplayed(ad);
            onDisplayed(l, ad);
            l.onAdHidden(ad);
        });
    }

    void onDisplayed(MaxAdListener l, MaxAd ad) {
    }
}
