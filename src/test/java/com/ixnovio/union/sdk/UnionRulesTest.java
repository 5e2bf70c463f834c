/*
 * Covers the rules that decide which reward ad reaches the listener. A bid is served only when it
 * beats the waterfall head. A winning bid's compare price is the runner-up. A failed waterfall
 * source hands off to the next one, and an empty chain reports its error once. A preload is
 * throttled. Every listener result goes into the shared results list, as the loaded ad or as an
 * Integer error code.
 */
package com.ixnovio.union.sdk;

import static com.ixnovio.union.sdk.UnionTestEnv.VIDEO_SLOT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ixnovio.adx.sdk.model.AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.bidding.BiddingAdSelector;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;
import com.ixnovio.union.sdk.loader.WaterfallRewardLoader;
import com.ixnovio.union.sdk.loader2.RewardWaterfall;
import com.ixnovio.union.sdk.adapters.RewardAdaptersTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnionRulesTest {
    private final List<Object> results = new ArrayList<>();
    private final UnionRewardVideoAd.UnionRewardVideoAdListener listener = RewardAdaptersTest.recorder(results);

    @Before
    public void setUp() throws Exception {
        UnionTestEnv.start();
    }

    /**
     * Builds an ad with no network ad behind it; only its AdInfo counts, labelled source-cpm (for
     * example "pgl-4.0") and carrying the cpm as its rate.
     */
    private static UnionRewardVideoAd ad(String source, double cpm) {
        AdInfo info = new AdInfo(VIDEO_SLOT, source + "-" + cpm);
        info.source = source;
        info.rate = cpm;
        return new RewardVideoAdImpl((sg.bigo.ads.api.RewardVideoAd) null, info);
    }

    @Test
    public void cachedRewardIsTheWaterfallHeadUnlessABidBeatsIt() {
        UnionRewardVideoAd wf = ad("pgl", 4.0);
        // Waterfall head 4.0 against a bid of 3.0: the waterfall ad is delivered, and at once,
        // since the assertion follows with no wait.
        AdManager.wfRewardVideoAdCache.put(VIDEO_SLOT, new ArrayList<>(List.of(wf)));
        AdManager.bidRewardVideoAdCache.put(VIDEO_SLOT, new ArrayList<>(List.of(ad("bigo", 3.0))));
        AdManager.get().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(VIDEO_SLOT).build(), "", listener);
        assertEquals(List.of(wf), results);

        UnionRewardVideoAd bid = ad("bigo", 5.0);
        AdManager.wfRewardVideoAdCache.put(VIDEO_SLOT, new ArrayList<>(List.of(ad("pgl", 4.0))));
        AdManager.bidRewardVideoAdCache.put(VIDEO_SLOT, new ArrayList<>(List.of(bid)));
        // The results list keeps growing, so this second delivery lands at index 1; the 5.0 bid
        // beats the 4.0 waterfall ad.
        AdManager.get().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(VIDEO_SLOT).build(), "", listener);
        assertSame(bid, results.get(1));
    }

    @Test
    public void winningBidIsPricedAtTheRunnerUp() {
        AdManager.bidRewardVideoAdCache.put(VIDEO_SLOT, new ArrayList<>(List.of(ad("bigo", 5.0), ad("bigo", 4.0))));
        // With bids of 5.0 and 4.0 and a waterfall ad at 3.0, the winner keeps its 5.0 cpm and
        // compare_cpm is 4.0, the higher of the second bid and the waterfall price.
        assertEquals(5.0, BiddingAdSelector.getThirdBiddingRewardAd(VIDEO_SLOT, ad("pgl", 3.0)).getCpm(), 0);
        assertEquals("4.0", UnionTestEnv.lastEvent("third_bidding_win").get("compare_cpm"));

        AdManager.bidRewardVideoAdCache.put(VIDEO_SLOT, new ArrayList<>(List.of(ad("bigo", 5.0), ad("bigo", 2.0))));
        // Here the second bid, 2.0, falls below the waterfall's 3.0, so compare_cpm becomes 3.0.
        BiddingAdSelector.getThirdBiddingRewardAd(VIDEO_SLOT, ad("pgl", 3.0));
        assertEquals("3.0", UnionTestEnv.lastEvent("third_bidding_win").get("compare_cpm"));
    }

    private UnionAdSlot failingPangleSlot() {
        // no unit id here nor in the config for this slot: the Pangle load fails
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(1699100L).setAdCount(1).build();
        slot.setSource("pgl");
        return slot;
    }

    @Test
    public void waterfallFallsToTheNextSourceWhenOneFails() throws Exception {
        UnionAdSlot slot = failingPangleSlot();
        // The rest of the chain is one pgl source with unit pgl-next and an mp of "2.0", at order
        // index 1.
        List<SourceOrder> rest = new ArrayList<>(List.of(SourceOrder.fromJson(
                new JSONObject("{\"id\":\"pgl\",\"si\":\"pgl-next\",\"mp\":\"2.0\"}"), 1)));
        // Passing the waterfall as the chain is what lets the failed first load continue with
        // pgl-next.
        AdRequestDispatcher.loadAd(slot, listener, new RewardWaterfall(slot, rest, listener), true, "");
        UnionTestEnv.waitFor(() -> !results.isEmpty());
        assertEquals("pgl-next", ((UnionRewardVideoAd) results.get(0)).getAdInfo().unitId);
    }

    @Test
    public void exhaustedWaterfallReportsTheError() throws Exception {
        UnionAdSlot slot = failingPangleSlot();
        // The chain is empty, so the failed load has nowhere to go and must end in an error.
        AdRequestDispatcher.loadAd(slot, listener, new RewardWaterfall(slot, new ArrayList<>(), listener), true, "");
        UnionTestEnv.waitFor(() -> !results.isEmpty());
        assertEquals(1, results.size());
        // A single Integer entry shows the error was reported exactly once and no ad followed it.
        assertEquals(Integer.class, results.get(0).getClass());
    }

    @Test
    public void preloadWithinTwoSecondsOfTheLastIsSkipped() throws Exception {
        // The first preload must not be throttled by an earlier test, so the last accepted time is
        // pushed back.
        UnionTestEnv.pastPreloadThrottle();
        List<Long> slots = List.of(VIDEO_SLOT);
        WaterfallRewardLoader.retryCounts.put(VIDEO_SLOT, 5);
        AdManager.get().preLoadWfVideoAd(60000, slots);
        // An accepted preload resets the slot's retry count, here from 5 to 0.
        assertEquals(0, (int) WaterfallRewardLoader.retryCounts.get(VIDEO_SLOT));
        WaterfallRewardLoader.retryCounts.put(VIDEO_SLOT, 5);
        AdManager.get().preLoadWfVideoAd(60000, slots);
        // The second call comes within 2 s of the first, so it is skipped and the count it would
        // reset stays at 5.
        assertEquals(5, (int) WaterfallRewardLoader.retryCounts.get(VIDEO_SLOT));
    }
}
