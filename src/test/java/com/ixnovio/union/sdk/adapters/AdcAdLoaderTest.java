package com.ixnovio.union.sdk.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdcAdLoaderTest {
    private final List<String> events = new ArrayList<>();
    private UnionRewardVideoAd loaded;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdcAdLoader.init(activity, "adc-app");
    }

    @Test
    public void loadsAZoneAndShowsItWithCallbacksInOrder() {
        AdcAdLoader.loadRewardVideo(slot("zone-1"), loadListener(), null, "", "", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("load"), events);

        loaded.setUnionRewardAdInteractionListener(interactionListener());
        loaded.showRewardVideoAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("load", "show", "reward:true", "complete", "close"), events);
        assertFalse(loaded.isValid());
    }

    @Test
    public void emptyZoneIdEndsInError() {
        AdcAdLoader.loadRewardVideo(slot(""), loadListener(), null, "", "", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error:60008"), events);
    }

    private static UnionAdSlot slot(String unitId) {
        return new UnionAdSlot.Builder().setSlotId(1001).setUnitId(unitId).build();
    }

    private UnionRewardVideoAd.UnionRewardVideoAdListener loadListener() {
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                events.add("error:" + errorCode);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                loaded = ad;
                events.add("load");
            }
        };
    }

    private UnionRewardVideoAd.UnionRewardAdInteractionListener interactionListener() {
        return new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
            public void onAdVideoBarClick() {
                events.add("click");
            }

            public void onAdClose() {
                events.add("close");
            }

            public void onVideoComplete() {
                events.add("complete");
            }

            public void onVideoError() {
                events.add("video-error");
            }

            public void onAdShow() {
                events.add("show");
            }

            public void onRewardVerify(boolean isSuccess, int rewardCount, String rewardName) {
                events.add("reward:" + isSuccess);
            }

            public void onSkippedVideo() {
                events.add("skip");
            }
        };
    }
}
