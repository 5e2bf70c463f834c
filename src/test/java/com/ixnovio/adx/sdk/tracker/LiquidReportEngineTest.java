package com.ixnovio.adx.sdk.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.ixnovio.adx.sdk.AdTool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LiquidReportEngineTest {

    @Test
    public void anEventIsWrittenToTheProducerFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AdTool.initialize(new AdTool.Builder().setContext(app).setChannel("test").build(), null);

        new LiquidReportEngine(app, true, "test")
                .onEvent("ad_show", Collections.singletonMap("slot_id", "s1"));

        JSONObject found = null;
        for (String line : Files.readAllLines(new File(app.getFilesDir(), "ad_log_data.dat").toPath())) {
            JSONObject json = new JSONObject(line);
            if ("ad_show".equals(json.optString("event_name"))) {
                found = json;
            }
        }
        assertNotNull(found);
        assertEquals("s1", found.getString("slot_id"));
        assertEquals("test", found.getString("channel_name"));
        assertEquals(app.getPackageName(), found.getString("package_name"));
    }
}
