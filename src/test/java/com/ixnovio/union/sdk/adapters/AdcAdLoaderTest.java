/*
 * Loads an "adc" zone through RewardAdaptersTest.load and checks the callback order when it is
 * shown. It also checks that an empty zone id gives only an error code.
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
 * AdColony ("adc"): started by the activity hook, loaded through AdRequestDispatcher, shown through
 * RewardVideoAdImpl.
 */
@RunWith(RobolectricTestRunner.class)
public class AdcAdLoaderTest extends AdapterTestBase {

    @Test
    public void loadsAZoneAndShowsItWithCallbacksInOrder() {
        List<Object> result = RewardAdaptersTest.load(RewardAdaptersTest.REWARD_SLOT, "adc", "adc-zone");
        UnionRewardVideoAd ad = (UnionRewardVideoAd) result.get(0);
        assertEquals("adc", ad.source());

        List<String> events = show(ad);

        assertEquals(Arrays.asList("show", "reward:true", "complete", "close"), events);
        // A shown AdColony ad is expired.
        assertFalse(ad.isValid());
    }

    @Test
    public void emptyZoneIdGivesTheListenerAnError() {
        // The only result is error 60008, not the 60007 that other sources give for an empty unit
        // id.
        assertEquals(Arrays.asList((Object) 60008), RewardAdaptersTest.load(RewardAdaptersTest.REWARD_SLOT, "adc", ""));
    }
}
