/*
 * Each test starts the stub server and a fresh AppActivity, waits until the fetched config turns
 * splash on, then calls AdManager2 as the game does and records every callback as a string in
 * calls. Assertions compare the recorded list exactly, so both the callbacks and their order are
 * checked. Tests that need a slot the config lacks set a static slot id to 1999999 and restore it
 * in finally, so later tests see the configured slot.
 */
package org.cocos2dx.javascript.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.ixnovio.adx.sdk.AdxManager;
import com.ixnovio.union.sdk.UnionBannerAd;
import com.ixnovio.union.sdk.UnionFeedAd;
import com.ixnovio.union.sdk.UnionRewardVideoAd;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/**
 * The game's ad calls, from the started app (AppActivity -> initSdk) with the server and SDK
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManager2Test {
    /**
     * Callbacks append in arrival order; a copy-on-write list lets the settle conditions read it
     * while a callback adds.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Activity activity;

    /**
     * Runs before each test; the server is started here and never stopped in this class.
     */
    @Before
    public void startApp() throws Exception {
        StubServer.start();
        // The activity is kept as the context for the splash container and the banner.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The config arrives after the start; it switches splash on.
        AppHost.settle(15000, () -> AdxManager.get().isShowSplash());
        // Fails the test when the 15 s wait ended by timeout rather than by splash turning on.
        assertTrue(AdxManager.get().isShowSplash());
    }

    /**
     * onLoad is recorded without the ad object, so expected lists can be written as plain strings.
     */
    private AdManager2.RewardAdCallback rewardCallback() {
        return new AdManager2.RewardAdCallback() {
            public void onLoad(UnionRewardVideoAd ad) { calls.add("onLoad"); }
            public void onShow(String p) { calls.add("onShow " + p); }
            public void onError(String p) { calls.add("onError " + p); }
            public void onReward(String p) { calls.add("onReward " + p); }
            public void onClose(String p, boolean rewarded) { calls.add("onClose " + p + " " + rewarded); }
        };
    }

    private AdManager2.SplashAdCallback splashCallback() {
        return new AdManager2.SplashAdCallback() {
            public void onAdShow() { calls.add("onAdShow"); }
            public void onAdTimeOver() { calls.add("onAdTimeOver"); }
            public void onSplashFailed() { calls.add("onSplashFailed"); }
            public void onAdSkip() { calls.add("onAdSkip"); }
        };
    }

    @Test
    public void splashShowsOnTheNextStartAndAnUnknownSlotFails() throws Exception {
        // Cleared as AppRunner clears it before its second splash request.
        AppActivity.isSplashAdFinish = false;
        FrameLayout container = new FrameLayout(activity);
        // -1 by -1 is MATCH_PARENT in both directions.
        activity.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
        AdManager2.loadNewSplashAd(AdManager2.getSplashSlotId(), activity, container, splashCallback());
        // Two entries are awaited: the show, then whichever ending comes first, skip or time-over.
        AppHost.settle(10000, () -> calls.size() >= 2);
        assertEquals("onAdShow", calls.get(0));
        assertTrue(calls.toString(), calls.get(1).equals("onAdSkip") || calls.get(1).equals("onAdTimeOver"));

        calls.clear();
        // 1999999 is a slot the config lacks; the same container is reused and only onSplashFailed
        // may arrive.
        AdManager2.loadNewSplashAd(1999999, activity, container, splashCallback());
        AppHost.settle(10000, () -> !calls.isEmpty());
        assertEquals(List.of("onSplashFailed"), calls);
    }

    @Test
    public void rewardVideoNormalAndForced() throws Exception {
        ShadowLog.clear();
        // false asks for the normal, not the forced, flow.
        AdManager2.getInstance().showRewardVideo(rewardCallback(), "level", false);
        AppHost.settle(15000, () -> calls.stream().anyMatch(c -> c.startsWith("onClose")));
        // The normal flow sends no onReward; the reward shows only as true in onClose.
        assertEquals(List.of("onLoad", "onShow level", "onClose level true"), calls);
        // The reporting library logs each event under this tag, so the show event is checked
        // through the log cleared above.
        assertTrue(ShadowLog.getLogsForTag("AppReportEngine").toString().contains("b_show_reward_ad"));

        // Forced: the ADX H5 screen counts down to the reward; its close button ends it.
        calls.clear();
        AdManager2.getInstance().showRewardVideo(rewardCallback(), "shop", true);
        // Waits for the countdown to grant the reward while the ad screen is still open.
        AppHost.settle(20000, () -> calls.contains("onReward shop"));
        // Tapping skip on the top window must find a matching control, or the assertion fails.
        assertTrue(AppHost.tap(AppHost.top.getWindow().getDecorView(), "skip"));
        AppHost.settle(5000, () -> calls.stream().anyMatch(c -> c.startsWith("onClose")));
        assertEquals(List.of("onLoad", "onShow shop", "onReward shop", "onClose shop true"), calls);
    }

    @Test
    public void rewardForASlotTheConfigLacksEndsInOnError() throws Exception {
        // Saved so the finally block restores the configured slot even if the wait throws.
        int video = AdManager2.videoSlotId;
        AdManager2.videoSlotId = 1999999;
        try {
            AdManager2.getInstance().showRewardVideo(rewardCallback(), "level", false);
            AppHost.settle(15000, () -> !calls.isEmpty());
        } finally {
            AdManager2.videoSlotId = video;
        }
        // Checked after the restore: only onError arrives, carrying the placement name.
        assertEquals(List.of("onError level"), calls);
    }

    @Test
    public void feedLoadsWithAViewAndFailsForAnUnknownSlot() throws Exception {
        AdManager2 ads = AdManager2.getInstance();
        ads.preloadFeedAd();
        // The preload fills the cache; a second request for the slot within 2 s is throttled.
        AppHost.settle(2100, () -> false);
        ads.loadFeedAd2(new AdManager2.FeedAdCallback() {
            // Records whether the loaded ad has a view.
            public void onFeedLoaded(UnionFeedAd feedAd) { calls.add("onFeedLoaded " + (feedAd.getView() != null)); }
            public void onFeedFailed() { calls.add("onFeedFailed"); }
        });
        AppHost.settle(15000, () -> !calls.isEmpty());
        assertEquals(List.of("onFeedLoaded true"), calls);

        calls.clear();
        int feed = AdManager2.feedSlotId;
        AdManager2.feedSlotId = 1999999;
        try {
            // The unknown slot is preloaded too and gets the same 2.1 s wait before loadFeedAd3.
            ads.preloadFeedAd();
            AppHost.settle(2100, () -> false);
            ads.loadFeedAd3(300, 0, new AdManager2.FeedAdCallback() {
                public void onFeedLoaded(UnionFeedAd feedAd) { calls.add("onFeedLoaded"); }
                public void onFeedFailed() { calls.add("onFeedFailed"); }
            });
            AppHost.settle(15000, () -> !calls.isEmpty());
        } finally {
            AdManager2.feedSlotId = feed;
        }
        assertEquals(List.of("onFeedFailed"), calls);
    }

    @Test
    public void bannerLoadsTheMaxView() throws Exception {
        AdManager2 ads = AdManager2.getInstance();
        ads.loadBanner(activity);
        UnionBannerAd[] got = new UnionBannerAd[1];
        // Asks for a banner 40 px narrower than the screen.
        ads.loadBannerAd2(activity.getResources().getDisplayMetrics().widthPixels - 40, 0, new AdManager2.BannerAdCallback() {
            public void onBannerLoaded(UnionBannerAd bannerAd) { got[0] = bannerAd; calls.add("onBannerLoaded"); }
            public void onBannerFailed() { calls.add("onBannerFailed"); }
        });
        AppHost.settle(15000, () -> !calls.isEmpty());
        assertEquals(List.of("onBannerLoaded"), calls);
        // The banner's view must be AppLovin's MaxAdView.
        assertTrue(got[0].getView() instanceof MaxAdView);
    }
}
