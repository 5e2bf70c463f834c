/*
 * Wraps the Fyber Marketplace SDK for rewarded-video slots. Initialization sets a static flag from
 * its callback, and loadAd refuses to request until that flag is true. A load builds an ad spot
 * holding a fullscreen unit controller with a video content controller and attaches four listeners
 * that all share one RewardVideoAdImpl. Results arrive later in FyberRequestListener. showAd and
 * destroy act on that spot afterwards, and lastImpressionTime is shared with FyberEventsListener
 * to time how long an ad stays on screen.
 */
package com.ixnovio.union.sdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.loader2.AdChain;
import com.ixnovio.union.sdk.report.AdEventReporter;

public final class FyberAdapter {
    /**
     * Set only by the init callback on SUCCESSFULLY and never reset, so a failed init can be
     * retried by calling initialize again.
     */
    private static boolean sdkInitialized;
    /**
     * Package-visible so FyberEventsListener can stamp it on impression and subtract it on
     * dismiss; being one static value, it holds the latest impression of any Fyber ad.
     */
    static long lastImpressionTime;

    public static void initialize(Context ctx, String appId) {
        // The flag is set only in the async callback, so a second call while the first init is
        // still pending is not blocked here.
        if (TextUtils.isEmpty(appId) || sdkInitialized)
            return;
        // Any exception from the SDK call is swallowed and leaves sdkInitialized false.
        try {
            InneractiveAdManager.initialize(ctx, appId, new OnFyberMarketplaceInitializedListener() {
                @Override
                public void onFyberMarketplaceInitialized(FyberInitStatus status) {
                    if (FyberInitStatus.SUCCESSFULLY == status) {
                        sdkInitialized = true;
                    } else {
                        (new Object[1])[0] = status.toString();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public static void loadAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdChain adChain, String origin, boolean cache) {
        if (slot == null || !sdkInitialized) {
            // The report code tells the causes apart: 60006 when the SDK is not initialized
            // (checked first, so it wins when both hold), 60001 for a null slot.
            int code = !sdkInitialized ? 60006 : 60001;
            if (listener != null)
                listener.onError(60006, "请求fyber广告错误");
            // Cache (prefetch) loads fail silently to the reporter; a null slot is reported under
            // slot id 0.
            if (!cache) {
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "fyb", code, "");
            }
            return;
        }

        // Registers the slot with the reporter under source tag "fyb" before the request starts.
        slot.setAdCount(1);
        AdEventReporter.cacheSlot(slot, "fyb", cache);
        try {
            // The content controller is added to the unit controller, and that to the spot, before
            // the listeners and the request are set.
            final InneractiveAdSpot spot = InneractiveAdSpotManager.get().createSpot();
            final InneractiveFullscreenUnitController unitController = new InneractiveFullscreenUnitController();
            final InneractiveFullscreenVideoContentController videoController = new InneractiveFullscreenVideoContentController();

            unitController.addContentController(videoController);
            spot.addUnitController(unitController);

            // This one instance is passed to every listener, so the adInfo that
            // FyberRequestListener stores on success is what the display callbacks later report.
            final RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl(spot);
            videoController.setEventsListener(new FyberVideoContentListener(slot, rewardVideoAd));
            unitController.setEventsListener(new FyberEventsListener(rewardVideoAd, slot));
            unitController.setRewardedListener(new FyberRewardedListener(rewardVideoAd));

            // The request listener must be in place before requestAd so the async result has
            // somewhere to go.
            spot.setRequestListener(new FyberRequestListener(adChain, listener, cache, slot, origin, rewardVideoAd));
            final InneractiveAdRequest request = new InneractiveAdRequest(slot.getUnitId());
            // If any step above throws, the exception is swallowed and neither the listener nor
            // adChain hears of it.
            spot.requestAd(request);

        } catch (Exception e) {
        }
    }


    /**
     * Does nothing when the spot is not ready. The cast holds because loadAd adds only a
     * fullscreen unit controller. The spot itself must be non-null.
     */
    public static void showAd(Activity activity, InneractiveAdSpot spot) {
        if (spot.isReady()) {
            InneractiveFullscreenUnitController unitController = (InneractiveFullscreenUnitController) spot.getSelectedUnitController();
            unitController.show(activity);
        }
    }

    public static void destroy(InneractiveAdSpot spot) {
        if (spot != null) {
            spot.destroy();
        }
    }
}
