/*
 * Builds the SDK's single HTTP client and the Retrofit proxy for AdInterface, and assembles the
 * JSON body of an ad request. Every call made through adApi passes the interceptors in the order
 * they are added. First the body is gzip-compressed, then the URL gains device, app and signing
 * query parameters, then fixed headers are added, and in debug builds the finished request is
 * logged. buildRequestBody and SignedUrlInterceptor each make their own expiry, nonce and
 * signature, so the body and the URL of one request carry two separate signatures. All device and
 * user values are read from AdTool's global state at call time; nothing is cached here.
 */
package com.ixnovio.adx.sdk.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AesParser;
import com.ixnovio.adx.sdk.model.UserInfo;
import com.ixnovio.adx.sdk.tracker.log.NetworkInfoUtil;
import com.ixnovio.adx.sdk.tracker.log.ReportIdGenerator;
import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;
import com.ixnovio.adx.sdk.util.LocaleUtil;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.json.JSONObject;

import retrofit2.Retrofit;

public final class AdApiClient {

    /**
     * The Retrofit proxy is built with no converter factory, so only RequestBody and ResponseBody
     * types can be used, since Retrofit handles those by itself; AdInterface uses only those.
     */
    public AdInterface adApi;
    private OkHttpClient httpClient;


    /**
     * Holds the one shared client, which the JVM creates on first access to instance. AdTool's
     * debug flag must be set before that first access, because the constructor reads it.
     */
    public static final class InstanceHolder {
        public static AdApiClient instance = new AdApiClient();
    }

    private AdApiClient() {
        // httpClient is still null in a fresh instance, so this branch always runs. Both timeouts
        // are 10 seconds, which the splash path in SignedUrlInterceptor can replace for a single
        // call.
        if (httpClient == null) {
            OkHttpClient.Builder b = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .addInterceptor(new GzipRequestInterceptor())
                    .addInterceptor(new SignedUrlInterceptor())
                    .addInterceptor(new HeaderInterceptor())
                    .retryOnConnectionFailure(true);
            // Added last, so it logs the request after compression, signing and headers; at BODY
            // level the body it prints is the gzip bytes.
            if (AdTool.getAdTool().isDebug()) {
                b.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            }
            httpClient = b.build();
        }
        // The base URL only satisfies the builder: every AdInterface method either names an
        // absolute URL or takes one through @Url, which replaces it.
        adApi = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl("https://xad.adserving.example/")
                .build()
                .create(AdInterface.class);
    }

