/*
 * Gives the ad format tests a common start, an event log and a polling wait. start restarts AdTool
 * through AdToolTest.startAdTool and records every reported event through one ReportHandler
 * listener. Tests then read those events with event and poll their own conditions with waitFor.
 */
package com.ixnovio.adx.sdk.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnovio.adx.sdk.AdToolTest;
import com.ixnovio.adx.sdk.tracker.ReportHandler;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared set-up of the ADX ad-format tests: the server stand-in, the SDK started for this test's
 * app with the server's ad config, the reported events (name and values), and a wait that runs
 * the main looper.
 */
final class AdxTestEnv {
    static final long REWARD_SLOT = 1696100L;
    static final List<Map.Entry<String, Map<String, String>>> events = new CopyOnWriteArrayList<>();
    private static boolean registered;

    static void start() throws Exception {
        StubServer.start();
        CountDownLatch configured = new CountDownLatch(1);
        AdToolTest.startAdTool(RuntimeEnvironment.getApplication(), "kithou.example", configured::countDown);
        // The flag keeps this class from registering a second recorder on later starts; the list
        // is cleared instead.
        if (!registered) {
            ReportHandler.register((name, values) -> events.add(Map.entry(name, values)));
            registered = true;
        }
        // Waits by polling, so the main looper keeps running in the meantime; the clear afterwards
        // drops events reported during start-up.
        waitFor(() -> configured.getCount() == 0);
        events.clear();
    }

    /**
     * Gives the values of the first recorded event with that name, or null if there is none.
     */
    static Map<String, String> event(String name) {
        for (Map.Entry<String, Map<String, String>> e : events) {
            if (e.getKey().equals(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 30000 ms. Each pass runs the main looper's pending tasks and then sleeps
        // 10 ms so that background threads can deliver.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
