// Stand-in for the InMobi SDK's InMobiInterstitial (the real SDK can't be had here): load for a
// placement id above 0 succeeds on the main looper, else fails; the ad is ready once loaded and
// until shown; show plays it (displayed, rewards unlocked, dismissed), or calls display-failed
// when it is not ready.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean shown;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (placementId <= 0) {
                listener.onAdLoadFailed(this, "invalid placement id " + placementId);
                return;
            }
            loaded = true;
            shown = false;
            listener.onAdLoadSucceeded(this);
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public void show() {
        main.post(() -> {
            if (!isReady()) {
                listener.onAdDisplayFailed(this);
                return;
            }
            shown = true;
            listener.onAdDisplayed(this);
            listener.onRewardsUnlocked(this);
            listener.onAdDismissed(this);
        });
    }
}
