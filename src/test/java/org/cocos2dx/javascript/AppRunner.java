package org.cocos2dx.javascript;

import android.app.Activity;
import android.view.View;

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
    private static final boolean[] done = {false};

    private static void callback(String what) {
        System.out.println("CALLBACK " + what);
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StubServer.start();
        Robolectric.buildActivity(AppActivity.class).setup();
        AppHost.settle(8000, () -> AppActivity.isSplashAdFinish);
        System.out.println("APP isAdInit=" + AppActivity.isAdInit + " isSplashAdFinish=" + AppActivity.isSplashAdFinish);

        String ad = System.getProperty("ad", "");
        AdManager2 ads = AdManager2.getInstance();
        switch (ad) {
            case "reward":
            case "forced":
                ads.showRewardVideo(new AdManager2.RewardAdCallback() {
                    public void onLoad(UnionRewardVideoAd a) { callback("onLoad " + a); }
                    public void onShow(String p) { callback("onShow " + p); }
                    public void onError(String p) { callback("onError " + p); done[0] = true; }
                    public void onReward(String p) { callback("onReward " + p); }
                    public void onClose(String p, boolean rewarded) { callback("onClose " + p + " rewarded=" + rewarded); done[0] = true; }
                }, "runner", "forced".equals(ad));
                break;
            case "splash":
                callback("splash finished=" + AppActivity.isSplashAdFinish + " (the splash is shown at start)");
                done[0] = true;
                break;
            case "feed":
                ads.preloadFeedAd();
                AppHost.settle(3000, () -> false);
                ads.loadFeedAd2(new AdManager2.FeedAdCallback() {
                    public void onFeedLoaded(UnionFeedAd f) { callback("onFeedLoaded " + f + " view=" + (f == null ? null : f.getView())); done[0] = true; }
                    public void onFeedFailed() { callback("onFeedFailed"); done[0] = true; }
                });
                break;
            case "banner":
                ads.loadBanner(ActivityHolder.getInstance().getActivity());
                AppHost.settle(3000, () -> false);
                ads.loadBannerAd2(300, 0, new AdManager2.BannerAdCallback() {
                    public void onBannerLoaded(UnionBannerAd b) { callback("onBannerLoaded " + b + " view=" + (b == null ? null : b.getView())); done[0] = true; }
                    public void onBannerFailed() { callback("onBannerFailed"); done[0] = true; }
                });
                break;
            default:
                done[0] = true;
        }
        AppHost.settle(60000, () -> done[0]);
        // Let a shown ad run to its end (countdowns, close).
        AppHost.settle(ad.isEmpty() ? 0 : 3000, () -> false);

        Activity top = ActivityHolder.getInstance().getActivity();
        View screen = top.getWindow().getDecorView();
        System.out.println("SCREEN " + top.getClass().getSimpleName() + "\n" + AppHost.describe(screen));
        StubServer.stop();
    }
}
