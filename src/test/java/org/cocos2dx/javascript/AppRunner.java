/*
 * Drives the app end to end under Robolectric: the stub server comes up first, AppActivity is
 * built and brought to resume, and the run waits for the splash flag before asking AdManager2 for
 * the one ad kind taken from the ad system property. Every callback prints a CALLBACK line and may
 * set the static done or reward flags, which the AppHost.settle waits poll to know when a flow has
 * ended. If the 30 s wait ends with done still false and a screen on top, the run prints that
 * screen and taps its close or skip control. It then prints the final screen and stops the server.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnovio.union.sdk.UnionBannerAd;
import com.ixnovio.union.sdk.UnionFeedAd;
import com.ixnovio.union.sdk.UnionRewardVideoAd;

import org.cocos2dx.javascript.ad.AdManager2;
import org.cocos2dx.javascript.box.utils.ActivityHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * The start runner (not a test; run by name, see README): starts the server stand-in, creates the
 * app and launches AppActivity as Android does, then asks AdManager2 for the ad named by -Dad
 * (reward, forced, splash, feed, banner) the way the game does, printing each callback, what the
 * screen shows and what the SDK logged.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    /**
     * Set by every callback that ends a flow (error, close, load result or failure, splash end)
     * and by the default case; the waits below poll it.
     */
    private static final boolean[] done = {false};
    /**
     * Set only by onReward; the 30 s wait also ends on it, so a forced reward whose screen stays
     * open still reaches the tap step.
     */
    private static final boolean[] reward = {false};

    private static void callback(String what) {
        System.out.println("CALLBACK " + what);
    }

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output, including the SDK's, to the console as it is written.
        ShadowLog.stream = System.out;
        // Started before the activity so the config request made during startup has a server to
        // reach.
        StubServer.start();
        Robolectric.buildActivity(AppActivity.class).setup();
        // Waits up to 8 s; the next line prints both flags whether or not the splash finished in
        // time.
        AppHost.settle(8000, () -> AppActivity.isSplashAdFinish);
        System.out.println("APP isAdInit=" + AppActivity.isAdInit + " isSplashAdFinish=" + AppActivity.isSplashAdFinish);

        // An empty or unknown value falls to the default case, which sets done so the long wait
        // ends at once.
        String ad = System.getProperty("ad", "");
        AdManager2 ads = AdManager2.getInstance();
        switch (ad) {
            case "reward":
            case "forced":
                // Both names share these callbacks; the last argument is true only for forced.
                ads.showRewardVideo(new AdManager2.RewardAdCallback() {
                    public void onLoad(UnionRewardVideoAd a) { callback("onLoad " + a); }
                    public void onShow(String p) { callback("onShow " + p); }
                    public void onError(String p) { callback("onError " + p); done[0] = true; }
                    public void onReward(String p) { callback("onReward " + p); reward[0] = true; }
                    public void onClose(String p, boolean rewarded) { callback("onClose " + p + " rewarded=" + rewarded); done[0] = true; }
                }, "runner", "forced".equals(ad));
                break;
            case "splash":
                // The start above had no config yet (first launch); ask again as AppActivity does on
                // its next start, now that the fetched config is held.
                AppActivity.isSplashAdFinish = false;
                // A full-screen FrameLayout added to the held activity is the container the splash
                // is shown in.
                Activity activity = ActivityHolder.getInstance().getActivity();
                FrameLayout container = new FrameLayout(activity);
                activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                AdManager2.loadNewSplashAd(AdManager2.getSplashSlotId(), activity, container, new AdManager2.SplashAdCallback() {
                    public void onAdShow() { callback("onAdShow"); }
                    // Each ending callback puts back isSplashAdFinish, cleared above, and also
                    // sets done.
                    public void onAdTimeOver() { callback("onAdTimeOver"); AppActivity.isSplashAdFinish = done[0] = true; }
                    public void onSplashFailed() { callback("onSplashFailed"); AppActivity.isSplashAdFinish = done[0] = true; }
                    public void onAdSkip() { callback("onAdSkip"); AppActivity.isSplashAdFinish = done[0] = true; }
                });
                break;
            case "feed":
                ads.preloadFeedAd();
                // The condition never holds, so the full 3 s passes and the preload can finish
                // before the feed is asked for.
                AppHost.settle(3000, () -> false);
                ads.loadFeedAd2(new AdManager2.FeedAdCallback() {
                    public void onFeedLoaded(UnionFeedAd f) { callback("onFeedLoaded " + f + " view=" + (f == null ? null : f.getView())); done[0] = true; }
                    public void onFeedFailed() { callback("onFeedFailed"); done[0] = true; }
                });
                break;
            case "banner":
                ads.loadBanner(ActivityHolder.getInstance().getActivity());
                // As for the feed: loadBanner gets the full 3 s before loadBannerAd2 runs.
                AppHost.settle(3000, () -> false);
                ads.loadBannerAd2(300, 0, new AdManager2.BannerAdCallback() {
                    public void onBannerLoaded(UnionBannerAd b) { callback("onBannerLoaded " + b + " view=" + (b == null ? null : b.getView())); done[0] = true; }
                    public void onBannerFailed() { callback("onBannerFailed"); done[0] = true; }
                });
                break;
            default:
                done[0] = true;
        }
        // Example: a forced reward fires onReward, so this wait ends with reward true and done
        // false, and the block below closes the screen.
        AppHost.settle(30000, () -> done[0] || reward[0]);
        if (!done[0] && AppHost.top != null) {
            // The ad screen has counted down: close it as a person would.
            System.out.println("SCREEN " + AppHost.top.getClass().getSimpleName() + "\n" + AppHost.describe(AppHost.top.getWindow().getDecorView()));
            // The || tries skip only when no close control was found; the printed label says close
            // either way.
            boolean tapped = AppHost.tap(AppHost.top.getWindow().getDecorView(), "close")
                    || AppHost.tap(AppHost.top.getWindow().getDecorView(), "skip");
            System.out.println("TAP close: " + tapped);
            // Waits up to 5 s for the tap to bring onClose or another ending callback.
            AppHost.settle(5000, () -> done[0]);
        }

        // The held activity after the flow, printed whatever screen the ad left behind.
        Activity top = ActivityHolder.getInstance().getActivity();
        View screen = top.getWindow().getDecorView();
        System.out.println("SCREEN " + top.getClass().getSimpleName() + "\n" + AppHost.describe(screen));
        StubServer.stop();
    }
}
