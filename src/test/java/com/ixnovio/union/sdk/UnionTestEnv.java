package com.ixnovio.union.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnovio.adx.sdk.ReportEngine;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.union.sdk.adapters.MintegralRewardLoader;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared set-up of the union tests: the server stand-in, the SDK started once with the ad config
 * and app ids of the server, the events the SDK reports, and a wait that runs the main looper.
 */
final class UnionTestEnv {
    static final long VIDEO_SLOT = 1692100L;
    static final List<Map.Entry<String, Map<String, String>>> events = new CopyOnWriteArrayList<>();
    private static final ReportEngine RECORDER = (name, values) ->
            events.add(Map.entry(name, values == null ? new HashMap<>() : new HashMap<>(values)));

    static void start() throws Exception {
        StubServer.start();
        if (AdUnionTool.getAdTool() == null) {
            AdUnionTool.initialize(new AdUnionTool.Builder()
                    .setContext(RuntimeEnvironment.getApplication())
                    .setDomainName("kithou.example")
                    .build());
        }
        ReportHandler.register(RECORDER);
        // mtg starts last of the networks that the server's app ids name
        waitFor(() -> MintegralRewardLoader.sdkReady);
        clearCaches();
    }

    static void clearCaches() {
        AdManager.wfRewardVideoAdCache.clear();
        AdManager.bidRewardVideoAdCache.clear();
        AdManager.liquidRewardVideoAdCache.clear();
        AdManager.splashAdCache.clear();
        AdManager.wfSplashAdCache.clear();
        AdManager.sourceAdCache.clear();
        events.clear();
    }

    static Map<String, String> lastEvent(String name) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).getKey().equals(name)) {
                return events.get(i).getValue();
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
