/*
 * Loads an "inmb" placement through RewardAdaptersTest.load and checks the callback order when it
 * is shown. It also checks that an empty placement id gives only error 60007.
 */
package com.ixnovio.union.sdk.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixnovio.union.sdk.UnionRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * InMobi ("inmb"): started by AdUnionTool.initialize, loaded through AdRequestDispatcher, shown
 * through RewardVideoAdImpl.
 */
@RunWith(RobolectricTestRunner.class)
public class InmobiAdLoaderTest extends AdapterTestBase {

    @Test
    public void loadsAPlacementAndShowsItWithCallbacksInOrder() {
        List<Object> result = RewardAdaptersTest.load(RewardAdaptersTest.REWARD_SLOT, "inmb", "1500000001");
        UnionRewardVideoAd ad = (UnionRewardVideoAd) result.get(0);
        assertEquals("inmb", ad.source());

        List<String> events = show(ad);

        assertEquals(Arrays.asList("show", "reward:true", "complete", "close"), events);
        // After its show the ad is no longer valid, so it cannot be shown again.
        assertFalse(ad.isValid());
    }

    @Test
    public void emptyPlacementIdGivesTheListenerAnError() {
        assertEquals(Arrays.asList((Object) 60007), RewardAdaptersTest.load(RewardAdaptersTest.REWARD_SLOT, "inmb", ""));
    }
}
