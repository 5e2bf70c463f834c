/*
 * Builds one shared OkHttp client and Retrofit instance on first use, then hands out Retrofit
 * service proxies cached by name. Every request passes through three interceptors in the order
 * added: gzip compression of the body, signing plus device query parameters, then fixed headers.
 * The constructor must build the client before Retrofit, because Retrofit is built on it, and the
 * ConfigApi service is registered at startup under the name confme.
 */
package org.cocos2dx.javascript.network.http;

import android.text.TextUtils;
import android.util.Log;

import com.appbox.baseutils.AesUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.cocos2dx.javascript.BaseApplication;
import org.cocos2dx.javascript.box.utils.AppKeys;

import app.report.DeviceInfo;
import app.report.core.NetworkUtils;

import retrofit2.Retrofit;

/**
 * HTTP请求客户端
 *
 */

public class ApiClient {

  private OkHttpClient httpClient;
  private Retrofit retrofit;

  /**
   * Keyed by service name; a name keeps the first proxy registered for it.
   */
  private Map<String, Object> serviceCache = new HashMap<>();

  private ApiClient() {
    initClient();
    initRetrofit();
  }

  /**
   * The JVM loads this holder and builds the instance on the first getInstance call, and class
   * initialization runs only once.
   */
  private static class SingletonHolder {
    public static ApiClient instance = new ApiClient();
  }

  public static ApiClient getInstance() {
    return SingletonHolder.instance;
  }

  private void initClient() {
    // Keeps an existing client instead of rebuilding it if called again.
    if (httpClient != null) {
      return;
    }
    // Both timeouts are 10 seconds; interceptors run in the order added, so the body is compressed
    // before signing and headers are added last.
    httpClient = new OkHttpClient.Builder()
      .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
      .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
      .addInterceptor(new GzipInterceptor())
      .addInterceptor(new SignInterceptor())
      .addInterceptor(new HeaderInterceptor())
      .retryOnConnectionFailure(true) //自动重连
      .build();

  }

  private void initRetrofit() {
    boolean https = AppKeys.isHttps();
    String baseUrl = (https ? "https://confme." : "http://confme.") + AppKeys.getDomainSuffix();
    retrofit = new Retrofit.Builder().client(httpClient).baseUrl(baseUrl).build();
    registerService("confme", baseUrl, ConfigApi.class);
  }

  public void registerService(String name, String baseUrl, Class<?> service) {
    // Null or empty names and names already present are ignored silently, so registering again
    // with a new base URL or interface keeps the old proxy.
    if (!TextUtils.isEmpty(name) && !serviceCache.containsKey(name)) {
      // Derived from the shared Retrofit, so the proxy reuses the same OkHttp client and its
      // interceptors with only the base URL changed.
      Retrofit serviceRetrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
      Object proxy = serviceRetrofit.create(service);
      serviceCache.put(name, proxy);
    }
  }

  /**
   * Returns null for a name never registered; callers must cast to the interface they registered.
   */
  public Object getService(String name) {
    return serviceCache.get(name);
  }


  class HeaderInterceptor implements Interceptor {
    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
      Request request = chain.request();
      // addHeader appends rather than replaces, so a request that already sets one of these, such
      // as Content-Type, will carry it twice.
      Request.Builder builder = request.newBuilder()
        .addHeader("Accept-Charset", "UTF-8")
        .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
        .addHeader("Connection", "keep-alive")
        .addHeader("Accept", "*/*");
      request = builder.build();
      return chain.proceed(request);
    }
  }

  final class GzipInterceptor implements Interceptor {
    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
      Request originalRequest = chain.request();
      // Requests without a body, or already declaring a Content-Encoding, pass through unchanged,
      // which avoids compressing twice.
      if (originalRequest.body() == null

        || originalRequest.header("Content-Encoding") != null) {
        return chain.proceed(originalRequest);
      }
      Request compressedRequest = originalRequest.newBuilder()
        .header("Content-Encoding", "gzip")
        .method(originalRequest.method(), gzip(originalRequest.body()))
        .build();
      return chain.proceed(compressedRequest);
    }

    private okhttp3.RequestBody gzip(final okhttp3.RequestBody body) {
      return new okhttp3.RequestBody() {
        @Override
        public okhttp3.MediaType contentType() {
          return body.contentType();
        }

        @Override
        public long contentLength() {
          // A length of -1 makes OkHttp send the body chunked, since the compressed size is
          // unknown until it is written.
          return -1; // not known before compressing
        }

        @Override
        public void writeTo(okio.BufferedSink sink) throws IOException {
          okio.BufferedSink gzipSink = okio.Okio.buffer(new okio.GzipSink(sink));
          body.writeTo(gzipSink);
          // Closing flushes the remaining compressed data and writes the gzip trailer; without it
          // the body would be incomplete.
          gzipSink.close();
        }
      };
    }
  }

  private class SignInterceptor implements Interceptor {
    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
      Request oldRequest = chain.request();
      String path = oldRequest.url().url().getPath();
      // Expiry in seconds: current epoch seconds plus 300, so 1000000 becomes "1000300".
      String et = (System.currentTimeMillis()/1000 + 300) + "";
      HttpUrl oldHttpUrl = oldRequest.url();
      // Scheme and host are set to their existing values; only query parameters change below.
      HttpUrl.Builder builder = oldHttpUrl.newBuilder().scheme(oldHttpUrl.scheme()).host(oldHttpUrl.host());
      String nonce_str = UUID.randomUUID().toString();
      // The signature's inputs are only the path, expiry and nonce; the other query parameters
      // added below are not among them.
      String sign = AesUtils.generateSign(path, et, nonce_str);

      // addQueryParameter appends, so a request that already carries one of these names sends it
      // twice.
      builder.addQueryParameter("version_name", DeviceInfo.getVersionName())
        .addQueryParameter("channel_name", "google")
        .addQueryParameter("box_pkg_name", DeviceInfo.getBoxPkgName())
        .addQueryParameter("os_version", DeviceInfo.getSystemVersion())
        .addQueryParameter("network_type", NetworkUtils.getNetworkType(BaseApplication.getContext()) + "")
        .addQueryParameter("device_type", "4")
        .addQueryParameter("et", et)
        .addQueryParameter("nonce_str", nonce_str)
        .addQueryParameter("ngister", sign)
        .addQueryParameter("cy", DeviceInfo.getDeviceRegion())
        .addQueryParameter("sign_type", "3")
        .addQueryParameter("android_id", DeviceInfo.getAndroidId())
        .addQueryParameter("device_id", DeviceInfo.getDeviceId3())
        .addQueryParameter("oaid", DeviceInfo.getOaid())
        .addQueryParameter("imei", DeviceInfo.getImei())
      ;

      Request request = oldRequest.newBuilder()
        .method(oldRequest.method(), oldRequest.body())
        .url(builder.build())
        .build();
      // Builds the URL a second time only for logging; it matches the URL sent.
      Log.d("HttpHelper", "request url = " + builder.build().url());
      return chain.proceed(request);
    }
  }



}
