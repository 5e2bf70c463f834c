/*
 * Keeps a static registry of report engines. register adds each engine only once, and onEvent
 * calls them in order of registration on the caller's thread. The core data engine sits in its own
 * public field: it receives core events only when set there, and ordinary events only when it is
 * also registered.
 */
package com.ixnovio.adx.sdk.tracker;

import com.ixnovio.adx.sdk.ReportEngine;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands events on to the report engines: onEvent to every registered engine, onCoreEvent to the
 * core data engine only.
 */
public class ReportHandler {
    public static ReportEngine coreDataEngine;

    /**
     * Copy-on-write: a register during a broadcast doesn't disturb the loop, which keeps the list
     * as it was when the loop began.
     */
    private static final List<ReportEngine> engines = new CopyOnWriteArrayList<>();

    public static void register(ReportEngine engine) {
        if (engine != null && !engines.contains(engine)) {
            engines.add(engine);
        }
    }

    public static void onEvent(String eventName, Map<String, String> values) {
        for (ReportEngine engine : engines) {
            engine.onEvent(eventName, values);
        }
    }

    public static void onCoreEvent(String eventName, Map<String, String> values) {
        if (coreDataEngine != null) {
            coreDataEngine.onEvent(eventName, values);
        }
    }
}
