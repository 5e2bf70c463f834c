/*
 * Drives each ad format through the SDK stubs and checks what reaches the app's listeners. A
 * banner and a draw ad are fetched through AdManager. Splash ads for three networks are loaded
 * through their own static loaders and then shown in a container. The splash cases share
 * loadAndShowSplash, which takes the loader as a SplashLoad, so one flow covers every network and
 * only the load call differs. The activity and idle() are inherited from AdapterTestBase. Listener
 * calls are collected into plain lists and asserted only after idle() has been called.
 */
package com.ixnovio.union.sdk.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionBannerAd;
import com.ixnovio.union.sdk.UnionDrawVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The MAX banner and the draw ad through AdManager, and the MAX, Pangle and Bigo splash ads through
 * their loaders and SplashAdWrapper, with the SDK stubs and the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashBannerAdaptersTest extends AdapterTestBase {
    /**
     * Slot ids the ads are requested under; each splash test also sets its own unit id on the
     * slot.
     */
    static final long SPLASH_SLOT = 1043100L;
    static final long BANNER_SLOT = 1048100L;
    static final long DRAW_SLOT = 1696100L;

    @Test
    public void maxBannerLoadsWithItsView() {
        // Holds whatever the listener gives: an Integer code on error, or the loaded ads. The size
        // check and the cast below therefore fail if an error arrived or if more than one ad came
        // back.
        List<Object> result = new ArrayList<>();
        AdManager.get().fetchBannerAd(new UnionAdSlot.Builder().setSlotId(BANNER_SLOT).setAdCount(1).build(),
                new UnionBannerAd.UnionBannerAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        result.add(code);
                    }

                    @Override
                    public void onLoad(List<UnionBannerAd> ads) {
                        result.addAll(ads);
                    }
                });
        idle();
        assertEquals(1, result.size());
        assertTrue(((UnionBannerAd) result.get(0)).getView() instanceof MaxAdView);
    }

    @Test
    public void drawAdRendersThroughItsWrapper() throws Exception {
        StubServer.start();
        List<UnionDrawVideoAd> loaded = new ArrayList<>();
        AdManager.get().loadDrawVideoAdAsync(new UnionAdSlot.Builder().setSlotId(DRAW_SLOT).setAdCount(1)
                .setUseLiquidOnly(true).build(), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> ads) {
                loaded.addAll(ads);
            }
        });
        // The load is awaited by polling for up to 10 s of wall time, idling the looper and
        // sleeping 10 ms on each pass. If nothing arrives, loaded.get(0) below throws and fails
        // the test.
        long end = System.currentTimeMillis() + 10000;
        while (loaded.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        UnionDrawVideoAd ad = loaded.get(0);
        List<View> rendered = new ArrayList<>();
        ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onAdClick(View view, int type) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                rendered.add(view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }
        });
        // Rendering is checked after idle(): there must be exactly one success call, and its view
        // must be the very object that getDrawView returns.
        ad.render();
        idle();
        assertEquals(1, rendered.size());
        assertSame(rendered.get(0), ad.getDrawView());
    }

    /**
     * Lets loaders with different extra arguments be passed in one shape: a method reference for
     * MAX, and lambdas that fill in the extra arguments for Pangle and Bigo.
     */
    interface SplashLoad {
        void load(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener);
    }

    /**
     * Loads a splash ad, shows it in a container and gives the splash callbacks in order.
     */
    List<String> loadAndShowSplash(String source, SplashLoad loader) {
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(SPLASH_SLOT).setAdCount(1).build();
        // The unit id is the source plus a suffix, so "mx" gives "mx-splash". The source() of the
        // loaded ad must then equal the source that was passed in.
        slot.setUnitId(source + "-splash");
        List<UnionSplashAd> loaded = new ArrayList<>();
        loader.load(slot, new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onLoad(UnionSplashAd ad) {
                loaded.add(ad);
            }
        });
        idle();
        // Each assert carries the source as its message, so a failure names the network.
        assertEquals(source, 1, loaded.size());
        UnionSplashAd ad = loaded.get(0);
        assertEquals(source, ad.source());
        assertTrue(source, ad.isValid());
        // Callbacks are recorded as words in call order, and the caller checks the sequence.
        List<String> events = new ArrayList<>();
        ad.setInteractionListener(new UnionSplashAd.InteractionListener() {
            @Override
            public void onAdSkip() {
                events.add("skip");
            }

            @Override
            public void onAdClick(View view) {
                events.add("click");
            }

            @Override
            public void onAdShow(View view) {
                events.add("show");
            }

            @Override
            public void onAdTimeOver() {
                events.add("timeover");
            }
        });
        FrameLayout container = new FrameLayout(activity);
        ad.showSplashAD(activity, container);
        idle();
        return events;
    }

    /**
     * The first event must be a show and the last a skip or a time-over. Clicks or other events
     * may come between, and the whole list goes into each failure message.
     */
    static void assertShownThenEnded(List<String> events) {
        assertEquals(events.toString(), "show", events.get(0));
        String last = events.get(events.size() - 1);
        assertTrue(events.toString(), "skip".equals(last) || "timeover".equals(last));
    }

    @Test
    public void maxSplashLoadsAndShows() {
        assertShownThenEnded(loadAndShowSplash("mx", MaxAdHelper::loadSplashAd));
    }

    @Test
    public void pangleSplashLoadsAndShows() {
        assertShownThenEnded(loadAndShowSplash("pgl", (slot, l) -> PangleAdLoader.loadSplashAd(slot, l, null, "", 3000)));
    }

    @Test
    public void bigoSplashShowsInTheContainer() {
        assertShownThenEnded(loadAndShowSplash("bigo", (slot, l) -> BigoAdHelper.requestSplashAd(slot, l, null, "", false)));
    }

    @Test
    public void maxSplashFailuresWithoutWaterfallAreRetriedThenReachTheListener() {
        // The stub is told to fail this unit id without a waterfall. The id is unique, so the
        // other splash tests that use the shared static set are unaffected.
        MaxAppOpenAd.FAIL_WITHOUT_WATERFALL.add("mx-splash-no-waterfall");
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(SPLASH_SLOT).setAdCount(1).build();
        slot.setUnitId("mx-splash-no-waterfall");
        List<Integer> errors = new ArrayList<>();
        MaxAdHelper.loadSplashAd(slot, new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                errors.add(errorCode);
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onLoad(UnionSplashAd ad) {
            }
        });
        // Advances the main looper's clock by 20 s so that any delayed retries run. After them,
        // exactly one error code must reach the listener, so the retried attempts report nothing
        // in between.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(60007), errors);
    }
}
