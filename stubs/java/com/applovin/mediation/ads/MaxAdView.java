// Stand-in for AppLovin MAX's banner view (com.applovin.mediation.ads.MaxAdView): a real Android
// view; loadAd() fills it with a plain solid placeholder 50dp high and calls onAdLoaded on the
// main looper (an empty ad unit id gets onAdLoadFailed).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MaxAdViewAdListener l = listener;
        // Each call loads once with no network request, whereas the SDK's banner also refreshes
        // itself on a timer, which never happens here.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (l != null) {
                    l.onAdLoadFailed(adUnitId, new MaxError(MaxError.EMPTY_ID, "ad unit id is empty", adUnitId));
                }
                return;
            }
            setBackgroundColor(Color.rgb(0xFF, 0x98, 0x00));
            setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
            if (l != null) {
                l.onAdLoaded(new MaxAd(adUnitId));
            }
        });
    }
}
