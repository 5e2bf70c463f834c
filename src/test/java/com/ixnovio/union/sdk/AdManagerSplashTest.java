package com.ixnovio.union.sdk;

import static org.junit.Assert.assertEquals;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.AdxManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerSplashTest {
    private static final long SPLASH_SLOT = 1693100L;
    private final List<Object> results = new ArrayList<>();
    private final UnionSplashAd.UnionSplashAdListener listener = new UnionSplashAd.UnionSplashAdListener() {
        @Override
        public void onError(int code, String msg) {
            results.add(code);
        }

        @Override
        public void onTimeout() {
            results.add("timeout");
        }

        @Override
        public void onLoad(UnionSplashAd ad) {
            results.add(ad);
        }
    };

    @Before
    public void setUp() throws Exception {
        UnionTestEnv.start();
    }

    @After
    public void restoreServerConfig() throws Exception {
        boolean[] done = {false};
        AdxHelper.loadAdConfig(() -> done[0] = true, false, "http://am.kithou.example/appclient/adcontrol");
        UnionTestEnv.waitFor(() -> done[0]);
    }

    /** Replaces the server's ad config with one whose splash slot has the given waterfall. */
    private static void useSplashConfig(boolean serial, String waterfall) {
        AdxManager.get().updateConfig("{\"code\":1,\"data\":{\"as\":{\"iw\":true,\"is_serial\":" + serial
                + ",\"sl\":[{\"sid\":1693100,\"so\":[{\"id\":\"pgl\",\"si\":\"pgl-splash-1693100\",\"we\":1}]}],"
                + "\"wf\":[{\"sid\":1693100," + waterfall + "}]}}}");
    }

    private UnionSplashAd loadSplash() throws Exception {
        AdManager.get().loadSplashAd(new UnionAdSlot.Builder().setSlotId(SPLASH_SLOT).build(), listener, 60000);
        UnionTestEnv.waitFor(() -> !results.isEmpty());
        return (UnionSplashAd) results.get(0);
    }

    @Test
    public void singleSourceSplashLoadsTheChosenSource() throws Exception {
        UnionSplashAd ad = loadSplash();
        assertEquals("pgl-splash-1693100", ad.getAdInfo().unitId);
    }

    @Test
    public void serialSplashWaterfallMovesPastAFailedSource() throws Exception {
        useSplashConfig(true, "\"so\":[{\"id\":\"pgl\",\"si\":\"\",\"mp\":\"1.0\"},{\"id\":\"pgl\",\"si\":\"pgl-splash-wf\",\"mp\":\"1.0\"}]");
        UnionSplashAd ad = loadSplash();
        assertEquals("pgl-splash-wf", ad.getAdInfo().unitId);
    }

    @Test
    public void concurrentSplashPicksTheHigherBid() throws Exception {
        // the bigo bid is priced 1.5 by the stand-ins, above the waterfall's 1.0
        useSplashConfig(false, "\"so\":[{\"id\":\"pgl\",\"si\":\"pgl-splash-wf\",\"mp\":\"1.0\"}],"
                + "\"bso\":[{\"id\":\"bigo\",\"si\":\"bigo-splash-bid\"}]");
        UnionSplashAd ad = loadSplash();
        assertEquals("bigo", ad.getAdInfo().source);
    }
}
