/*
 * Checks three things about how AdUnionTool starts. Keys from the builder and app ids from the
 * server's ad config start every network SDK. Without an instance or a config, starting does
 * nothing and throws nothing. Pausing an activity reports the unit ids of each cached slot. The
 * tests share the process-wide SDK state, so each one first resets it through UnionTestEnv.
 */
package com.ixnovio.union.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.ixnovio.union.sdk.adapters.MintegralRewardLoader;
import com.ixnovio.union.sdk.report.AdEventReporter;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdUnionToolTest {

    @Test
    public void initializeStartsEveryNetworkTheConfigNames() throws Exception {
        StubServer.start();
        // Without this reset, the initialize below would not count as a first start, and the
        // server's app ids, mtg's among them, would never be applied.
        UnionTestEnv.firstStart();
        Application app = RuntimeEnvironment.getApplication();
        AdUnionTool.initialize(new AdUnionTool.Builder()
                .setContext(app)
                .setDomainName("kithou.example")
                .setAppKey("mx", "max-key")
                .setAppKey("ut", "5100001")
                .setAppKey("tpj", "tapjoy-key")
                .setAppKey("vg", "vungle-app")
                .setAppKey("fb", "fb-app")
                .build());
        // the networks that need an activity start with the first one
        Robolectric.buildActivity(Activity.class).setup();
        // mtg is started only with the app ids of the server's ad config
        UnionTestEnv.waitFor(() -> MintegralRewardLoader.sdkReady);
        // waitFor runs the main looper for up to 10 s, and all five networks must report started
        // in the same poll.
        UnionTestEnv.waitFor(() -> UnityAds.isInitialized() && Tapjoy.isConnected() && Vungle.isInitialized()
                && AppLovinSdk.getInstance(app).isInitialized() && AudienceNetworkAds.isInitialized(app));
    }

    @Test
    public void withoutAConfigActivitiesAndInitSdkStartNothing() throws Exception {
        UnionTestEnv.start();
        // The private static instance is swapped by reflection to stand for "never initialized";
        // the finally block puts back both the instance and its config so later tests see the
        // started tool.
        Field instance = AdUnionTool.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AdUnionTool tool = AdUnionTool.getAdTool();
        AdUnionTool.Config config = tool.config;
        try {
            // before the first initialize
            instance.set(null, null);
            // initSDK with no instance must return quietly; there is no assertion, so the test
            // fails only on a thrown exception.
            AdUnionTool.initSDK(Robolectric.buildActivity(Activity.class).get());
            instance.set(null, tool);
            // after a repeat initialize without a config
            AdUnionTool.initialize(null);
            // Creating an activity fires the lifecycle hook that would start the activity-based
            // networks, which must find no config to act on.
            Robolectric.buildActivity(Activity.class).setup();
        } finally {
            instance.set(null, tool);
            tool.config = config;
        }
    }

    @Test
    public void aPauseReportsTheUnitsOfEachCachedSlot() throws Exception {
        UnionTestEnv.start();
        // Emptied first so the report holds only the three slots cached below.
        AdManager.slotCache.clear();
        // Each entry is "slotId:unitId"; for example "1692102:mtg-wf-1692102" becomes slot 1692102
        // with unit mtg-wf-1692102.
        for (String unit : new String[] {"1692100:pgl-wf-1692100", "1692102:mtg-wf-1692102", "1693100:pgl-splash-wf"}) {
            UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(Long.parseLong(unit.split(":")[0])).build();
            slot.setUnitId(unit.split(":")[1]);
            slot.setWf_switch("1");
            AdEventReporter.cacheSlot(slot, "pgl", true);
        }
        // The activity's pause is what sends one ad_real_slot_union event per cached slot.
        Robolectric.buildActivity(Activity.class).setup().pause();

        Map<String, String> reported = new HashMap<>();
        for (Map.Entry<String, Map<String, String>> event : UnionTestEnv.events) {
            if (event.getKey().equals("ad_real_slot_union")) {
                reported.put(event.getValue().get("slot_id"), event.getValue().get("unitId_list"));
            }
        }
        // Each unitId_list ends in a comma even when it holds a single unit, as in
        // "pgl-wf-1692100,".
        assertEquals(Map.of("1692100", "pgl-wf-1692100,", "1692102", "mtg-wf-1692102,", "1693100", "pgl-splash-wf,"), reported);
    }
}
