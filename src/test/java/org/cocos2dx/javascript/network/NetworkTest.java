/*
 * Exercises the HTTP and reporting layers without starting the app: the config call goes through
 * ApiClient's confme service to the stub server, a throwaway local HttpServer inspects what a
 * ConfigApi request actually sends, and EventTracker calls are checked through the AppReportEngine
 * log tag. postConfig turns the asynchronous callback into a one-string result the tests compare.
 */
package org.cocos2dx.javascript.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.AppHost;
import org.cocos2dx.javascript.network.analytics.EventTracker;
import org.cocos2dx.javascript.network.http.ApiClient;
import org.cocos2dx.javascript.network.http.ConfigApi;
import org.cocos2dx.javascript.network.http.HttpCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * The result stays null if no callback came within 15 s; otherwise it is "ok " plus the body
     * or "error " plus the code.
     */
    private static String[] postConfig() throws InterruptedException {
        final String[] result = new String[1];
        ConfigApi api = (ConfigApi) ApiClient.getInstance().getService("confme");
        api.postConfig(RequestBody.create(MediaType.parse("application/json"), "{\"game\":\"kithou\"}"))
                .enqueue(new HttpCallback() {
                    @Override
                    public void onSuccess(String responseStr) {
                        result[0] = "ok " + responseStr;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        result[0] = "error " + code;
                    }
                });
        AppHost.settle(15000, () -> result[0] != null);
        return result;
    }

    @Test
    public void configApiReachesTheServerAndFailsWithMinusTwoWhenItIsGone() throws Exception {
        StubServer.start();
        String ok = postConfig()[0];
        assertTrue(ok, ok.startsWith("ok ") && ok.contains("kithou"));
        // With the server gone the request cannot connect, and HttpCallback must report code -2.
        StubServer.stop();
        try {
            assertEquals("error -2", postConfig()[0]);
        } finally {
            // Restarted in finally so the server runs again whatever the assertion did.
            StubServer.start();
        }
    }

    @Test
    public void configBodyMarkedGzipIsGzipped() throws Exception {
        String[] received = new String[2];
        // Port 0 lets the system pick a free port, read back below for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            received[0] = ex.getRequestHeaders().getFirst("Content-Encoding");
            // Only a gzip body decodes here to the expected JSON; a plain body makes
            // GZIPInputStream fail and leaves the text unset.
            received[1] = new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8);
            // Status 200 with length -1 sends no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // A separate service name bound to the local server's base URL.
            ApiClient.getInstance().registerService("gzip-check", base, ConfigApi.class);
            ((ConfigApi) ApiClient.getInstance().getService("gzip-check"))
                    .postConfig(RequestBody.create(MediaType.parse("application/json"), "{\"game\":\"kithou\"}")).execute();
            // execute is synchronous and the handler records both values before it responds, so
            // they are set by now.
            assertEquals("gzip", received[0]);
            assertEquals("{\"game\":\"kithou\"}", received[1]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void eventTrackerReachesTheReportEngine() {
        ShadowLog.clear();
        Map<String, String> attrs = new HashMap<>();
        attrs.put("k", "v");
        EventTracker.logEvent("b_test", attrs);
        EventTracker.enterPage("home", null);
        EventTracker.leavePage("home", null);
        // The report stub logs each event as its kind, a colon, the event name and its values as
        // JSON under this tag.
        String logs = ShadowLog.getLogsForTag("AppReportEngine").toString();
        assertTrue(logs, logs.contains("b_test {\"k\":\"v\"}"));
        // enterPage with null values still reports act_page set to the page name.
        assertTrue(logs, logs.contains("b_entry_page {\"act_page\":\"home\"}"));
        // leavePage is reported with no priority; only the event name is checked.
        assertTrue(logs, logs.contains("reportNoPriority: b_leave_page"));
    }
}
