/*
 * Tests AdManager.loadSplashAd in three modes: a single source, a serial waterfall, and concurrent
 * bidding. Each test selects the mode through the is_serial flag in a config it installs with
 * useSplashConfig. The listener records an error code, "timeout" or the ad into results, and most
 * tests expect exactly one entry, even when sources finish after the deadline. Timeouts are driven
 * by Robolectric's main looper and clock, while sources load on their own threads, which the clone
 * hook in splashSlot can observe or hold back.
 */
package com.ixnovio.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnovio.adx.sdk.AdxManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AdManagerSplashTest {
    private static final long SPLASH_SLOT = 1693100L;
    private final List<Object> results = new ArrayList<>();
    /**
     * Records each kind of callback in order, so tests can check both what was answered and that
     * it was answered only once.
     */
    private final UnionSplashAd.UnionSplashAdListener listener = new UnionSplashAd.UnionSplashAdListener() {
        @Override
        public void onError(int code, String msg) {
            results.add(code);
        }

        @Override
        public void onTimeout() {
            results.add("timeout");
        }

        @Override
        public void onLoad(UnionSplashAd ad) {
            results.add(ad);
        }
    };

    @Before
    public void setUp() throws Exception {
        UnionTestEnv.start();
    }

    @After
    public void restoreServerConfig() throws Exception {
        UnionTestEnv.reloadServerConfig();
    }

    /** Replaces the server's ad config with one whose splash slot has the given waterfall. */
    private static void useSplashConfig(boolean serial, String waterfall) {
        // Builds one single-source slot (pgl, we 1) plus a waterfall for the same sid, whose so
        // and bso lists the caller supplies as raw JSON.
        AdxManager.get().updateConfig("{\"code\":1,\"data\":{\"as\":{\"iw\":true,\"is_serial\":" + serial
                + ",\"sl\":[{\"sid\":1693100,\"so\":[{\"id\":\"pgl\",\"si\":\"pgl-splash-1693100\",\"we\":1}]}],"
                + "\"wf\":[{\"sid\":1693100," + waterfall + "}]}}}");
    }

    /** The splash slot; each source of a load clones it first, on the load's own thread. */
    private static UnionAdSlot splashSlot(Runnable onClone) {
        // An anonymous subclass whose clone runs the hook before cloning, which gives tests a
        // point inside each source's load thread.
        UnionAdSlot slot = new UnionAdSlot() {
            @Override
            public UnionAdSlot clone() {
                onClone.run();
                return super.clone();
            }
        };
        slot.setSlotId(SPLASH_SLOT);
        return slot;
    }

    private UnionSplashAd loadSplash() throws Exception {
        // The 60 s timeout keeps the deadline out of reach, so the first result comes from a
        // source.
        AdManager.get().loadSplashAd(new UnionAdSlot.Builder().setSlotId(SPLASH_SLOT).build(), listener, 60000);
        UnionTestEnv.waitFor(() -> !results.isEmpty());
        return (UnionSplashAd) results.get(0);
    }

    @Test
    public void singleSourceSplashLoadsTheChosenSource() throws Exception {
        UnionSplashAd ad = loadSplash();
        // With the server config, the single-source path loads the pgl splash unit.
        assertEquals("pgl-splash-1693100", ad.getAdInfo().unitId);
    }

    @Test
    public void serialSplashWaterfallMovesPastAFailedSource() throws Exception {
        // Two pgl sources at the same price where the first has an empty unit and fails, so the
        // serial walk must reach the second.
        useSplashConfig(true, "\"so\":[{\"id\":\"pgl\",\"si\":\"\",\"mp\":\"1.0\"},{\"id\":\"pgl\",\"si\":\"pgl-splash-wf\",\"mp\":\"1.0\"}]");
        UnionSplashAd ad = loadSplash();
        assertEquals("pgl-splash-wf", ad.getAdInfo().unitId);
    }

    @Test
    public void concurrentSplashPicksTheHigherBid() throws Exception {
        // the bigo bid is priced 1.5 by the stubs, above the waterfall's 1.0
        useSplashConfig(false, "\"so\":[{\"id\":\"pgl\",\"si\":\"pgl-splash-wf\",\"mp\":\"1.0\"}],"
                + "\"bso\":[{\"id\":\"bigo\",\"si\":\"bigo-splash-bid\"}]");
        UnionSplashAd ad = loadSplash();
        assertEquals("bigo", ad.getAdInfo().source);
    }

    @Test
    public void serialSplashWithoutSourcesTimesOut() throws Exception {
        // There are no waterfall sources at all, so nothing can answer before the 3 s timeout.
        useSplashConfig(true, "\"so\":[]");
        AdManager.get().loadSplashAd(new UnionAdSlot.Builder().setSlotId(SPLASH_SLOT).build(), listener, 3000);
        // Running the main looper forward 3000 ms fires the timeout task, which is the only
        // callback expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(List.of("timeout"), results);
    }

    @Test
    public void serialSplashAnswersOnceWhenTheWaterfallLoadsAfterTheTimeout() throws Exception {
        useSplashConfig(true, "\"so\":[{\"id\":\"pgl\",\"si\":\"\",\"mp\":\"1.0\"},{\"id\":\"pgl\",\"si\":\"pgl-splash-wf\",\"mp\":\"1.0\"}]");
        AdManager.get().loadSplashAd(new UnionAdSlot.Builder().setSlotId(SPLASH_SLOT).build(), listener, 3000);
        // the first source's error arrives when the timeout is due, so the second source loads after it
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        // Runs every main-looper task now due; results must hold only the timeout, not the
        // waterfall ad that loads later.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("timeout"), results);
    }

    @Test
    public void concurrentSplashAnswersOnceWhenTheSourcesLoadAfterTheTimeout() throws Exception {
        useSplashConfig(false, "\"so\":[{\"id\":\"pgl\",\"si\":\"pgl-splash-wf\",\"mp\":\"1.0\"}],"
                + "\"bso\":[{\"id\":\"bigo\",\"si\":\"bigo-splash-bid\"}]");
        CountDownLatch timedOut = new CountDownLatch(1);
        // The clone hook blocks each source thread on the latch, so no source starts loading until
        // the timeout has fired.
        AdManager.get().loadSplashAd(splashSlot(() -> {
            try {
                timedOut.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }), listener, 3000);
        // Fires the 3 s timeout while the sources are still held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        timedOut.countDown();
        // The late ads end up in splashAdCache and wfSplashAdCache rather than reaching the
        // listener, and the wait ends once both are cached.
        UnionTestEnv.waitFor(() -> AdManager.splashAdCache.containsKey(SPLASH_SLOT) && AdManager.wfSplashAdCache.containsKey(SPLASH_SLOT));
        // Runs anything the late loads posted to the main thread before checking that only the
        // timeout was delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("timeout"), results);
    }

    @Test
    public void concurrentSplashTakesThePickedWaterfallAdOutOfItsCache() throws Exception {
        // the bid has no unit and fails, so no bid is cached for the slot
        useSplashConfig(false, "\"so\":[{\"id\":\"pgl\",\"si\":\"pgl-splash-wf\",\"mp\":\"1.0\"}],"
                + "\"bso\":[{\"id\":\"bigo\",\"si\":\"\"}]");
        assertEquals("pgl-splash-wf", loadSplash().getAdInfo().unitId);
        // The picked waterfall ad is removed from wfSplashAdCache, leaving the slot's list empty
        // rather than absent.
        assertTrue(AdManager.wfSplashAdCache.get(SPLASH_SLOT).isEmpty());
    }

    @Test
    public void splashLoadThreadsEndWithTheirSources() throws Exception {
        Set<Thread> threads = new CopyOnWriteArraySet<>();
        // Records each non-main thread that clones the slot, that is, each source's load thread.
        Runnable noteThread = () -> {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                threads.add(Thread.currentThread());
            }
        };
        String sources = "\"so\":[{\"id\":\"pgl\",\"si\":\"pgl-splash-wf\",\"mp\":\"1.0\"}],"
                + "\"bso\":[{\"id\":\"bigo\",\"si\":\"bigo-splash-bid\"}]";
        // Loads with the same sources in serial and then concurrent mode. Each round waits for a
        // result and for recorded threads, then for all of those threads to end, and clears state
        // for the next round.
        for (boolean serial : new boolean[] {true, false}) {
            useSplashConfig(serial, sources);
            results.clear();
            AdManager.get().loadSplashAd(splashSlot(noteThread), listener, 60000);
            UnionTestEnv.waitFor(() -> !results.isEmpty() && !threads.isEmpty());
            // The round passes only once every recorded load thread has ended.
            UnionTestEnv.waitFor(() -> threads.stream().noneMatch(Thread::isAlive));
            threads.clear();
        }
    }
}
