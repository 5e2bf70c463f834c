/*
 * Checks how ReportHandler routes events. onEvent reaches every registered ReportEngine, while
 * onCoreEvent goes only to the static coreDataEngine and not to the registered engines.
 */
package com.ixnovio.adx.sdk.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnovio.adx.sdk.ReportEngine;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportHandlerTest {

    @Test
    public void eventsGoToEveryEngineAndCoreEventsOnlyToTheCoreEngine() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        List<String> core = new ArrayList<>();
        // The core engine is a static field, so it is saved here and restored in finally, which
        // keeps the engine other tests rely on in place.
        ReportEngine previousCore = ReportHandler.coreDataEngine;
        ReportHandler.register((name, values) -> first.add(name));
        ReportHandler.register((name, values) -> second.add(name));
        ReportHandler.coreDataEngine = (name, values) -> core.add(name + ":" + values);
        try {
            ReportHandler.onEvent("ad_show", Collections.singletonMap("slot_id", "1"));
            ReportHandler.onCoreEvent("initAdjust", null);
        } finally {
            ReportHandler.coreDataEngine = previousCore;
        }
        assertEquals(Collections.singletonList("ad_show"), first);
        assertEquals(Collections.singletonList("ad_show"), second);
        // The null values map reaches the core engine unchanged and prints as "null".
        assertEquals(Collections.singletonList("initAdjust:null"), core);
    }
}
