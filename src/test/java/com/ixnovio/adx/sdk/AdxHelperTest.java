package com.ixnovio.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdxHelperTest {

    @After
    public void tearDown() throws Exception {
        AdToolTest.restoreAdTool();
    }

    @Test
    public void h5SlotWithoutAdsEndsInOnError() throws Exception {
        StubServer.start();
        AdToolTest.startAdTool(RuntimeEnvironment.getApplication(), "kithou.example", null);
        AtomicInteger code = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(1);
        LiquidAdSlot slot = new LiquidAdSlot.Builder().setSlotId(1694999).setSource("h5mb").build();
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
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(60003, code.get());
    }
}
