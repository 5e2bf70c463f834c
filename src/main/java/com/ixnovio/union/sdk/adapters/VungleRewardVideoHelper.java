/*
 * Connects the Vungle SDK to the union rewarded-video flow. init starts the SDK on the main
 * thread. loadRewardVideo requests a placement and reports a fill or failure to the listener or
 * passes the waterfall on through the AdChain. showRewardVideo plays a loaded placement and
 * forwards its events to the interaction listener and AdEventReporter. The static timedOut links
 * the chain timeout to whichever load callback comes next, and lastShowTime links onAdStart to the
 * exposure time computed in onAdEnd. Showing looks the placement up by adInfo.adLabel, which
 * onAdLoad sets on the loaded ad's AdInfo.
 */
package com.ixnovio.union.sdk.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.ixnovio.union.sdk.AdLog;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.loader2.AdChain;
import com.ixnovio.union.sdk.report.AdEventReporter;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleSettings;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

public class VungleRewardVideoHelper {
    private final static String TAG = "UAD_LOG" + VungleRewardVideoHelper.class.getSimpleName();
    // Time the last ad started playing, used for the exposure duration.
    private static long lastShowTime;
    // Set when the waterfall timeout fired before Vungle answered the load.
    private static boolean timedOut;

    /**
     * Returns at once on an empty app id, or when the SDK already reports itself initialized, so a
     * call after initialization does nothing.
     */
    public static void init(Context context, String appId) {
        if (TextUtils.isEmpty(appId) || Vungle.isInitialized()) {
            return;
        }
        // The callbacks are empty, so the outcome of init is seen only through
        // Vungle.isInitialized(), which loadRewardVideo checks before loading.
        final InitCallback initCallback = new InitCallback() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(final VungleException throwable) {
            }

            @Override
            public void onAutoCacheAdAvailable(final String placementId) {
            }
        };
        final VungleSettings settings = new VungleSettings.Builder().setAndroidIdOptOut(true).build();

