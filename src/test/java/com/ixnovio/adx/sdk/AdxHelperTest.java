/*
 * Starts AdTool against StubServer and checks that an H5 load for slot 1694999, which has no ad,
 * reports error 60003 through onError.
 */
package com.ixnovio.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdxHelperTest {

    @Test
    public void h5SlotWithoutAdsEndsInOnError() throws Exception {
        // The null ConfigBack means the test does not wait for the config before it loads.
        AdToolTest.startAdTool(RuntimeEnvironment.getApplication(), "kithou.example", null);
        AtomicInteger code = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(1);
        LiquidAdSlot slot = new LiquidAdSlot.Builder().setSlotId(1694999).setSource("h5mb").build();
        // Both callbacks release the latch, so a wrong outcome ends the wait at once; only onError
        // records a code, so the code stays 0 after onLoad and the check fails.
        AdxManager.get().loadH5Ad(slot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                code.set(errorCode);
                done.countDown();
            }

            @Override
            public void onLoad(LiquidRewardVideoAd ad) {
                done.countDown();
            }
        });
        assertTrue(AppHost.await(done, 10000));
        assertEquals(60003, code.get());
    }
}
