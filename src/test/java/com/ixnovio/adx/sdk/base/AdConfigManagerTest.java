/*
 * Checks the rules that AdConfigManager.parseConfig and AdxHelper.loadAdConfig apply to a config
 * answer. The ecp flag selects whether data is inline JSON or a string produced by
 * AesParser.encrypt. A code other than 1 yields null, and the parsed AdSetting must survive Java
 * serialization. An answer with an empty slot list is reported with an ad_config event and
 * discarded, while the previously applied config keeps serving.
 */
package com.ixnovio.adx.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnovio.adx.sdk.AdToolTest;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.AdxManager;
import com.ixnovio.adx.sdk.AesParser;
import com.ixnovio.adx.sdk.ReportEngine;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/**
 * The rules a config answer must meet before it is applied.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {
    /**
     * A minimal config: one slot with sid 7 whose only source is pgl with si u7 (read back through
     * getSlotId) and we 1, plus is_show_splash set to true.
     */
    private static final String DATA = "{\"as\":{\"is_show_splash\":true,\"sl\":[{\"sid\":7,\"so\":[{\"id\":\"pgl\",\"si\":\"u7\",\"we\":1}]}]}}";

    @Test
    public void plainAndEncryptedDataGiveTheSameConfig() {
        AdConfigManager plain = AdConfigManager.parseConfig("{\"code\":1,\"ecp\":0,\"data\":" + DATA + "}");
        AdConfigManager encrypted = AdConfigManager.parseConfig(
                "{\"code\":1,\"ecp\":1,\"data\":\"" + AesParser.encrypt(DATA) + "\"}");
        for (AdConfigManager config : new AdConfigManager[]{plain, encrypted}) {
            assertEquals("u7", config.adSetting.adConfig.getAdSpaceConfig().getSlots().get(0).getSources().get(0).getSlotId());
            assertTrue(config.adSetting.adConfig.getAdSpaceConfig().isShowSplash());
        }
    }

    @Test
    public void parsedSettingsCanBeSerialized() throws Exception {
        // Fills every optional section (net_set, base, fbcg, and the waterfall and bidding lists),
        // so each nested type must be Serializable or writeObject throws NotSerializableException.
        AdConfigManager config = AdConfigManager.parseConfig("{\"code\":1,\"ecp\":0,\"net_set\":{},\"data\":{\"base\":{},"
                + "\"as\":{\"sl\":[{\"sid\":7,\"so\":[{\"id\":\"pgl\",\"si\":\"u7\"}]}],\"fbcg\":[{}],"
                + "\"wf\":[{\"sid\":7,\"so\":[{\"id\":\"mtg\",\"si\":\"w7\"}],\"bso\":[{\"id\":\"bigo\",\"si\":\"b7\"}]}]}}}");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(config.adSetting);
        AdSetting copy = (AdSetting) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Reading the waterfall unit back from the deserialized copy shows the nested lists were
        // carried over, not just the top object.
        assertEquals("w7", copy.adConfig.getAdSpaceConfig().getWaterfalls().get(0).getSoList().get(0).getSlotId());
    }

    @Test
    public void codeOtherThanOneGivesNoConfig() {
        assertNull(AdConfigManager.parseConfig("{\"code\":0,\"ecp\":0,\"data\":" + DATA + "}"));
    }

    @Test
    public void answerWithoutSlotsIsNotApplied() throws Exception {
        CountDownLatch configured = new CountDownLatch(1);
        // The callback marks when the ad tool's first config has been applied. That has to happen
        // before the rejected answer is loaded, so the final assertion checks that config.
        AdToolTest.startAdTool(RuntimeEnvironment.getApplication(), "kithou.example", configured::countDown);
        assertTrue(AppHost.await(configured, 10000));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // code is 1, so the code check passes and only the empty sl list can cause the
            // rejection.
            byte[] body = "{\"code\":1,\"data\":{\"as\":{\"sl\":[]}}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        CountDownLatch rejected = new CountDownLatch(1);
        // Counts down only on an ad_config report with jstatus 2, which is how the test learns the
        // answer was processed and rejected.
        ReportEngine recorder = (name, values) -> {
            if ("ad_config".equals(name) && values != null && "2".equals(values.get("jstatus"))) {
                rejected.countDown();
            }
        };
        ReportHandler.register(recorder);
        boolean[] applied = {false};
        try {
            AdxHelper.loadAdConfig(() -> applied[0] = true, false,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/appclient/adcontrol");
            assertTrue(AppHost.await(rejected, 10000));
        } finally {
            server.stop(0);
        }
        // The success callback must not have run for the rejected answer.
        assertFalse(applied[0]);
        // the config of the server stand-in stays
        assertEquals("pgl", AdxManager.get().chooseAdSource(1692100));
    }
}
