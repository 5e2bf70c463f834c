/**
 * Stand-in for the ad backend, not part of the product: one local HTTP (127.0.0.1:80) and HTTPS
 * (127.0.0.1:443) server that answers what the app's clients ask (AdApiClient/AdInterface,
 * ConfigApi): the ad config (/appclient/adcontrol), ADX bids (POST /), H5 bids (/h5_ad_data_list),
 * the fb config (/fb), the key-behaviour config (/sdk/event), the game config (/config), and the
 * media (/media/...) and trackers (/track) of the ads it hands out. The answers are built from the
 * request (package, slot id, req_from, support_video) and from the data file stubs/server-data.json
 * (system property stub.data); encrypted fields use the JNIEncrypt stand-in's scheme
 * (AES-128-ECB/PKCS#7, key "kithou-stub-key!", Base64). The https certificate is the keystore that
 * build/prepare.sh makes (system property stub.keystore, password changeit). The host names reach
 * this server through stubs/hosts.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * start loads the data file once and keeps it in the static data field, which also marks the
 * servers as started; it then binds each port separately, so a BindException leaves that server
 * null while the other keeps running. Every exchange goes to handle: a GET gets media, an empty
 * 200 for /track, or a 404; any other method merges the query with the body (JSON, or form text,
 * gunzipped when it opens with the gzip magic bytes), with query keys winning, looks the app up by
 * box_pkg_name and picks the answer by path. Any exception becomes a 500 carrying its text. stop
 * clears data, so start loads it again.
 */
public final class StubServer {
    private static final byte[] KEY = "kithou-stub-key!".getBytes(StandardCharsets.US_ASCII);
    private static final String MEDIA = "http://xad.adserving.example/media/";
    private static final Pattern PNG = Pattern.compile("/media/(\\d{1,4})x(\\d{1,4})-([0-9a-fA-F]{6})\\.png");

