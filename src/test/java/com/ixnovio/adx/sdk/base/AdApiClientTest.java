package com.ixnovio.adx.sdk.base;

import static org.junit.Assert.assertEquals;

import com.ixnovio.adx.sdk.AdToolTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class AdApiClientTest {

    @Test
    public void bodyMarkedGzipArrivesGzipped() throws Exception {
        AdToolTest.startAdTool(RuntimeEnvironment.getApplication(), "kithou.example", null);
        String[] received = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            received[0] = ex.getRequestHeaders().getFirst("Content-Encoding");
            byte[] raw = ex.getRequestBody().readAllBytes();
            received[1] = new String(new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes(), StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            String json = "{\"sd_slot_id\":1694000}";
            AdApiClient.InstanceHolder.instance.adApi.getH5AdPromotion(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/h5_ad_data_list",
                    RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json),
                    new HashMap<>()).execute();
            assertEquals("gzip", received[0]);
            assertEquals(json, received[1]);
        } finally {
            server.stop(0);
        }
    }
}
