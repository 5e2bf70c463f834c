package com.ixnovio.union.sdk.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.ixnovio.union.sdk.UnionRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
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

        List<String> events = show(ad, activity);

        assertEquals(Arrays.asList("show", "reward:true", "complete", "close"), events);
        assertFalse(ad.isValid());
    }

    @Test
    public void emptyPlacementIdGivesTheListenerAnError() {
        assertEquals(Arrays.asList((Object) 60007), RewardAdaptersTest.load(RewardAdaptersTest.REWARD_SLOT, "inmb", ""));
    }

    /**
     * Shows the ad and gives the interaction callbacks in the order they came.
     */
    static List<String> show(UnionRewardVideoAd ad, Activity activity) {
        List<String> events = new ArrayList<>();
        ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
            @Override
            public void onAdVideoBarClick() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onVideoError() {
                events.add("error");
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onRewardVerify(boolean isSuccess, int rewardCount, String rewardName) {
                events.add("reward:" + isSuccess);
            }

            @Override
            public void onSkippedVideo() {
                events.add("skip");
            }
        });
        ad.showRewardVideoAd(activity);
        idle();
        return events;
    }
}
