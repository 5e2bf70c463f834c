package com.ixnovio.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;
import com.ixnovio.adx.sdk.tracker.ReportHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * AdTool.initialize as AdUnionTool calls it: the config from the server stand-in, and the events
 * in the logs of the report engines it registers.
 */
@RunWith(RobolectricTestRunner.class)
public class AdToolTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final CountDownLatch configured = new CountDownLatch(1);

    private static final Object[][] FIELDS = {{AdTool.class, "sInit"}, {AdTool.class, "mAdTool"}, {AdxManager.class, "adConfig"}};
    private static final Object[] saved = new Object[FIELDS.length];
    private static boolean started;

    /**
     * AdTool starts once per process and the test JVM runs many apps, so this starts it again for
     * this app; restoreAdTool gives the tests after it the state from before.
     */
    public static void startAdTool(Context app, String domain, AdxHelper.ConfigBack back) throws Exception {
        for (int i = 0; i < FIELDS.length; i++) {
            saved[i] = field(i).get(AdxManager.get());
            field(i).set(AdxManager.get(), i == 0 ? (Object) false : null);
        }
        started = true;
        AdTool.initialize(new AdTool.Builder().setContext(app).setChannel("google")
                .setDomainName(domain).build(), back);
    }

    public static void restoreAdTool() throws Exception {
        for (int i = 0; started && i < FIELDS.length; i++) {
            field(i).set(AdxManager.get(), saved[i]);
        }
        started = false;
    }

    private static Field field(int i) throws Exception {
        Field field = ((Class<?>) FIELDS[i][0]).getDeclaredField((String) FIELDS[i][1]);
        field.setAccessible(true);
        return field;
    }

    private static List<JSONObject> events(File log, String name) throws Exception {
        List<JSONObject> found = new ArrayList<>();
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
        StubServer.start();
        startAdTool(app, "kithou.example", configured::countDown);
    }

    @After
    public void tearDown() throws Exception {
        restoreAdTool();
    }

    @Test
    public void initializeFetchesAndAppliesTheConfig() throws Exception {
        assertTrue("ConfigBack.onSuccess", configured.await(10, TimeUnit.SECONDS));
        assertEquals("pgl", AdxManager.get().chooseAdSource(1692100));
        assertFalse(AdxManager.get().getWfSoList(1692100).isEmpty());
        assertTrue(AdxManager.get().isShowSplash());
        // saved for the next start
        assertTrue(SpHelper.getString(app, "ad_config", "{}").contains("\"code\":1"));
    }

    @Test
    public void cheatingStatusAndAdEventsReachTheLiquidLog() throws Exception {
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
        ReportHandler.onCoreEvent("get_referrer", null);

        File core = new File(app.getFilesDir(), "ad_core_data.dat");
        assertEquals(1, events(core, "get_referrer").size());
        assertTrue(events(core, "cheating_user_status").isEmpty());
        assertTrue(events(new File(app.getFilesDir(), "ad_log_data.dat"), "get_referrer").isEmpty());
    }
}