        // Vungle must be initialized on the main thread.
        boolean isUIThread = Looper.myLooper() == Looper.getMainLooper();
        if (isUIThread) {
            // Caught so that the networks started after this one still start.
            try {
                Vungle.init(appId, context, initCallback, settings);
            } catch (Exception e) {
                AdLog.d("vg init failed: " + e);
            }
        } else {
            // Posted init runs later, so Vungle.isInitialized() can still be false right after
            // this method returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Vungle.init(appId, context, initCallback, settings);
                }
            });
        }
    }

    /**
     * Builds an AdInfo from the slot, then either moves the waterfall on without loading or starts
     * an SDK load and arms the chain timeout. A null adChain sends every result only to
     * adListener. cacheOnly skips the show report on fill and lets a fill that arrives after the
     * timeout through.
     */
    @MainThread
    public static void loadRewardVideo(final UnionAdSlot slot,
                                       final UnionRewardVideoAd.UnionRewardVideoAdListener adListener,
                                       final AdChain adChain,
                                       String origin,
                                       final String adTag, boolean cacheOnly) {
        // A null slot ends the call with code 60001 to the listener. The report uses 60001 if the
        // SDK is initialized and 60006 if not.
        if (slot == null) {
            if (adListener != null) {
                adListener.onError(60001, "请求vungle激励视频广告错误");
            }
            AdEventReporter.
                reportErrorWithPayload(slot == null ? 0 : slot.getSlotId(), "vg",
                    Vungle.isInitialized() ? 60001 : 60006, "", adTag);
            return;
        }
        AdEventReporter.cacheSlot(slot, "vg", cacheOnly);
        final String placementId = slot.getUnitId();
        // This AdInfo carries the slot's settings into every later report and is the instance
        // wrapped by RewardVideoAdImpl below.
        final AdInfo adInfo = new AdInfo(slot.getSlotId(), placementId);
        adInfo.origin = origin;
        adInfo.appId = slot.getAppId();
        adInfo.source = "vg";
        adInfo.isClickable = slot.isForce();
        adInfo.adTag = adTag;
        adInfo.rate = slot.getCpm();
        adInfo.bidFloor = slot.getWf_switch();
        adInfo.rank = slot.getWf_sort();
        adInfo.loadTime = slot.getValid_time();

        // No load is tried here. A chain with networks left moves to the next one; otherwise the
        // listener, if any, gets 60007.
        if (!Vungle.isInitialized() || TextUtils.isEmpty(slot.getUnitId())) {
            if (adChain != null && !adChain.isExhausted()) {
                adChain.loadNext("vg");
            } else if (adListener != null) {
                adListener.onError(60007, "Vungle.init failed ");
            }
            return;
        }

        // Created before the load so the fill callback can set its label and create time.
        final UnionRewardVideoAd rewardVideoAd = new RewardVideoAdImpl(adInfo, "vg");

        Vungle.loadAd(slot.getUnitId(), new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementReferenceId) {
                // timedOut is static, so it is shared by every load. A fill that arrives after the
                // waterfall timeout is dropped unless the load was cache-only; the flag is cleared
                // either way, as onError does, so the next load starts clean.
                if (timedOut && !cacheOnly) {
                    timedOut = false;
                    return;
                }

                timedOut = false;
                // This network has answered, so the chain is cancelled before the fill is
                // reported.
                if (adChain != null) {
                    adChain.cancel();
                }
                rewardVideoAd.getAdInfo().adLabel = placementReferenceId;
                rewardVideoAd.setCreateTime(System.currentTimeMillis());
                AdEventReporter.reportFill(adInfo);
                // The show report is sent only for a load meant for use now, not for a cache-only
                // load.
                if (!cacheOnly) {
                    AdEventReporter.reportShow(adInfo);
                }
                if (adListener != null) {
                    adListener.onLoad(rewardVideoAd);
                }
            }

            @Override
            public void onError(String placementReferenceId, VungleException throwables) {
                // After a timeout, onTimeout has already sent the waterfall error, so a late error
                // is dropped and only the flag is cleared.
                if (timedOut) {
                    timedOut = false;
                    return;
                }

                if (adChain != null) {
                    adChain.cancel();
                }
                final String msg = placementReferenceId + " vungle " + throwables.getLocalizedMessage();
                AdEventReporter.
                    reportError(adInfo.slotId,
                        "vg",
                        60007,
                        msg);
                // With a chain that still has networks, the failure goes to the waterfall report
                // and the next network. The listener hears of it only when the chain is null or
                // exhausted.
                if ((adChain != null && !adChain.isExhausted())) {
                    AdEventReporter.reportWfError(slot,
                            "vg", throwables.getLocalizedMessage());
                    adChain.loadNext("vg");
                    return;
                }

                if (adListener != null) {
                    adListener.onError(60007, "请求vungle激励视频广告失败 " + throwables.getLocalizedMessage());
                }
            }
        });
        // Armed after the load call. onTimeout only sets the flag and reports. Example: the
        // timeout fires, then a non-cache-only fill arrives; onAdLoad sees timedOut true, clears
        // it and returns, so the listener never gets onLoad.
        if (adChain != null) {
            adChain.startTimeout("vg", new AdChain.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    timedOut = true;
                    AdEventReporter.reportWfError(slot,
                            "vg", "Vungle timeout");
                }
            });
        }
    }

    @MainThread
    public static void showRewardVideo(final UnionRewardVideoAd.UnionRewardAdInteractionListener interactionListener, final AdInfo adInfo) {
        // Play is gated on the SDK having the label that onAdLoad stored. If it can't play, the
        // listener gets onVideoError and a 60007 error is reported.
        if (!Vungle.canPlayAd(adInfo.adLabel)) {
            if (interactionListener != null) {
                interactionListener.onVideoError();
            }
            AdEventReporter.
                reportErrorWithPayload(adInfo == null ? 0 : adInfo.slotId, "vg", 60007, "Vungle can not PlayAd", "");
            return;
        }

        // A new config is built for each play, with sound on.
        final AdConfig config = new AdConfig();
        config.setMuted(false);
        config.setAdOrientation(0);
        Vungle.playAd(adInfo.adLabel, config, new PlayAdCallback() {
            // This is per play. It is set only by onAdRewarded and, when the ad ends, handed to
            // onRewardVerify and decides whether the reward is reported.
            private boolean rewarded;

            @Override
            public void onAdStart(final String placementId) {
                // Stored in a static, so the exposure time in onAdEnd is measured from the most
                // recent start of any play.
                lastShowTime = System.currentTimeMillis();

                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
                adInfo.bidPrice = adInfo.bidPrice;
                AdEventReporter.reportImpress(adInfo);
            }

            // The listener always gets the reward verdict, then onVideoComplete, then onAdClose,
            // whether or not the video completed. The reward and complete reports are gated on
            // their own flags. Exposure example: start at 10000 ms and end at 40000 ms reports
            // 30000. The slot is then preloaded again through AdManager.
            @Override
            public void onAdEnd(final String placementId, final boolean completed, final boolean isCTAClicked) {
                if (interactionListener != null) {
                    interactionListener.onRewardVerify(rewarded, 0, "0");
                    interactionListener.onVideoComplete();
                    interactionListener.onAdClose();
                }
                if (rewarded) {
                    AdEventReporter.reportReward(adInfo);
                }
                if (completed) {
                    AdEventReporter.reportComplete(adInfo);
                }
                AdEventReporter.reportClose(adInfo);
                AdEventReporter.reportExposure(adInfo, System.currentTimeMillis() - lastShowTime);
                List<Long> slotIdList = new ArrayList<>();
                slotIdList.add(adInfo.slotId);
                AdManager.
                    get().preLoadWfVideoAd(0, slotIdList);
            }

            // This one-argument form does nothing; all end handling is in the three-argument
            // onAdEnd.
            @Override
            public void onAdEnd(final String placementId) {
            }

            @Override
            public void onAdClick(final String placementId) {
                // A click is forwarded as a video bar click and reported.
                if (interactionListener != null) {
                    interactionListener.onAdVideoBarClick();
                }
                AdEventReporter.reportClick(adInfo);
            }

            @Override
            public void onAdRewarded(final String placementId) {
                this.rewarded = true;
            }

            @Override
            public void onAdLeftApplication(final String placementId) {
            }

            @Override
            public void creativeId(final String creativeId) {
            }

            @Override
            public void onAdViewed(final String placementId) {
            }

            // A play error reports onVideoError and the exception message. No close event is sent
            // on this path.
            @Override
            public void onError(final String placementId, final VungleException exception) {
                if (interactionListener != null) {
                    interactionListener.onVideoError();
                }
                AdEventReporter.
                    reportErrorWithPayload(adInfo.slotId, "vg", 60007, exception.getMessage(), "");
            }
        });
    }
}
