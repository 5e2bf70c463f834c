/*
 * Drives every network adapter through AdRequestDispatcher or a RewardWaterfall chain against the
 * stub SDKs. Each loaded ad is then shown through AdapterTestBase.show. load and the waterfall
 * helpers collect listener results, ads or Integer error codes, in a list. Several tests add unit
 * ids to static sets in the stubs to force no-fill, skip or failure answers. Tests that change the
 * process-wide state, such as the locale or the caches, put it back in finally blocks.
 */
package com.ixnovio.union.sdk.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.ironsource.mediationsdk.IronSource;
import com.ixnovio.adx.sdk.ad.video.RewardVideoActivity;
import com.ixnovio.adx.sdk.ad.web.H5InteractiveAdActivity;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionTestEnv;
import com.ixnovio.union.sdk.adapter.AdInfo;
import com.ixnovio.union.sdk.adapter.BidInfo;
import com.ixnovio.union.sdk.adapter.RewardVideoAdImpl;
import com.ixnovio.union.sdk.loader.AdRequestDispatcher;
import com.ixnovio.union.sdk.loader2.RewardWaterfall;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBStubHandler;
import com.tapjoy.TJPlacement;
import com.vungle.warren.Vungle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Each network adapter loads a slot through AdRequestDispatcher (or a waterfall chain) and shows
 * it through RewardVideoAdImpl, with the SDK stubs.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdaptersTest extends AdapterTestBase {
    // The fourth-last digit gives the type: '2' rewarded, '6' interstitial.
    static final long REWARD_SLOT = 1042100L;
    static final long INTERSTITIAL_SLOT = 1046100L;
    /**
     * By the digit rule above, 1696100 reads as type '6'.
     */
    static final long H5_SLOT = 1696100L;

    /**
     * Loads one ad through the dispatcher; the result list holds the loaded ad or the error code.
     */
    static List<Object> load(long slotId, String source, String unitId) {
        // A null chain and a false flag mean no waterfall fallback; a single idle collects only
        // what the stubs answer without a timer.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
        slot.setSource(source);
        slot.setUnitId(unitId);
        List<Object> result = new ArrayList<>();
        AdRequestDispatcher.loadAd(slot, recorder(result), null, false, "");
        idle();
        return result;
    }

    /**
     * Errors are stored as Integer codes and ads as themselves, in the order they came, so a test
     * can assert the whole sequence.
     */
    public static UnionRewardVideoAd.UnionRewardVideoAdListener recorder(List<Object> result) {
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                result.add(errorCode);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                result.add(ad);
            }
        };
    }

    void assertLoadsAndShows(long slotId, String source) {
        // The unit id is built from the source and slot, for example "mx-unit-1042100".
        List<Object> result = load(slotId, source, source + "-unit-" + slotId);
        assertEquals(source, 1, result.size());
        UnionRewardVideoAd ad = (UnionRewardVideoAd) result.get(0);
        assertEquals(source, ad.source());
        assertEquals(source, ad.getAdInfo().source);
        assertTrue(source, ad.isValid());
        List<String> events = show(ad);
        // Each network has its own order after the show (Tapjoy verifies the reward after the
        // close; Pangle and Bigo send no completion).
        assertEquals(source + " " + events, "show", events.get(0));
        assertTrue(source + " " + events, events.contains("reward:true") && events.contains("close"));
    }

    @Test
    public void maxRewarded() {
        assertLoadsAndShows(REWARD_SLOT, "mx");
    }

    @Test
    public void pangleRewarded() {
        assertLoadsAndShows(REWARD_SLOT, "pgl");
    }

    @Test
    public void bigoRewarded() {
        assertLoadsAndShows(REWARD_SLOT, "bigo");
    }

    @Test
    public void mintegralRewarded() {
        assertLoadsAndShows(REWARD_SLOT, "mtg");
    }

    @Test
    public void ironSourceRewarded() {
        assertLoadsAndShows(REWARD_SLOT, "is");
    }

    @Test
    public void vungleRewarded() {
        assertLoadsAndShows(REWARD_SLOT, "vg");
    }

    @Test
    public void unityRewarded() {
        assertLoadsAndShows(REWARD_SLOT, "ut");
    }

    @Test
    public void fyberRewarded() {
        assertLoadsAndShows(REWARD_SLOT, "fyb");
    }

    @Test
    public void chartboostRewarded() {
        assertLoadsAndShows(REWARD_SLOT, "cbt");
    }

    @Test
    public void tapjoyRewarded() {
        assertLoadsAndShows(REWARD_SLOT, "tpj");
    }

    /**
     * Loads a slot from the stub server through the dispatcher and gives the loaded ad.
     */
    static UnionRewardVideoAd loadFromServer(UnionAdSlot slot) throws Exception {
        // The h5mb ad comes from the stub server, so this polls for up to 10 s; if nothing
        // arrives, result.get(0) fails the test.
        StubServer.start();
        List<Object> result = new ArrayList<>();
        AdRequestDispatcher.loadAd(slot, recorder(result), null, false, "");
        long end = System.currentTimeMillis() + 10000;
        while (result.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        UnionRewardVideoAd ad = (UnionRewardVideoAd) result.get(0);
        assertEquals("h5mb", ad.getAdInfo().source);
        return ad;
    }

    @Test
    public void h5mbLoadsFromTheServerAndShowsItsH5Screen() throws Exception {
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(H5_SLOT).setAdCount(1).build();
        slot.setSource("h5mb");
        slot.setUnitId("h5mb-unit");
        UnionRewardVideoAd ad = loadFromServer(slot);
        // The H5 screen is started from the host activity; it rewards when its countdown ends and
        // closes when it is left.
        List<String> events = show(ad);
        // show() only starts the H5 screen from the host activity; the test has to create that
        // screen itself from the started intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5InteractiveAdActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<H5InteractiveAdActivity> screen = Robolectric.buildActivity(H5InteractiveAdActivity.class, started).setup();
        // Six seconds of looper time runs out the screen's countdown; tearing the screen down
        // afterwards produces the close.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList("reward:true", "complete", "close"), events);
    }

    @Test
    public void liquidOnlySlotLoadsAndShowsItsVideoScreen() throws Exception {
        // No source or unit is set here; the liquid-only flag alone routes the load, and
        // loadFromServer still expects the h5mb source.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(H5_SLOT).setAdCount(1).setOrientation(1)
                .setUseLiquidOnly(true).build();
        show(loadFromServer(slot));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void typeSixSlotsLoadAsInterstitials() {
        // The subset of sources whose adapters also serve type-6 slots.
        for (String source : Arrays.asList("mx", "pgl", "bigo", "mtg", "is", "cbt")) {
            assertLoadsAndShows(INTERSTITIAL_SLOT, source);
        }
    }

    @Test
    public void failedLoadsMoveTheChainToTheNextSource() throws Exception {
        // Empty unit ids fail in each SDK; the last source has one and loads.
        List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder> sources = new ArrayList<>();
        // Nine sources, where only the last, tpj, has a unit id ("tpj-unit"); each source's order
        // index is its position.
        String[] ids = {"pgl", "bigo", "mtg", "vg", "ut", "fyb", "is", "cbt", "tpj"};
        for (int i = 0; i < ids.length; i++) {
            sources.add(AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder.fromJson(
                    new JSONObject().put("id", ids[i]).put("si", i == ids.length - 1 ? "tpj-unit" : ""), i));
        }
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(REWARD_SLOT).setAdCount(1).build();
        List<Object> result = new ArrayList<>();
        RewardWaterfall waterfall = new RewardWaterfall(slot, sources, recorder(result));
        waterfall.loadNext("");
        // One idle per source gives each failure room to hand the load on to the next source.
        for (int i = 0; i < ids.length; i++) {
            idle();
        }
        assertEquals(1, result.size());
        assertEquals("tpj", ((UnionRewardVideoAd) result.get(0)).source());
        // The waterfall reports itself exhausted even though its last source succeeded.
        assertTrue(waterfall.isExhausted());
    }

    @Test
    public void emptyUnitIdWithoutChainGivesTheListenerAnError() {
        List<Object> result = load(REWARD_SLOT, "vg", "");
        assertEquals(Arrays.asList((Object) 60007), result);
    }

    @Test
    public void chartboostNotStartedFailsThenRetriesTheStart() {
        // Clearing the flag stands for a Chartboost that never started; the failed load with 60006
        // must restart it, which sets the flag again before the second load.
        ChartboostRewardLoader.initialized = false;
        assertEquals(Arrays.asList((Object) 60006), load(REWARD_SLOT, "cbt", "cbt-unit"));
        // The failed load started Chartboost again; its start callback lets the next load through.
        assertTrue(ChartboostRewardLoader.initialized);
        assertTrue(load(REWARD_SLOT, "cbt", "cbt-unit").get(0) instanceof UnionRewardVideoAd);
    }

    @Test
    public void showBeforeLoadGivesAVideoError() {
        AdInfo adInfo = new AdInfo(REWARD_SLOT, "ut-never-loaded");
        // This constructor builds an ad with no network ad loaded, so show() can only report an
        // error.
        RewardVideoAdImpl ad = new RewardVideoAdImpl(adInfo, "ut");
        assertEquals(Arrays.asList("error"), show(ad));
    }

    @Test
    public void ironSourceInterstitialAlreadyReadyStillShows() {
        // The first load leaves the ad ready; the second takes the already-ready path.
        load(INTERSTITIAL_SLOT, "is", "is-ready-unit");
        // The first load leaves the ad ready, and the second finds it already ready; adLabel still
        // carries the unit id.
        UnionRewardVideoAd ad = (UnionRewardVideoAd) load(INTERSTITIAL_SLOT, "is", "is-ready-unit").get(0);
        assertEquals("is-ready-unit", ad.getAdInfo().adLabel);
        List<String> events = show(ad);
        assertEquals(Arrays.asList("show", "reward:true", "complete", "close"), events);
    }

    /**
     * Loads the slot through a waterfall of (source, unit id) pairs and gives the one result.
     */
    static Object loadThroughWaterfall(long slotId, String... sourcesAndUnits) throws Exception {
        List<AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder> sources = new ArrayList<>();
        for (int i = 0; i < sourcesAndUnits.length; i += 2) {
            sources.add(AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder.fromJson(
                    new JSONObject().put("id", sourcesAndUnits[i]).put("si", sourcesAndUnits[i + 1]), i / 2));
        }
        List<Object> result = new ArrayList<>();
        RewardWaterfall waterfall = new RewardWaterfall(new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build(),
                sources, recorder(result));
        waterfall.loadNext("");
        // sourcesAndUnits holds two strings per source, so this idles twice per source.
        for (int i = 0; i < sourcesAndUnits.length; i++) {
            idle();
        }
        // Past every source's wait time: a timer left running would answer now.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Exactly one result shows that no source's timer delivered a second answer after the
        // chain had ended.
        assertEquals(result.toString(), 1, result.size());
        return result.get(0);
    }

    @Test
    public void noFillsAndLoadErrorsMoveTheChainToTheNextSource() throws Exception {
        // These static sets make each stub answer no fill or no content for the named unit.
        MBStubHandler.NO_FILL_UNITS.add("mtg-no-fill");
        Vungle.NO_FILL_PLACEMENTS.add("vg-no-fill");
        TJPlacement.NO_CONTENT_PLACEMENTS.add("tpj-no-content");
        // Only the fourth source, tpj-unit, can load; the first three must each fail over.
        UnionRewardVideoAd ad = (UnionRewardVideoAd) loadThroughWaterfall(REWARD_SLOT,
                "mtg", "mtg-no-fill", "vg", "vg-no-fill", "tpj", "tpj-no-content", "tpj", "tpj-unit");
        assertEquals("tpj-unit", ad.getAdInfo().adLabel);
        // The interstitial chain also passes through an mtg source with an empty unit id before
        // reaching tpj-unit.
        ad = (UnionRewardVideoAd) loadThroughWaterfall(INTERSTITIAL_SLOT, "mtg", "mtg-no-fill", "mtg", "", "tpj", "tpj-unit");
        assertEquals("tpj-unit", ad.getAdInfo().adLabel);
        // An IronSource interstitial that fails as the last source ends the waterfall once.
        assertEquals(60007, loadThroughWaterfall(INTERSTITIAL_SLOT, "is", ""));
    }

    @Test
    public void vungleAdNoLongerPlayableGivesAVideoError() {
        UnionRewardVideoAd ad = (UnionRewardVideoAd) load(REWARD_SLOT, "vg", "vg-once").get(0);
        // The first show plays the ad; a second show of the same ad must give only a video error.
        show(ad);
        assertEquals(Arrays.asList("error"), show(ad));
    }

    @Test
    public void ironSourceSkipAfterARewardedPlayIsNotRewarded() {
        // The first show of is-skip-unit rewards; once the unit is in SKIPPED_INSTANCES, the next
        // show is a skip, and it must report reward:false.
        assertTrue(show((UnionRewardVideoAd) load(REWARD_SLOT, "is", "is-skip-unit").get(0)).contains("reward:true"));
        IronSource.SKIPPED_INSTANCES.add("is-skip-unit");
        assertTrue(show((UnionRewardVideoAd) load(REWARD_SLOT, "is", "is-skip-unit").get(0)).contains("reward:false"));
    }

    @Test
    public void maxThirdFailureWithoutWaterfallReachesTheListener() {
        // The unit is marked in both the rewarded and the interstitial stub, so both slot types
        // fail without a waterfall.
        MaxRewardedAd.FAIL_WITHOUT_WATERFALL.add("mx-no-waterfall");
        MaxInterstitialAd.FAIL_WITHOUT_WATERFALL.add("mx-no-waterfall");
        for (long slotId : new long[]{REWARD_SLOT, INTERSTITIAL_SLOT}) {
            List<Object> result = load(slotId, "mx", "mx-no-waterfall");
            // The second and third loads are retries, 2 s and 4 s after the failures before.
            ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
            assertEquals(Arrays.asList((Object) 60007), result);
        }
    }

    @Test
    public void bidPricesReadTheSameInALocaleWithOtherDigits() {
        Locale before = Locale.getDefault();
        // The default locale changes process-wide, so the finally block restores it before other
        // tests run.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            for (long slotId : new long[]{REWARD_SLOT, INTERSTITIAL_SLOT}) {
                UnionTestEnv.clearCaches();
                // A pending Mintegral bid and no cached ad: the bid is loaded.
                BidResponsed[] bid = new BidResponsed[1];
                // The stub bid is answered through the listener once the main looper runs, which
                // is why bid[0] is read only after idle().
                BidManager bidManager = new BidManager("mtg-pl", "mtg-bid-unit");
                bidManager.setBidListener(new BidListennning() {
                    public void onFailed(String msg) {
                    }

                    public void onSuccessed(BidResponsed bidResponsed) {
                        bid[0] = bidResponsed;
                    }
                });
                bidManager.bid();
                idle();
                BidInfo bidInfo = new BidInfo();
                bidInfo.bidResponse = bid[0];
                bidInfo.placementId = "mtg-pl";
                bidInfo.bidToken = "mtg-bid-unit";
                bidInfo.price = bid[0].getPrice();
                // A pending bid in sourceAdCache and no cached ad make runBidding load the bid
                // into bidRewardVideoAdCache.
                AdManager.sourceAdCache.put(slotId, new ArrayList<>(Arrays.asList(bidInfo)));
                MintegralRewardLoader.runBidding(new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build());
                idle();
                // The stub's price must come through as a rate of exactly 1.5 with this default
                // locale.
                assertEquals(1.5, AdManager.bidRewardVideoAdCache.get(slotId).get(0).getAdInfo().rate, 0);
            }
            UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(REWARD_SLOT).setAdCount(1).build();
            slot.setSource("bigo");
            slot.setUnitId("bigo-bid-unit");
            // A wf_switch of "2" with the bigo bid unit makes the dispatcher load a bid, whose
            // rate must also read exactly 1.5.
            slot.setWf_switch("2");
            List<Object> result = new ArrayList<>();
            AdRequestDispatcher.loadAd(slot, recorder(result), null, false, "");
            idle();
            assertEquals(1.5, ((UnionRewardVideoAd) result.get(0)).getAdInfo().rate, 0);
        } finally {
            Locale.setDefault(before);
            // The bids placed in the shared caches here are cleared so later tests start without
            // them.
            UnionTestEnv.clearCaches();
        }
    }
}
