/*
 * Declares the Retrofit calls for ads, H5 ads, events and configuration; all are POSTs returning a
 * raw ResponseBody for the caller to parse. Each names an absolute URL or takes one through @Url,
 * so the client's base URL is never used. Entries in each QueryMap are sent along with the
 * parameters SignedUrlInterceptor appends.
 */
package com.ixnovio.adx.sdk.base;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface AdInterface {

    @POST("https://xad.adserving.example/")
    Call<ResponseBody> getAdPromotion(@Body RequestBody body, @QueryMap Map<String, String> map);

    @POST("http://ads.adserving.example/")
    Call<ResponseBody> getAdPromotionTest(@Body RequestBody body, @QueryMap Map<String, String> map);

    @POST("http://localhost:8080/")
    Call<ResponseBody> getAdPromotionDev(@Body RequestBody body, @QueryMap Map<String, String> map);

    /**
     * fullUrl replaces the base URL entirely, so the caller supplies scheme, host and path.
     */
    @POST
    Call<ResponseBody> getH5AdPromotion(@Url String fullUrl, @Body RequestBody body, @QueryMap Map<String, String> map);

    @POST("http://10.0.17.193:6007/h5_ad_data_list")
    Call<ResponseBody> getH5AdPromotionTest(@Body RequestBody body, @QueryMap Map<String, String> map);

    @POST("https://events.eventservice.example/sdk/event")
    Call<ResponseBody> getKeyBehaviorConfig(@QueryMap Map<String, String> map);
    @POST
    Call<ResponseBody> getAdConfig(@Url String baseUrl, @QueryMap Map<String, String> map);
    @POST
    Call<ResponseBody> getFBConfig(@Url String baseUrl, @QueryMap Map<String, String> map);
    /**
     * Its path contains oversea/fb, so SignedUrlInterceptor signs it as /fb.
     */
    @POST("http://config.configservice.example/oversea/fb")
    Call<ResponseBody> getFBConfigTest(@QueryMap Map<String, String> map);

}
