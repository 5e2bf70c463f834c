/*
 * Loads the reward slot's ad through AdxManager, shows it from a host activity and builds the
 * screen activity the ad starts. The tests then step the main looper in fixed time slices and
 * check the order of listener calls, the reported events and the visible views. The recorder
 * appends one word per callback to calls, so a test can compare the whole sequence or one position
 * in it; AdxTestEnv.start in setUp restarts AdTool and clears earlier events first.
 */
package com.ixnovio.adx.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.AdxManager;
import com.ixnovio.adx.sdk.LiquidAdSlot;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.ad.video.RewardVideoActivity;
import com.ixnovio.adx.sdk.ad.video.RewardVideoLandscapeActivity;
import com.ixnovio.adx.sdk.ad.web.H5InteractiveAdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The reward ad of slot 1696100 from AdxManager, shown through RewardVideoAd2.showRewardVideoAd:
 * the portrait, landscape and H5 screens count down to the reward and close.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoScreensTest {
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Click entries include the type, so a click of type 0 is recorded as "click0".
     */
    private final LiquidRewardVideoAd.InteractionListener recorder = new LiquidRewardVideoAd.InteractionListener() {
        @Override
        public void onAdShow() {
            calls.add("show");
        }

        @Override
        public void onAdClick(int type) {
            calls.add("click" + type);
        }

        @Override
        public void onAdClose() {
            calls.add("close");
        }

        @Override
        public void onVideoComplete() {
            calls.add("complete");
        }

        @Override
        public void onRewardVerify() {
            calls.add("reward");
        }
    };

    @Before
    public void setUp() throws Exception {
        AdxTestEnv.start();
    }

    /** Loads the slot's ad, shows it from a host activity and starts the screen it asks for. */
    private <T extends Activity> ActivityController<T> show(Class<T> screen, boolean h5, int orientation) throws Exception {
        List<LiquidRewardVideoAd> loaded = new CopyOnWriteArrayList<>();
        // The same slot serves every screen. In these tests orientation 1 leads to the portrait
        // screen and 0 to the landscape one, and source "h5mb" is set on both load paths.
        LiquidAdSlot slot = new LiquidAdSlot.Builder().setSlotId(AdxTestEnv.REWARD_SLOT)
                .setOrientation(orientation).setSource("h5mb").build();
        // The listener ignores errors, so a failed load shows up as the 30 s timeout of waitFor,
        // not as an error code.
        LiquidRewardVideoAd.RewardVideoAdListener listener = new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(LiquidRewardVideoAd ad) {
                loaded.add(ad);
            }
        };
        if (h5) {
            AdxManager.get().loadH5Ad(slot, listener);
        } else {
            AdxManager.get().loadRewardVideoAd(slot, listener);
        }
        AdxTestEnv.waitFor(() -> !loaded.isEmpty());
        // The listener is set before showing, so the show callback is recorded.
        loaded.get(0).setInteractionListener(recorder);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        loaded.get(0).showRewardVideoAd(host);
        // showRewardVideoAd starts the screen from the host. The recorded intent is checked for
        // the expected class and then used to build and set up that screen.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    @Test
    public void portraitAdCountsDownToTheRewardAndCloses() throws Exception {
        Activity screen = show(RewardVideoActivity.class, false, 1).get();
        // Three seconds of main looper time run the countdown out: the reward comes before
        // completion, and the cover view is then visible.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(List.of("show", "reward", "complete"), calls);
        assertNotNull(AdxTestEnv.event("ad_reward"));
        assertNotNull(AdxTestEnv.event("ad_complete"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reward_ad_cover).getVisibility());

        screen.findViewById(R.id.reward_ad_close).performClick();
        // Close is the fourth callback, after show, reward and complete, and it finishes the
        // screen.
        assertEquals("close", calls.get(3));
        assertNotNull(AdxTestEnv.event("ad_close"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bottomButtonDownloadsTheAppWhoseInstallIsReported() throws Exception {
        Activity screen = show(RewardVideoActivity.class, false, 1).get();
        screen.findViewById(R.id.reward_ad_bottom_bar_action).performClick();
        // The bottom action click comes right after show with type 0, is reported with click_type
        // "0", and queues one DownloadManager request.
        assertEquals("click0", calls.get(1));
        assertEquals("0", AdxTestEnv.event("ad_click").get("click_type"));
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // Reporting the finished install of the ad's package produces the ad_installed event.
        AdxHelper.installFinish(app, "com.example.fruitmerge");
        assertNotNull(AdxTestEnv.event("ad_installed"));
    }

    @Test
    public void pausedScreenHoldsTheCountdown() throws Exception {
        ActivityController<RewardVideoActivity> screen = show(RewardVideoActivity.class, false, 1);
        // While the screen is paused, 5 s of looper time bring nothing past show; after resume, 3
        // s more reach the reward, so the countdown runs only while the screen is resumed.
        screen.pause();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of("show"), calls);
        screen.resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(calls.contains("reward"));
    }

    @Test
    public void muteButtonShowsEachState() throws Exception {
        ImageView mute = show(RewardVideoActivity.class, false, 1).get().findViewById(R.id.reward_ad_mute);
        // The mute icon starts with its off image, and each click switches between the two
        // resource images.
        assertEquals(R.mipmap.ad_video_mute_off, shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        assertEquals(R.mipmap.ad_video_mute_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        assertEquals(R.mipmap.ad_video_mute_off, shadowOf(mute.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void landscapeAdCoversThePlayerAtTheReward() throws Exception {
        // Orientation 0 opens the landscape screen; at the reward its cover shows, while the
        // countdown and the bottom bar are gone.
        Activity screen = show(RewardVideoLandscapeActivity.class, false, 0).get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(List.of("show", "reward", "complete"), calls);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reward_ad_cover).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.reward_ad_countdown_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.reward_ad_bottom_bar).getVisibility());

        screen.findViewById(R.id.reward_ad_close).performClick();
        assertEquals("close", calls.get(3));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void h5AdLoadsItsPageAndRewardsAfterFiveSeconds() throws Exception {
        ActivityController<H5InteractiveAdActivity> screen = show(H5InteractiveAdActivity.class, true, 1);
        // The page URL is the ad's H5 url with the title added as a form-encoded query, where
        // spaces become plus signs.
        assertEquals("http://xad.adserving.example/media/h5.html?t=Fruit+Merge+Saga",
                shadowOf((android.webkit.WebView) screen.get().findViewById(R.id.ad_h5_webview)).getLastLoadedUrl());
        // Six seconds pass the five-second reward; this screen reports no show callback, so the
        // list starts with reward.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(List.of("reward", "complete"), calls);
        screen.get().findViewById(R.id.h5_ad_skip_container).performClick();
        // The skip click only finishes the screen; close is recorded once the activity is
        // destroyed, as the third entry.
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        assertEquals("close", calls.get(2));
    }
}
