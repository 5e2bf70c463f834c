/*
 * Runs the ADX client in Robolectric against StubServer. Before each test, AdTool is initialized
 * and the test waits for the ad config; the tests then check slot lookups in that config, a reward
 * ad loaded through AdxManager and given back by AdxHelper, and the error code of a splash load
 * for a slot the config lacks. Callbacks can arrive on other threads, so results pass through
 * atomics and a latch.
 */
package com.ixnovio.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixnovio.adx.sdk.model.AdResponse;
import com.ixnovio.adx.sdk.model.RewardVideoAd2;
import com.ixnovio.adx.sdk.tracker.log.PrefsStore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.javascript.AppHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The ADX client against the backend stand-in: config, a reward ad of a known slot, and a slot the
 * backend does not know. The expected values are those of stubs/server-data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBackendTest {

    @Before
    public void loadConfig() throws Exception {
        // started in the test, not @BeforeClass: an https server made before Robolectric sets up
        // its TLS provider resets the app's https handshakes (first start of the JVM)
        StubServer.start();
        AdTool.initialize(new AdTool.Builder().setContext(RuntimeEnvironment.getApplication())
                .setChannel("google").setDomainName("kithou.example").build(), null);
        CountDownLatch configured = new CountDownLatch(1);
        // The method reference serves as the ConfigBack, so the latch falls when the config
        // arrives; setUp fails if AppHost.await reports false within 10000 ms.
        AdxHelper.loadAdConfig(configured::countDown, false, "http://am.kithou.example/appclient/adcontrol");
        assertTrue("ConfigBack.onSuccess", AppHost.await(configured, 10000));
    }

    @Test
    public void configHoldsTheAppsSlotsAndAppIds() {
        // Slot 1692100 maps to a unit id under source "pgl", and the waterfall of slot 1692102
        // starts with an "mtg" slot; the app id entry is checked in the saved JSON text in
        // PrefsStore.
        assertEquals("pgl-video-1692100", AdxManager.get().getAdUnitId(1692100, "pgl"));
        assertEquals("mtg-wf-1692102", AdxManager.get().getWfSoList(1692102).get(0).getSlotId());
        assertTrue(PrefsStore.getString("liquid_ad_app_id_config").contains("\"210001&stub-mtg-app-key\""));
    }

    @Test
    public void rewardSlotGetsTheAdOfTheDataFile() throws Exception {
        AtomicReference<LiquidRewardVideoAd> loaded = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // onError only releases the latch, so a load error leaves loaded null and shows up as a
        // failure in the reads below, not as a wait until the timeout.
        AdxManager.get().loadRewardVideoAd(new LiquidAdSlot.Builder().setSlotId(1696100).build(),
                new LiquidRewardVideoAd.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        done.countDown();
                    }

                    @Override
                    public void onLoad(LiquidRewardVideoAd ad) {
                        loaded.set(ad);
                        done.countDown();
                    }
                });
        assertTrue(AppHost.await(done, 10000));
        // The listener receives the LiquidRewardVideoAd interface; the cast gives access to the
        // parsed adItem of the concrete RewardVideoAd2.
        RewardVideoAd2 ad = (RewardVideoAd2) loaded.get();
        assertEquals("adx", ad.adItem.adSystem);
        AdResponse.AdItem.NativeAd.NativeAsset asset = ad.adItem.nativeAd.assets.get(0);
        assertEquals("Fruit Merge Saga", asset.title);
        assertEquals("http://xad.adserving.example/media/ad.mp4", asset.videoUrl);
        assertEquals("com.example.fruitmerge", ad.adItem.nativeAd.link.packageName);
        // AdxHelper keeps the loaded ad under its uuid, so useRewardVideoAd must return the very
        // same object.
        assertSame(ad, AdxHelper.useRewardVideoAd(ad.getUuid()));
    }

    @Test
    public void unknownSlotEndsInTheErrorCallback() throws Exception {
        AtomicInteger code = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(1);
        // 1693999 is not a slot of the config, so the load has to end in onError with code 60003.
        AdxManager.get().loadSplashAd(new LiquidAdSlot.Builder().setSlotId(1693999).build(),
                new LiquidSplashAd.SplashAdListener() {
                    @Override
                    public void onLoad(LiquidSplashAd ad) {
                        done.countDown();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        code.set(errorCode);
                        done.countDown();
                    }
                }, 3000);
        assertTrue(AppHost.await(done, 10000));
        assertEquals(60003, code.get());
    }
}