    private static HttpServer http;
    private static HttpsServer https;
    private static JSONObject data;
    private static File mediaDir;

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println(http == null || https == null
                ? "StubServer: port 80 or 443 is already taken: stop the stand-in that holds it first"
                : "StubServer: serving http://127.0.0.1:80 and https://127.0.0.1:443 until stopped");
    }

    /**
     * Starts both servers once; later calls do nothing. A port that another stand-in of this
     * machine already serves (another JVM or class loader) is left to it.
     */
    public static synchronized void start() throws Exception {
        if (data != null) {
            return;
        }
        File file = new File(System.getProperty("stub.data", "stubs/server-data.json"));
        data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        mediaDir = new File(file.getAbsoluteFile().getParentFile(), "media");
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", StubServer::handle);
            http.start();
        } catch (BindException e) {
            http = null;
        }
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https.createContext("/", StubServer::handle);
            https.start();
        } catch (BindException e) {
            https = null;
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        http = null;
        https = null;
        data = null;
    }

    private static SSLContext tls() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.jks"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.startsWith("/media/")) {
                    media(ex, path);
                } else {
                    // trackers and anything else fetched: taken, nothing to give
                    send(ex, "/track".equals(path) ? 200 : 404, "text/plain", new byte[0]);
                }
                return;
            }
            Map<String, String> req = form(ex.getRequestURI().getRawQuery());
            String body = body(ex);
            JSONObject bodyJson = body.startsWith("{") ? JSON.parseObject(body) : new JSONObject(new HashMap<>(form(body)));
            for (Map.Entry<String, Object> e : bodyJson.entrySet()) {
                req.putIfAbsent(e.getKey(), String.valueOf(e.getValue()));
            }
            JSONObject app = data.getJSONObject("apps").getJSONObject(String.valueOf(req.get("box_pkg_name")));
            JSONObject answer;
            switch (path) {
                case "/appclient/adcontrol":
                    answer = adControl(app);
                    break;
                case "/fb":
                case "/oversea/fb":
                    answer = new JSONObject();
                    answer.put("code", 0);
                    answer.put("data", encrypt(app == null ? "{}" : app.getJSONObject("fb").toJSONString()));
                    break;
                case "/sdk/event":
                    answer = new JSONObject();
                    answer.put("code", app == null ? 1 : 0);
                    answer.put("data", app == null ? null : app.getJSONObject("key_behavior"));
                    break;
                case "/config":
                    answer = new JSONObject();
                    answer.put("code", 0);
                    answer.put("msg", "ok");
                    answer.put("data", bodyJson);
                    break;
                case "/":
                case "/h5_ad_data_list":
                    answer = bids(app, req, "/h5_ad_data_list".equals(path));
                    break;
                default:
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
            }
            send(ex, 200, "application/json;charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * {code:1, ecp, data:{as, base}}: as.sl holds each slot with its so list, as.wf the slots that
     * have a waterfall, as.aids the app ids per network; the app's other switches are copied.
     */
    private static JSONObject adControl(JSONObject app) throws Exception {
        JSONObject answer = new JSONObject();
        if (app == null) {
            answer.put("code", 0);
            answer.put("msg", "unknown app");
            return answer;
        }
        JSONObject as = new JSONObject();
        as.putAll(app.getJSONObject("settings"));
        JSONArray sl = new JSONArray();
        JSONArray wf = new JSONArray();
        for (Object o : app.getJSONArray("slots")) {
            JSONObject slot = new JSONObject();
            slot.putAll((JSONObject) o);
            JSONObject waterfall = (JSONObject) slot.remove("wf");
            slot.remove("ads");
            slot.remove("name");
            sl.add(slot);
            if (waterfall != null) {
                JSONObject w = new JSONObject();
                w.putAll(waterfall);
                w.put("sid", slot.get("sid"));
                wf.add(w);
            }
        }
        as.put("sl", sl);
        as.put("wf", wf);
        JSONArray aids = new JSONArray();
        for (Map.Entry<String, Object> e : app.getJSONObject("aids").entrySet()) {
            JSONObject aid = new JSONObject();
            aid.put("id", e.getKey());
            aid.put("aid", e.getValue());
            aids.add(aid);
        }
        as.put("aids", aids);
        JSONObject config = new JSONObject();
        config.put("as", as);
        config.put("base", app.getJSONObject("base"));
        int ecp = data.getIntValue("ecp");
        answer.put("code", 1);
        answer.put("ecp", ecp);
        answer.put("data", ecp == 1 ? encrypt(config.toJSONString()) : config);
        return answer;
    }

    /**
     * {code:0, bid:<encrypted item list>} with one item per ad of the asked slot; a slot without
     * ads gets the no-fill answer (code 204, empty list). H5 items carry the page URL; video is
     * sent only to requests that support it.
     */
    private static JSONObject bids(JSONObject app, Map<String, String> req, boolean h5) throws Exception {
        String sid = req.get("sd_slot_id");
        JSONArray ads = null;
        if (app != null) {
            for (Object o : app.getJSONArray("slots")) {
                if (String.valueOf(((JSONObject) o).get("sid")).equals(sid)) {
                    ads = ((JSONObject) o).getJSONArray("ads");
                }
            }
        }
        boolean video = "true".equals(req.get("support_video")) || "3".equals(req.get("req_from"));
        JSONArray items = new JSONArray();
        for (int i = 0; ads != null && i < ads.size(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            String uuid = UUID.randomUUID().toString();
            String track = "http://xad.adserving.example/track?slot=" + sid + "&uuid=" + uuid + "&e=";
            String color = ad.getString("color");
            String icon = MEDIA + ad.getString("icon") + "-" + color + ".png";
            String page = MEDIA + "h5.html?t=" + URLEncoder.encode(ad.getString("title"), "UTF-8");

            JSONObject asset = new JSONObject();
            asset.put("id", 1);
            asset.put("title", ad.getString("title"));
            asset.put("desp", ad.getString("desc"));
            asset.put("data", ad.getString("desc"));
            asset.put("img", image(ad.getString("image"), color));
            asset.put("ending", image(ad.getString("image"), color));
            asset.put("icon", image(ad.getString("icon"), color));
            asset.put("logo_url", icon);
            asset.put("ctatext", ad.getString("cta"));
            asset.put("star", ad.getDoubleValue("star"));
            asset.put("comment_num", ad.getIntValue("comments"));
            asset.put("source", h5 ? "h5mb" : "adx");
            if (video && ad.containsKey("video")) {
                asset.put("video_url", MEDIA + ad.getString("video"));
                asset.put("duration", ad.getDoubleValue("duration"));
            }
            JSONObject link = new JSONObject();
            link.put("action", ad.getIntValue("action"));
            link.put("url", h5 ? page : ad.getString("url"));
            link.put("deeplink", ad.getString("deeplink"));
            link.put("package_name", ad.getString("package"));
            link.put("app_name", ad.getString("title"));
            link.put("clicktrackers", List.of(track + "click"));
            link.put("finishplaytrackers", List.of(track + "finish"));
            JSONObject downloads = new JSONObject();
            downloads.put("startdownload", List.of(track + "startdownload"));
            downloads.put("finishdownload", List.of(track + "finishdownload"));
            downloads.put("startinstall", List.of(track + "startinstall"));
            downloads.put("finishinstall", List.of(track + "finishinstall"));
            link.put("downloadtrackers", downloads);
            JSONObject admnative = new JSONObject();
            admnative.put("assets", List.of(asset));
            admnative.put("link", link);
            admnative.put("imptrackers", List.of(track + "imp"));

            JSONObject item = new JSONObject();
            item.put("uuid", uuid);
            item.put("impid", uuid);
            item.put("crid", ad.getString("id"));
            item.put("ad_system", "adx");
            item.put("action", ad.getIntValue("action"));
            item.put("admnative", admnative);
            items.add(item);
        }
        JSONObject answer = new JSONObject();
        answer.put("code", items.isEmpty() ? 204 : 0);
        answer.put("msg", items.isEmpty() ? "no fill" : "ok");
        answer.put("id", UUID.randomUUID().toString());
        answer.put("bid", encrypt(items.toJSONString()));
        return answer;
    }

    private static JSONObject image(String size, String color) {
        String[] wh = size.split("x");
        JSONObject img = new JSONObject();
        img.put("url", MEDIA + size + "-" + color + ".png");
        img.put("w", Integer.parseInt(wh[0]));
        img.put("h", Integer.parseInt(wh[1]));
        return img;
    }

    /**
     * /media/WxH-rrggbb.png: a solid image made here; /media/h5.html?t=title: the H5 ad page;
     * other names: the files in stubs/media (the ad video).
     */
    private static void media(HttpExchange ex, String path) throws IOException {
        Matcher m = PNG.matcher(path);
        if (m.matches()) {
            BufferedImage img = new BufferedImage(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Integer.parseInt(m.group(3), 16)));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
        } else if ("/media/h5.html".equals(path)) {
            String title = form(ex.getRequestURI().getRawQuery()).getOrDefault("t", "")
                    .replace("&", "&amp;").replace("<", "&lt;");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h1>" + title + "</h1></body></html>";
            send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            File f = new File(mediaDir, path.substring("/media/".length()));
            if (f.isFile() && f.getParentFile().equals(mediaDir)) {
                send(ex, 200, f.getName().endsWith(".mp4") ? "video/mp4" : "application/octet-stream", Files.readAllBytes(f.toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        }
    }

    /** The request body as text, unzipped when the client gzipped it (with or without saying so). */
    private static String body(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (raw.length > 2 && raw[0] == (byte) 0x1f && raw[1] == (byte) 0x8b) {
            raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
        }
        return new String(raw, StandardCharsets.UTF_8).trim();
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return map;
    }

    static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
