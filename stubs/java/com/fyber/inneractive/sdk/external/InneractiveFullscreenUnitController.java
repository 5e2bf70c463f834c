// Stand-in for the Fyber Marketplace SDK's full-screen unit controller
// (com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController): show runs, on the main
// looper, impression, video completed, rewarded, dismissed; a spot that is not ready enters the
// error state instead.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InneractiveFullscreenUnitController implements InneractiveUnitController {
    InneractiveAdSpot spot;
    private InneractiveFullscreenVideoContentController contentController;
    private InneractiveFullscreenAdEventsListener eventsListener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public InneractiveFullscreenUnitController() {
    }

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
        this.contentController = controller;
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        this.eventsListener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        this.rewardedListener = listener;
    }

    /**
     * The activity is not used and progress is never reported; all events fire at once, whereas
     * the SDK's controller opens the ad from the activity and reports playback progress.
     */
    public void show(Activity activity) {
        final InneractiveAdSpot adSpot = spot;
        final boolean ready = adSpot != null && adSpot.isReady();
        if (ready) {
            adSpot.shown = true;
        }
        final InneractiveFullscreenAdEventsListener events = eventsListener;
        final InneractiveFullScreenAdRewardedListener rewarded = rewardedListener;
        final VideoContentListener video = contentController == null ? null : contentController.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ready) {
                if (events != null) {
                    events.onAdEnteredErrorState(adSpot, new AdDisplayError("spot is not ready to show"));
                }
                return;
            }
            if (events != null) {
                events.onAdImpression(adSpot);
            }
            if (video != null) {
                video.onCompleted();
            }
            if (rewarded != null) {
                rewarded.onAdRewarded(adSpot);
            }
            if (events != null) {
                events.onAdDismissed(adSpot);
            }
        });
    }
}
