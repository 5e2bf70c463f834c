/*
 * Tests AdManager's reward-video paths using the UnionTestEnv stubs. Preloading fills the
 * waterfall and bidding caches, and an unpriced waterfall source is skipped. A load is answered
 * from the cache without a request, or fetched from the chosen source when the caches are empty.
 * SourceChain walks its backup sources in order. Each test starts the environment and records
 * listener callbacks into results, and the server config is reloaded afterwards because some tests
 * replace it with updateConfig.
 */
package com.ixnovio.union.sdk;

import static com.ixnovio.union.sdk.UnionTestEnv.VIDEO_SLOT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixnovio.adx.sdk.AdxManager;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.loader2.SourceChain;
import com.ixnovio.union.sdk.adapters.RewardAdaptersTest;
import com.ixnovio.union.sdk.loader.WaterfallRewardLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerRewardTest {
    private final List<Object> results = new ArrayList<>();
    /**
     * The recorder appends each loaded ad or error code to results, which the tests poll or
     * compare.
     */
    private final UnionRewardVideoAd.UnionRewardVideoAdListener listener = RewardAdaptersTest.recorder(results);

    @Before
    public void setUp() throws Exception {
        UnionTestEnv.start();
    }

    @After
    public void restoreServerConfig() throws Exception {
        UnionTestEnv.reloadServerConfig();
    }

    private static UnionAdSlot videoSlot() {
        // Asks for one ad for VIDEO_SLOT, with no other options set.
        return new UnionAdSlot.Builder().setSlotId(VIDEO_SLOT).setAdCount(1).build();
    }

    @Test
    public void preloadFillsTheWaterfallAndBiddingCaches() throws Exception {
        // Moves past the preload throttle so that the preload call below is not held back by it.
        UnionTestEnv.pastPreloadThrottle();
        AdManager.get().preLoadWfVideoAd(0, List.of(VIDEO_SLOT));
        UnionTestEnv.waitFor(() -> AdManager.wfRewardVideoAdCache.containsKey(VIDEO_SLOT)
                && AdManager.bidRewardVideoAdCache.containsKey(VIDEO_SLOT));
        assertEquals("pgl", AdManager.wfRewardVideoAdCache.get(VIDEO_SLOT).get(0).getAdInfo().source);
        assertEquals("bigo", AdManager.bidRewardVideoAdCache.get(VIDEO_SLOT).get(0).getAdInfo().source);
    }

    @Test
    public void preloadSkipsAnUnpricedSourceAndEndsItsRetryWhenNothingIsLeft() throws Exception {
        // Installs a config with iw on and a waterfall of two pgl sources for the slot, with rty
        // 2. The first source has an empty mp and the second has 2.0.
        AdxManager.get().updateConfig("{\"code\":1,\"data\":{\"as\":{\"iw\":true,\"wf\":[{\"sid\":" + VIDEO_SLOT
                + ",\"rty\":2,\"so\":[{\"id\":\"pgl\",\"si\":\"pgl-unpriced\",\"mp\":\"\"},"
                + "{\"id\":\"pgl\",\"si\":\"pgl-wf\",\"mp\":\"2.0\"}]}]}}}");
        UnionTestEnv.pastPreloadThrottle();
        AdManager.get().preLoadWfVideoAd(0, List.of(VIDEO_SLOT));
        UnionTestEnv.waitFor(() -> AdManager.wfRewardVideoAdCache.containsKey(VIDEO_SLOT));
        // The cached ad came from the priced source, so the unpriced one was passed over.
        assertEquals("pgl-wf", AdManager.wfRewardVideoAdCache.get(VIDEO_SLOT).get(0).getAdInfo().unitId);
        // the retry after it finds no source above the cached 2.0, so no retry is left running
        assertFalse(WaterfallRewardLoader.loadingFlags.get(VIDEO_SLOT));
    }

    @Test
    public void loadAnswersFromTheCacheWithoutARequest() {
        AdInfo info = new AdInfo(VIDEO_SLOT, "cached");
        info.source = "pgl";
        info.rate = 4.0;
        // A cast null bigo ad is enough here, because this test only compares the object; rate is
        // set to 4.0.
        UnionRewardVideoAd cached = new RewardVideoAdImpl((sg.bigo.ads.api.RewardVideoAd) null, info);
        AdManager.wfRewardVideoAdCache.put(VIDEO_SLOT, new ArrayList<>(List.of(cached)));
        AdManager.get().loadRewardVideoAd(videoSlot(), "", listener);
        // Checked without waiting: a cache hit answers on the calling thread, and the ad is taken
        // out of the cache.
        assertEquals(List.of(cached), results);
        assertTrue(AdManager.wfRewardVideoAdCache.get(VIDEO_SLOT).isEmpty());
    }

    @Test
    public void loadWithEmptyCachesFetchesTheChosenSource() throws Exception {
        // With no cached ad the load must reach a source, and the unit id shows which source was
        // used.
        AdManager.get().loadRewardVideoAd(videoSlot(), "", listener);
        UnionTestEnv.waitFor(() -> !results.isEmpty());
        assertEquals("pgl-video-1692100", ((UnionRewardVideoAd) results.get(0)).getAdInfo().unitId);
    }

    @Test
    public void sourceChainFallsToTheNextBackupWhenOneFails() throws Exception {
        UnionAdSlot slot = videoSlot();
        // the slot has no bigo unit, so bigo fails and the chain goes on to pgl
        new SourceChain(slot, "h5mb", listener).onAdsLoaded(List.of("bigo", "pgl"), null);
        UnionTestEnv.waitFor(() -> !results.isEmpty());
        assertEquals("pgl", ((UnionRewardVideoAd) results.get(0)).getAdInfo().source);
        // Only one result, so pgl's success ends the chain with no further callback.
        assertEquals(1, results.size());
    }

    @Test
    public void exhaustedSourceChainHandsOnTheLiquidAd() throws Exception {
        AdInfo info = new AdInfo(VIDEO_SLOT, "liquid");
        UnionRewardVideoAd liquid = new RewardVideoAdImpl((sg.bigo.ads.api.RewardVideoAd) null, info);
        // bigo fails and no backup source is left, so the chain hands on the liquid ad it was
        // given.
        new SourceChain(videoSlot(), "h5mb", listener).onAdsLoaded(List.of("bigo"), liquid);
        UnionTestEnv.waitFor(() -> !results.isEmpty());
        assertSame(liquid, results.get(0));
    }
}
