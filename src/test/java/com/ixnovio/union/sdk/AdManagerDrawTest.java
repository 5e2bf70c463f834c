/*
 * Checks AdManager.loadDrawVideoAd against its private static drawVideoAdCache map, reached by
 * reflection. A call without a listener only fills the slot's list. A call that asks for every
 * cached ad answers once with that many ads and starts a refill.
 */
package com.ixnovio.union.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** AdManager.loadDrawVideoAd: draw ads from its cache, which a refill tops up. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerDrawTest {
    private static final long DRAW_SLOT = 1696100L;

    @Test
    public void takingTheWholeCacheDeliversOnceAndRefillsTheCache() throws Exception {
        UnionTestEnv.start();
        Field field = AdManager.class.getDeclaredField("drawVideoAdCache");
        field.setAccessible(true);
        // Unchecked cast of the private static map; removing the slot's entry makes the first load
        // start with no cache.
        Map<Long, List<UnionDrawVideoAd>> caches = (Map<Long, List<UnionDrawVideoAd>>) field.get(null);
        caches.remove(DRAW_SLOT);
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(DRAW_SLOT).setAdCount(1).setUseLiquidOnly(true).build();
        // without a listener the call only fills the cache
        AdManager.get().loadDrawVideoAd(slot, null);
        // The list is read once and kept, and the later wait watches this same list, so the test
        // expects the refill to add to it rather than replace the entry.
        List<UnionDrawVideoAd> cache = caches.get(DRAW_SLOT);
        UnionTestEnv.waitFor(() -> !cache.isEmpty());

        List<Object> results = new CopyOnWriteArrayList<>();
        // Asking for exactly the cached count drains the cache, which triggers the refill waited
        // for below.
        slot.setAdCount(cache.size());
        AdManager.get().loadDrawVideoAd(slot, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                results.add(code);
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> ads) {
                results.add(ads);
            }
        });
        UnionTestEnv.waitFor(() -> !cache.isEmpty());
        // A single callback whose list holds the requested count, so the ads were delivered once
        // and in full.
        assertEquals(1, results.size());
        assertEquals(slot.getAdCount(), ((List<?>) results.get(0)).size());
    }
}
