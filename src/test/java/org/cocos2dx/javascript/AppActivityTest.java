/*
 * Launches the app's main activity under Robolectric with the stub server and checks that start-up
 * wires up the ad SDK. The second test runs a full rewarded-video flow from a cold start against
 * altered server data. It rewrites the stub data so one reward slot is served only by Unity, and
 * resets the SDK's static state to look like a new process. It then restarts the stub server on
 * the new file and drives the activity lifecycle by hand with AppHost.settle. Its finally block
 * restores the original data for the tests that follow.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixnovio.adx.sdk.AdToolTest;
import com.ixnovio.adx.sdk.AdxManager;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionTestEnv;
import com.ixnovio.union.sdk.adapters.UnityAdapter;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.javascript.ad.AdManager2;
import org.cocos2dx.javascript.box.utils.ActivityHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void appStartsAndInitialisesTheAdSdk() throws Exception {
        StubServer.start();
        // setup() runs the lifecycle through resume and visible, so the asserts below see the
        // state after a normal launch.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue(activity.isResumed());
        assertTrue(AppActivity.isAdInit);
        assertSame(activity, ActivityHolder.getInstance().getActivity());
        assertEquals(1693100, AdManager2.getSplashSlotId());
        assertNotNull(AdUnionTool.getAdTool().getAdManager());
    }

    @Test
    public void rewardFromANetworkThatStartsFromTheActivityLoadsAndShows() throws Exception {
        // The reward slot served by Unity alone, which starts from the current activity when the
        // config answer comes.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")), StandardCharsets.UTF_8));
        // Walks the slots of one app in the stub data. For sid 1692100 only, it replaces the "so"
        // list with a single "ut" entry and drops "wf", leaving the other slots untouched.
        for (Object slot : data.getJSONObject("apps").getJSONObject("com.kthgm.kithou").getJSONArray("slots")) {
            if (((JSONObject) slot).getIntValue("sid") == 1692100) {
                ((JSONObject) slot).put("so", JSON.parseArray("[{\"id\":\"ut\",\"si\":\"ut-video\",\"we\":1,\"wt\":5000}]"));
                ((JSONObject) slot).remove("wf");
            }
        }
        // The edited data is written under target, so the stub server can read it from a file
        // path.
        Path file = Files.write(Paths.get("target/ut-server-data.json"), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        // A new process: no config, no activity yet, no cached ads, Unity not started.
        AdToolTest.resetAdTool();
        UnionActivityUtils.getInstance().setCurrentActivity(null);
        UnionTestEnv.clearCaches();
        // Static flags are cleared through reflection so that both Unity and its adapter start
        // again, as on a first launch.
        ReflectionHelpers.setStaticField(UnityAds.class, "initialized", false);
        ReflectionHelpers.setStaticField(UnityAdapter.class, "sdkInitialized", false);
        // The current stub.data value is kept so the finally block can restore it, or remove the
        // property if none was set.
        String given = System.getProperty("stub.data");
        // Copy-on-write, because the settle condition iterates the list while callbacks may add to
        // it.
        List<String> calls = new CopyOnWriteArrayList<>();
        // The server is stopped before the property changes and started after it, so the restarted
        // server serves the edited file.
        StubServer.stop();
        System.setProperty("stub.data", file.toString());
        try {
            StubServer.start();
            // A slow first launch: the config answer is back before the resume. As on a device, it
            // is handled on the main thread, after the resume.
            ActivityController<AppActivity> launch = Robolectric.buildActivity(AppActivity.class).create();
            // Gives the config answer real time to arrive while the activity is only created; the
            // remaining lifecycle steps then run together.
            Thread.sleep(1000);
            launch.start().postCreate(null).resume().visible();
            // Waits up to 15 s for the splash flag before asking for the reward, then up to 15 s
            // more for a close or an error.
            AppHost.settle(15000, () -> AdxManager.get().isShowSplash());
            AdManager2.getInstance().showRewardVideo(new AdManager2.RewardAdCallback() {
                public void onLoad(UnionRewardVideoAd ad) { calls.add("onLoad"); }
                public void onShow(String p) { calls.add("onShow " + p); }
                public void onError(String p) { calls.add("onError " + p); }
                public void onReward(String p) { calls.add("onReward " + p); }
                public void onClose(String p, boolean rewarded) { calls.add("onClose " + p + " " + rewarded); }
            }, "level", false);
            AppHost.settle(15000, () -> calls.stream().anyMatch(c -> c.startsWith("onClose") || c.startsWith("onError")));
        } finally {
            StubServer.stop();
            System.getProperties().remove("stub.data");
            if (given != null) {
                System.setProperty("stub.data", given);
            }
            StubServer.start();
        }
        // The exact order matters: one load, then show, reward and close, each tagged with
        // "level". The close must also report the reward as earned.
        assertEquals(List.of("onLoad", "onShow level", "onReward level", "onClose level true"), calls);
    }
}