    /**
     * Runs after signing, so its headers go on the signed request. addHeader appends rather than
     * replaces, so a header of the same name set by the caller stays as well.
     */
    final class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request()
                    .newBuilder()
                    .addHeader("User-Agent", DeviceInfo.getEscapedUserAgent(AdTool.getAdTool().getContext()))
                    .addHeader("Accept-Charset", "UTF-8")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Accept", "*/*")
                    .build();

            return chain.proceed(request);
        }
    }

    final class SignedUrlInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request originalRequest = chain.request();
            // Only the path enters the signature, not the host or query. A path containing
            // oversea/fb is signed as /fb; any other path, such as /h5_ad_data_list, is signed as
            // itself.
            String raw_path = originalRequest.url().url().getPath();
            String path_rule;
            if( raw_path.contains("oversea/fb")){
                path_rule =  "/fb";
            }else {
                path_rule = raw_path;
            }
            // Expiry is five minutes ahead in epoch seconds: at 1,700,000,000 the et value is
            // 1700000300. The same string goes into the query and into the signature, so both must
            // use valid_et_str.
            long valid_et = System.currentTimeMillis() / 1000 + 5 * 60;
            String valid_et_str = valid_et + "";
            // scheme and host are set to the values already there, so the URL keeps its target and
            // only gains parameters.
            HttpUrl.Builder builder = originalRequest.url().newBuilder()
                    .scheme(originalRequest.url().scheme())
                    .host(originalRequest.url().host());
            // A fresh random nonce for each request, sent as nonce_str and also fed into the
            // signature.
            String nonce_str = UUID.randomUUID().toString();
            UserInfo userInfo = AdTool.getAdTool().getAdxManager().getUserInfo();
            // Falls back to an empty user id when there is no user info, so the user_id parameter
            // is always present.
            String userIdTemp = "";
            if (userInfo != null) {
                userIdTemp = userInfo.userId;
            }

            // addQueryParameter appends, so a name already in the call's QueryMap appears twice
            // rather than being replaced.
            builder.addQueryParameter("ad_version_code", AppPaths.sdkVersionCode);
            builder.addQueryParameter("ad_version_name", "2.5.7");
            builder.addQueryParameter("version_name", DeviceInfo.getVersionName(AdTool.getAdTool().getContext()));
            builder.addQueryParameter("version_code", String.valueOf(DeviceInfo.getVersionCode(AdTool.getAdTool().getContext())));
            builder.addQueryParameter("channel_name", AdTool.getAdTool().getChannel());
            builder.addQueryParameter("box_pkg_name", DeviceInfo.getPackageName(AdTool.getAdTool().getContext()));
            builder.addQueryParameter("os_version", DeviceInfo.getOsVersion());
            builder.addQueryParameter("network_type", NetworkInfoUtil.getNetworkType(AdTool.getAdTool().getContext()));
            builder.addQueryParameter("user_id", userIdTemp);
            builder.addQueryParameter("device_type", "4");

            builder.addQueryParameter("session_id", ReportIdGenerator.getSessionId());
            builder.addQueryParameter("et", valid_et_str);
            builder.addQueryParameter("nonce_str", nonce_str);
            // The signature covers path_rule, et and nonce_str only; changing any of the three
            // without recomputing it yields a mismatched sign.
            builder.addQueryParameter("sign", AesParser.getSigNature(AdTool.getAdTool().getContext(), path_rule, valid_et_str,nonce_str));
            builder.addQueryParameter("sign_type", "1");
            builder.addQueryParameter("device_brand", DeviceInfo.getBrand());
            builder.addQueryParameter("device_model", DeviceInfo.getModel());
            builder.addQueryParameter("device_make", DeviceInfo.getManufacturer());
            builder.addQueryParameter("latitude", DeviceInfo.latitude);
            builder.addQueryParameter("longitude", DeviceInfo.longitude);
            builder.addQueryParameter("accuracy", DeviceInfo.accuracy);
            builder.addQueryParameter("geo_time", DeviceInfo.geoTime);

            builder.addQueryParameter("platform", "android");
            builder.addQueryParameter("android_id", DeviceInfo.getAndroidId(AdTool.getAdTool().getContext()));
            builder.addQueryParameter("device_id", DeviceInfo.getDeviceUuid(AdTool.getAdTool().getContext()));
            builder.addQueryParameter("country", LocaleUtil.getCustomCountry());
            builder.addQueryParameter("local_country", LocaleUtil.getCountry(AdTool.getAdTool().getContext()));

            builder.addQueryParameter("language", LocaleUtil.getLanguage(AdTool.getAdTool().getContext()));
            builder.addQueryParameter("oaid", DeviceInfo.getAdvertisingId(AdTool.getAdTool().getContext()));

            // Method and body are passed on unchanged; the body here is already the gzip wrapper
            // from the earlier interceptor.
            Request.Builder requestBuilder = originalRequest.newBuilder().method(originalRequest.method(), originalRequest.body()).url(builder.build());
            Request requestNew = requestBuilder.build();
            TrackerLogger.debug("HttpHelper", "request url = " + builder.build().url());

            // splash requests (req_from=2) use the slot's own timeout
            String reqFrom = originalRequest.url().queryParameter("req_from");
            // Reads req_from from the caller's own query, not from the added parameters. Any other
            // req_from, or none, keeps the client's 10-second timeouts.
            if (reqFrom != null && reqFrom.equalsIgnoreCase("2")) {
                try {
                    String slot_id_str = originalRequest.url().queryParameter("sd_slot_id");
                    // A missing or non-numeric sd_slot_id throws NumberFormatException here, which
                    // the catch turns into a call with the default timeouts.
                    long slot_id = Long.parseLong(slot_id_str);
                    int defaultTimeout = (int) AdTool.getAdTool().getAdxManager().getSlotTimeout(slot_id);
                    TrackerLogger.debug("HttpHelper", slot_id + " splash ad request use timeout " + defaultTimeout);
                    // The slot timeout, cast to int milliseconds, replaces both the connect and
                    // read timeouts for this call only, not for the shared client.
                    return chain.withConnectTimeout(defaultTimeout, TimeUnit.MILLISECONDS)
                            .withReadTimeout(defaultTimeout, TimeUnit.MILLISECONDS)
                            .proceed(requestNew);
                } catch (RuntimeException e) {
                    // a slot id or timeout that cannot be used; a request that failed is not sent again
                    return chain.proceed(requestNew);
                }

            }

            return chain.proceed(requestNew);
        }
    }


    /**
     * Compresses request bodies so that later interceptors and the network see the gzip stream.
     */
    final class GzipRequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Skips requests without a body, and bodies that already declare an encoding, so
            // nothing is compressed twice.
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            // header() replaces any existing Content-Encoding; the content type stays that of the
            // original body.
            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzip(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                // Returning -1 makes OkHttp stream the body chunked instead of sending a
                // Content-Length.
                @Override
                public long contentLength() {
                    return -1; // not known before compressing
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // The original body is written through the gzip stream each time the request
                    // is sent, so compression happens then rather than up front.
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing flushes the buffer and writes the gzip trailer; without it the
                    // server would receive a truncated stream.
                    gzipSink.close();
                }
            };
        }
    }

    /**
     * build request body by data
     */
    public static String buildRequestBody(long slotId, int reqFrom, boolean isSupportVideo,int isPlugin,String dsp) {
        // Fields are added in order inside one try. If any step throws, the remaining fields are
        // skipped and the JSON built so far is still returned, so a failure yields a partial body
        // rather than an exception.
        JSONObject json = new JSONObject();
        try {


            UserInfo userInfo = AdTool.getAdTool().getAdxManager().getUserInfo();
            // Without user info, user_id, gender and yid are all empty strings; yid repeats
            // user_id.
            json.put("user_id", userInfo == null ? "" : userInfo.userId);
            json.put("gender", userInfo == null ? "" : userInfo.gender);
            json.put("yid", userInfo == null ? "" : userInfo.userId);

            json.put("isPlugin",String.valueOf(isPlugin));
            json.put("orientation",AdTool.getAdTool().getContext().getResources().getConfiguration().orientation);//横屏 竖屏
            json.put("devicetype",4); //设备类型

            json.put("req_from", reqFrom);
            json.put("sd_slot_id", slotId);
            json.put("dsp", dsp);
            json.put("support_video", isSupportVideo);

            JSONObject geoJson = new JSONObject();
            geoJson.put("lat", DeviceInfo.latitude);
            geoJson.put("lon", DeviceInfo.longitude);
            geoJson.put("geo_accuracy", DeviceInfo.accuracy);
            geoJson.put("geo_time", DeviceInfo.geoTime);

            json.put("geo", geoJson);

            // This expiry, nonce and signature are independent of the ones SignedUrlInterceptor
            // puts in the URL, and here the signed path is always /.
            long valid_et = System.currentTimeMillis() / 1000 + 5 * 60;
            String valid_et_str = valid_et + "";
            String nonce_str = UUID.randomUUID().toString();
            json.put("et", valid_et_str);
            json.put("nonce_str", nonce_str);
            json.put("sign", AesParser.getSigNature(AdTool.getAdTool().getContext(), "/",valid_et_str,nonce_str));

            json.put("channel_name", AdTool.getAdTool().getChannel());
            json.put("ver", DeviceInfo.getVersionCode(AdTool.getAdTool().getContext()));
            json.put("vername", DeviceInfo.getVersionName(AdTool.getAdTool().getContext()));
            json.put("box_pkg_name", DeviceInfo.getPackageName(AdTool.getAdTool().getContext()));
            json.put("brand", DeviceInfo.getBrand());
            json.put("make", DeviceInfo.getManufacturer());
            json.put("model", DeviceInfo.getModel());
            json.put("osv", DeviceInfo.getOsRelease());

            json.put("wifi_aps", DeviceInfo.getWifiScanFields());
            json.put("carrier",DeviceInfo.getCarrierCode(AdTool.getAdTool().getContext()));
            // netType starts at 4, so an LTE subtype keeps it through the empty case. For example,
            // connected Wi-Fi gives 1, a mobile HSDPA link gives 2, EDGE gives 3, and no active or
            // connected network gives 5.
            ConnectivityManager connectivityManager = (ConnectivityManager)AdTool.getAdTool().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // 1 wifi, 2 3G, 3 2G, 4 LTE, 5 other or not connected
            int netType = 4;
            if (networkInfo != null && networkInfo.isConnected()) {
                String type = networkInfo.getTypeName();
                if (type.equalsIgnoreCase("WIFI")) {
                    netType = 1;
                } else if (type.equalsIgnoreCase("MOBILE")) {
                    // The subtype is read from the TYPE_MOBILE network rather than from the active
                    // one; if that lookup fails or is not mobile, the value is 5.
                    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (mobileInfo != null && mobileInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        switch (mobileInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_EDGE://<!-是2G-->
                            case TelephonyManager.NETWORK_TYPE_GPRS://<!-是2G-->
                            case TelephonyManager.NETWORK_TYPE_CDMA: //<!-2G-->
                            case TelephonyManager.NETWORK_TYPE_1xRTT://<!-2G 电信CDMA网络-->
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                netType = 3;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPA://<!-3G->
                            case TelephonyManager.NETWORK_TYPE_EVDO_0: //<!-3G-->
                            case TelephonyManager.NETWORK_TYPE_EVDO_A: //<!-3G-->
                            case TelephonyManager.NETWORK_TYPE_UMTS: //<!-3G-->
                            case TelephonyManager.NETWORK_TYPE_HSDPA: //<!-3G HSDPA网络-->
                            case TelephonyManager.NETWORK_TYPE_EVDO_B: //< 3G EV-DO-->
                            case TelephonyManager.NETWORK_TYPE_EHRPD://*<!-3G EHRPD-->
                            case TelephonyManager.NETWORK_TYPE_HSUPA: //<!-3G HSUPA 高速上行链路打包网络接入网络-->
                            case TelephonyManager.NETWORK_TYPE_HSPAP://*<!-3G HSPAP-->
                                netType = 2;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE://*<!-4G-->
                                break;
                            default:
                                netType = 5;
                                break;
                        }
                    } else {
                        netType = 5;
                    }
                } else {
                    netType = 5;
                }
            } else {
                netType = 5;
            }
            json.put("connectiontype", netType);

            json.put("cpu_core_num", DeviceInfo.getCpuCoreCount());
            json.put("total_ram", DeviceInfo.getTotalMemory());
            json.put("total_capacity", DeviceInfo.getTotalStorage(AdTool.getAdTool().getContext()));
            json.put("remain_capacity", DeviceInfo.getAvailableStorage(AdTool.getAdTool().getContext()));

            json.put("mac",DeviceInfo.getMacAddress(AdTool.getAdTool().getContext()));
            json.put("wifi_mac", DeviceInfo.getBlankValue());
            json.put("ua", DeviceInfo.getUserAgent(AdTool.getAdTool().getContext()));

            json.put("dpi", AdTool.getAdTool().getContext().getResources().getDisplayMetrics().densityDpi);
            json.put("density", AdTool.getAdTool().getContext().getResources().getDisplayMetrics().density);
            json.put("h", AdTool.getAdTool().getContext().getResources().getDisplayMetrics().heightPixels);
            json.put("w", AdTool.getAdTool().getContext().getResources().getDisplayMetrics().widthPixels);

            json.put("tg_i", -1);

            json.put("androidid", DeviceInfo.getAndroidId(AdTool.getAdTool().getContext()));
            json.put("device_id", DeviceInfo.getDeviceUuid(AdTool.getAdTool().getContext()));
            json.put("imei", DeviceInfo.getDeviceId(AdTool.getAdTool().getContext()));
            json.put("imsi", DeviceInfo.getSubscriberId(AdTool.getAdTool().getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same string is logged and returned; callers wrap it in a RequestBody before passing
        // it to AdInterface, since those methods take a RequestBody.
        TrackerLogger.debug("AdUtils", "requestBody=" + json.toString());
        return json.toString();
    }
}
