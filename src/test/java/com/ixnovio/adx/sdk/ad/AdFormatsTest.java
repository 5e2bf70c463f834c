/*
 * Loads feed, splash and draw ads through AdxManager after AdxTestEnv has started AdTool with
 * StubServer's config, and checks the ad objects that come back. Each listener appends ads or an
 * error code to the shared results list, which the test polls with AdxTestEnv.waitFor while the
 * main looper runs. The first entry is cast to the expected ad type, so an error code in its place
 * fails with a ClassCastException.
 */
package com.ixnovio.adx.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxManager;
import com.ixnovio.adx.sdk.LiquidAdSlot;
import com.ixnovio.adx.sdk.LiquidDrawVideoAd;
import com.ixnovio.adx.sdk.LiquidFeedAd;
import com.ixnovio.adx.sdk.LiquidSplashAd;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.ad.video.VideoCacheUtil;
import com.ixnovio.adx.sdk.model.SplashAdImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Feed, splash and draw ads as AdxManager delivers them from the server stand-in's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
    /**
     * Copy-on-write, so callbacks on other threads can append while waitFor reads the list.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdxTestEnv.start();
    }

    private static LiquidAdSlot slot(long id) {
        return new LiquidAdSlot.Builder().setSlotId(id).build();
    }

    /**
     * A shared feed listener: a whole ad list is added at once, and an error adds its Integer
     * code.
     */
    private final LiquidFeedAd.FeedAdListener feedListener = new LiquidFeedAd.FeedAdListener() {
        @Override
        public void onLoad(List<LiquidFeedAd> ads) {
            results.addAll(ads);
        }

        @Override
        public void onError(int code, String message) {
            results.add(code);
        }
    };

    @Test
    public void feedListComesWithItsView() throws Exception {
        AdxManager.get().loadFeedAd(slot(1694000), feedListener);
        AdxTestEnv.waitFor(() -> !results.isEmpty());
        LiquidFeedAd ad = (LiquidFeedAd) results.get(0);
        // A filled feed ad has a null payload and a rendered view whose title comes from the
        // slot's ad, and loading it reports an ad_fill event.
        assertNull(ad.getPayload());
        TextView title = ad.getView().findViewById(R.id.ad_feed_title_tv);
        assertEquals("Garden Match", title.getText().toString());
        assertTrue(AdxTestEnv.event("ad_fill") != null);
    }

    @Test
    public void feedWithoutFillGivesASdkPlaceholder() throws Exception {
        AdxManager.get().loadFeedAd(slot(1694999), feedListener);
        AdxTestEnv.waitFor(() -> !results.isEmpty());
        LiquidFeedAd ad = (LiquidFeedAd) results.get(0);
        // Even without fill, onLoad is called rather than onError, and the list holds a
        // placeholder that has no view.
        assertEquals("__sdk__tt", ad.getPayload());
        assertNull(ad.getView());
    }

    @Test
    public void splashAdComesFromTheSplashSlot() throws Exception {
        // the first ad of a new start: the config is saved but not read yet
        Field config = AdxManager.class.getDeclaredField("adConfig");
        config.setAccessible(true);
        config.set(AdxManager.get(), null);
        // With the in-memory config cleared, slot 1693100 must still give its ad.
        AdxManager.get().loadSplashAd(slot(1693100), new LiquidSplashAd.SplashAdListener() {
            @Override
            public void onLoad(LiquidSplashAd ad) {
                results.add(ad);
            }

            @Override
            public void onError(int code, String message) {
                results.add(code);
            }
        }, 3000);
        AdxTestEnv.waitFor(() -> !results.isEmpty());
        assertEquals("Word Trip", ((SplashAdImpl) results.get(0)).adItem.nativeAd.assets.get(0).title);
    }

    @Test
    public void drawAdRendersPlaysAndShowsItsCoverAtTheEnd() throws Exception {
        // the draw player is built on the resumed activity
        Robolectric.buildActivity(Activity.class).setup();
        // The reward slot is loaded as a draw video ad, and its list is added whole.
        AdxManager.get().loadDrawVideoAd(slot(AdxTestEnv.REWARD_SLOT), new LiquidDrawVideoAd.DrawVideoAdListener() {
            @Override
            public void onLoad(List<LiquidDrawVideoAd> ads) {
                results.addAll(ads);
            }

            @Override
            public void onError(int code, String message) {
                results.add(code);
            }
        });
        AdxTestEnv.waitFor(() -> !results.isEmpty());
        LiquidDrawVideoAd ad = (LiquidDrawVideoAd) results.get(0);
        List<String> calls = new CopyOnWriteArrayList<>();
        ad.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                calls.add("click");
            }

            @Override
            public void onPlayComplete() {
                calls.add("complete");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                calls.add("render");
            }
        });
        ad.render();
        // render reports only onRenderSuccess; nothing plays until startVideo.
        assertEquals(List.of("render"), calls);
        assertEquals("Fruit Merge Saga", ((TextView) ad.getView().findViewById(R.id.ad_draw_title_tv)).getText().toString());
        // The 2.0 duration matches the 2000 ms length given to the media player below, so 3 s of
        // idling runs past the end.
        assertEquals(2.0, ad.getDuration(), 0);

        // the video plays from the cache that the load filled
        File dir = new File(AdTool.getAdTool().getContext().getCacheDir(), "video_cache");
        // The loop ends once getCachedPath stops returning the url unchanged, that is once the
        // caching started by the load has produced a file path.
        AdxTestEnv.waitFor(() -> !VideoCacheUtil.getCachedPath(dir, ad.getVideoUrl()).equals(ad.getVideoUrl()));
        // ShadowMediaPlayer needs media info for a source before it can play it; this registers
        // the cached file with a 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoCacheUtil.getCachedPath(dir, ad.getVideoUrl())),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        ad.startVideo();
        // Idling the main looper for 3 s runs playback past its 2 s end, so onPlayComplete fires
        // and the cover view becomes visible.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(List.of("render", "complete"), calls);
        assertEquals(View.VISIBLE, ad.getView().findViewById(R.id.ad_draw_cover_rl).getVisibility());
    }
}
