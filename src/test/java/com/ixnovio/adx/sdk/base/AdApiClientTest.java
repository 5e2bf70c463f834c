/*
 * Exercises the shared AdApiClient and DeviceInfo, mostly against a local com.sun HttpServer bound
 * to an ephemeral port. A request body must reach the server gzip-encoded, and ad endpoints must
 * use HTTPS. A failed advertising-id lookup must clear its in-progress flag. A splash request
 * whose server never answers must fail by timeout after exactly one attempt. Tests that send
 * requests first start the ad tool with a context and host, then call adApi and run the returned
 * call synchronously with execute().
 */
package com.ixnovio.adx.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnovio.adx.sdk.AdToolTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class AdApiClientTest {

    @Test
    public void bodyMarkedGzipArrivesGzipped() throws Exception {
        AdToolTest.startAdTool(RuntimeEnvironment.getApplication(), "kithou.example", null);
        // The handler lambda runs on the server thread, so it hands the header and the decoded
        // body back through array slots. A body that is not gzip makes GZIPInputStream throw in
        // the handler, and the test then fails.
        String[] received = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            received[0] = ex.getRequestHeaders().getFirst("Content-Encoding");
            byte[] raw = ex.getRequestBody().readAllBytes();
            received[1] = new String(new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes(), StandardCharsets.UTF_8);
            // Status 200 with length -1 sends no response body, which is all execute() needs in
            // order to return.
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

    @Test
    public void adRequestsGoOverHttps() {
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "{}");
        // The request is only built and never sent, so no server or ad tool start is needed;
        // isHttps reads the URL scheme.
        assertTrue(AdApiClient.InstanceHolder.instance.adApi.getAdPromotion(body, new HashMap<>()).request().isHttps());
    }

    @Test
    public void failedAdvertisingIdLookupIsTriedAgain() throws Exception {
        // Clears the in-progress flag in case an earlier test left it set, so this call really
        // starts a lookup.
        DeviceInfo.advertisingIdFetching = false;
        DeviceInfo.getAdvertisingId(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the lookup to finish and reset the flag.
        while (DeviceInfo.advertisingIdFetching && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // no Google Play services here: the lookup fails, and the next call may start another
        assertFalse(DeviceInfo.advertisingIdFetching);
    }

    @Test
    public void splashRequestEndsAtTheSplashTimeoutAndIsSentOnce() throws Exception {
        AdToolTest.startAdTool(RuntimeEnvironment.getApplication(), "kithou.example", null);
        AtomicInteger requests = new AtomicInteger();
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // With a thread pool the server can accept another connection while a handler is blocked,
        // so a retried request is counted rather than queued behind the first.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            requests.incrementAndGet();
            try {
                // Holds the exchange open without replying, so the client can only end the call
                // through its own timeout.
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            ex.close();
        });
        server.start();
        try {
            // a slot of the config, and one past the int range
            for (String slot : new String[]{"1693100", "16931000000"}) {
                // Reset for each slot, so the one-request assertion counts only this slot's
                // attempts.
                requests.set(0);
                HashMap<String, String> params = new HashMap<>();
                params.put("req_from", "2");
                params.put("sd_slot_id", slot);
                long start = System.currentTimeMillis();
                try {
                    AdApiClient.InstanceHolder.instance.adApi.getH5AdPromotion(
                            "http://127.0.0.1:" + server.getAddress().getPort() + "/h5_ad_data_list",
                            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "{}"),
                            params).execute();
                    fail("answered");
                } catch (IOException timedOut) {
                }
                // Exactly one request shows there was no retry after the timeout, and the 8 s
                // bound shows the call ended by the splash timeout and not by the server's 30 s
                // wait.
                assertEquals(slot, 1, requests.get());
                assertTrue(slot, System.currentTimeMillis() - start < 8000);
            }
        } finally {
            // Releases the blocked handlers before stopping, so their threads can close their
            // exchanges.
            release.countDown();
            server.stop(0);
        }
    }
}
