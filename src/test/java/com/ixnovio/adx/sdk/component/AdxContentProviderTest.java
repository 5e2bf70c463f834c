/*
 * Checks the call entry point of AdxContentProvider as the multi-process path uses it. An ad
 * passed in the extras under "ad" with the method method_cache_reward_video_ad is stored, and
 * AdxHelper.useRewardVideoAd later returns it by its uuid. Any other method name stores nothing.
 */
package com.ixnovio.adx.sdk.component;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.model.AdResponse;
import com.ixnovio.adx.sdk.model.RewardVideoAd2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The multi-process path of AdxHelper: a reward ad handed to the provider under the authority
 * the manifest declares is cached for the player to take by its uuid.
 */
@RunWith(RobolectricTestRunner.class)
public class AdxContentProviderTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Gives the ad a uuid to key the cache and a native ad with one asset, then wraps it as a
     * Serializable under the extras key "ad".
     */
    private static Bundle extrasWithAd(String uuid, RewardVideoAd2 ad) {
        ad.adItem = new AdResponse.AdItem();
        ad.adItem.uuid = uuid;
        ad.adItem.nativeAd = new AdResponse.AdItem.NativeAd();
        ad.adItem.nativeAd.assets = List.of(new AdResponse.AdItem.NativeAd.NativeAsset());
        Bundle extras = new Bundle();
        extras.putSerializable("ad", ad);
        return extras;
    }

    @Test
    public void callCachesTheRewardAd() {
        RewardVideoAd2 ad = new RewardVideoAd2();
        app.getContentResolver().call(Uri.parse("content://com.kthgm.kithou.AdxContentProvider"),
                "method_cache_reward_video_ad", null, extrasWithAd("provider-1", ad));

        // assertSame shows that the object taken out by uuid is the very instance passed in the
        // Bundle, not a copy.
        assertSame(ad, AdxHelper.useRewardVideoAd("provider-1"));
    }

    @Test
    public void anotherMethodCachesNothing() {
        // Uses the URI that AdxHelper builds, so only the method name differs from the caching
        // test.
        app.getContentResolver().call(Uri.parse(AdxHelper.getProviderUri(app)),
                "method_cache_video_ad", null, extrasWithAd("provider-2", new RewardVideoAd2()));

        assertNull(AdxHelper.useRewardVideoAd("provider-2"));
    }
}
