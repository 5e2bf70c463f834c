/*
 * start() is the usual setUp for the union tests, and it ends with empty ad caches and an empty
 * event list. Every SDK report passes through RECORDER into events, which lastEvent searches.
 * waitFor is the one way tests wait for asynchronous work, and it runs the main looper on each
 * poll.
 */
package com.ixnovio.union.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnovio.adx.sdk.AdToolTest;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.ReportEngine;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.union.sdk.adapters.MintegralRewardLoader;
import com.ixnovio.union.sdk.loader.RequestThrottle;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared set-up of the union tests: the stub server, the SDK started for this test's app with
 * the ad config and app ids of the server, the events the SDK reports, and a wait that runs the
 * main looper.
 */
public final class UnionTestEnv {
    static final long VIDEO_SLOT = 1692100L;
    /**
     * A CopyOnWriteArrayList lets tests iterate the events while the recorder keeps adding to
     * them, without any concurrent-modification failure.
     */
    static final List<Map.Entry<String, Map<String, String>>> events = new CopyOnWriteArrayList<>();
    /**
     * Each event's values are copied into a new map; null values become an empty map, so callers
     * can always call get.
     */
    private static final ReportEngine RECORDER = (name, values) ->
            events.add(Map.entry(name, values == null ? new HashMap<>() : new HashMap<>(values)));

    static void start() throws Exception {
        StubServer.start();
        firstStart();
        AdUnionTool.initialize(new AdUnionTool.Builder()
                .setContext(RuntimeEnvironment.getApplication())
                .setDomainName("kithou.example")
                .build());
        // The recorder is registered after initialize, and clearCaches below empties the list, so
        // start-up events never reach a test.
        ReportHandler.register(RECORDER);
        // mtg starts last of the networks that the server's app ids name
        waitFor(() -> MintegralRewardLoader.sdkReady);
        // Besides emptying every ad cache, this clears the recorded events.
        clearCaches();
    }

    /**
     * AdTool and the mtg SDK start once per process and the test JVM runs many apps, so this makes
     * the next AdUnionTool.initialize a first start: its config callback applies the server's app
     * ids, mtg's among them.
     */
    static void firstStart() throws Exception {
        AdToolTest.resetAdTool();
        MintegralRewardLoader.sdkReady = false;
    }

    /**
     * Moves the last accepted preload 2.1 s back, as if the test had waited past the preload
     * throttle.
     */
    static void pastPreloadThrottle() throws Exception {
        Field last = RequestThrottle.class.getDeclaredField("lastRequestTime");
        last.setAccessible(true);
        // 2100 ms puts the last request just past the 2 s throttle window.
        last.set(null, System.currentTimeMillis() - 2100);
    }

    /** Loads the server's ad config again, after a test has replaced it. */
    static void reloadServerConfig() throws Exception {
        // A one-element array lets the lambda set the flag that waitFor polls.
        boolean[] done = {false};
        AdxHelper.loadAdConfig(() -> done[0] = true, false, "http://am.kithou.example/appclient/adcontrol");
        waitFor(() -> done[0]);
    }

    public static void clearCaches() {
        AdManager.wfRewardVideoAdCache.clear();
        AdManager.bidRewardVideoAdCache.clear();
        AdManager.liquidRewardVideoAdCache.clear();
        AdManager.splashAdCache.clear();
        AdManager.wfSplashAdCache.clear();
        AdManager.sourceAdCache.clear();
        events.clear();
    }

    static Map<String, String> lastEvent(String name) {
        // Searches from the end so the newest event of that name wins; returns null when there is
        // none.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).getKey().equals(name)) {
                return events.get(i).getValue();
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The 10 s deadline is real time, not looper time; the condition is checked before each
        // idle, so a condition that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background threads, such as stub-server replies, time to post
            // their work for the next idle.
            Thread.sleep(10);
        }
    }
}
