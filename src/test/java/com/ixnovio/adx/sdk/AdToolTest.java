/*
 * Restarts AdTool for each test by clearing its static start state through reflection, initializes
 * it against StubServer and waits for the config callback. The tests then check what the config
 * set in AdxManager and SpHelper and which events land in the two log files under the app's files
 * dir. The static helpers are shared with other tests: startAdTool chains StubServer.start,
 * resetAdTool and initialize, and events reads a log back as JSON lines.
 */
package com.ixnovio.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;
import com.ixnovio.adx.sdk.tracker.ReportHandler;

import org.json.JSONObject;
import org.cocos2dx.javascript.AppHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/**
 * AdTool.initialize as AdUnionTool calls it: the config from the server stand-in, and the events
 * in the logs of the report engines it registers.
 */
@RunWith(RobolectricTestRunner.class)
public class AdToolTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * AdTool starts once per process and the test JVM runs many apps, so this starts it again for
     * this app, with a fresh config from the server stand-in of that domain.
     */
    public static void startAdTool(Context app, String domain, AdxHelper.ConfigBack back) throws Exception {
        StubServer.start();
        resetAdTool();
        AdTool.initialize(new AdTool.Builder().setContext(app).setChannel("google")
                .setDomainName(domain).build(), back);
    }

    /** Makes the next AdTool.initialize a first start, which fetches the config again. */
    public static void resetAdTool() throws Exception {
        // sInit gets false and mAdTool gets null, both static fields, so the target object passed
        // to Field.set is null.
        for (String name : new String[]{"sInit", "mAdTool"}) {
            Field field = AdTool.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, "sInit".equals(name) ? (Object) false : null);
        }
        // The config lives in the AdxManager singleton, not in AdTool, so it is cleared
        // separately; no config from an earlier test stays in memory.
        Field config = AdxManager.class.getDeclaredField("adConfig");
        config.setAccessible(true);
        config.set(AdxManager.get(), null);
    }

    /** The events of one name in an SLS log file, in the order written. */
    public static List<JSONObject> events(File log, String name) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Each line must parse as a JSON object, or the JSONException fails the test; optString
        // gives "" when event_name is absent, so such lines never match a real name.
        for (String line : Files.readAllLines(log.toPath())) {
            JSONObject json = new JSONObject(line);
            if (name.equals(json.optString("event_name"))) {
                found.add(json);
            }
        }
        return found;
    }

    @Before
    public void setUp() throws Exception {
        CountDownLatch configured = new CountDownLatch(1);
        // Each test starts from a fresh initialize and waits up to 10000 ms for the config
        // callback.
        startAdTool(app, "kithou.example", configured::countDown);
        assertTrue("ConfigBack.onSuccess", AppHost.await(configured, 10000));
    }

    @Test
    public void initializeFetchesAndAppliesTheConfig() throws Exception {
        // Slot 1692100 is served by source "pgl" and has a non-empty waterfall, and the config
        // turns the splash on.
        assertEquals("pgl", AdxManager.get().chooseAdSource(1692100));
        assertFalse(AdxManager.get().getWfSoList(1692100).isEmpty());
        assertTrue(AdxManager.get().isShowSplash());
        // saved for the next start
        assertTrue(SpHelper.getString(app, "ad_config", "{}").contains("\"code\":1"));
    }

    @Test
    public void startsFromAnActivityAfterAnEarlyGetAdTool() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is built first, then the start state is cleared and getAdTool is called
        // before initialize. The check is that this early call does not stop the later initialize
        // from fetching the config and calling back.
        resetAdTool();
        AdTool.getAdTool().isDebug();
        CountDownLatch configured = new CountDownLatch(1);
        AdTool.initialize(new AdTool.Builder().setContext(activity).setChannel("google")
                .setDomainName("kithou.example").build(), configured::countDown);
        assertTrue("ConfigBack.onSuccess", AppHost.await(configured, 10000));
    }

    @Test
    public void cheatingStatusAndAdEventsReachTheLiquidLog() throws Exception {
        // Both writes go to ad_log_data.dat. The values are read back as strings, and channel_name
        // carries the "google" channel set in startAdTool.
        AdxCheatingCheckUtils.reportUserStatus(app);
        LiquidAdTracker.error(1692100, 60003, "no fill");

        File log = new File(app.getFilesDir(), "ad_log_data.dat");
        assertTrue(events(log, "cheating_user_status").get(0).has("isRoot"));
        JSONObject error = events(log, "ad_error").get(0);
        assertEquals("1692100", error.getString("slot_id"));
        assertEquals("60003", error.getString("error_code"));
        assertEquals("google", error.getString("channel_name"));
    }

    @Test
    public void coreEventsReachOnlyTheCoreLog() throws Exception {
        // A core event with null values goes only to ad_core_data.dat: there is exactly one entry
        // there, no cheating status in that file, and nothing of it in the ad log.
        ReportHandler.onCoreEvent("get_referrer", null);

        File core = new File(app.getFilesDir(), "ad_core_data.dat");
        assertEquals(1, events(core, "get_referrer").size());
        assertTrue(events(core, "cheating_user_status").isEmpty());
        assertTrue(events(new File(app.getFilesDir(), "ad_log_data.dat"), "get_referrer").isEmpty());
    }
}
