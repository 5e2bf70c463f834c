/*
 * Declares the confme service's single call, a POST of a caller-built body to /config that returns
 * the raw response body.
 */
package org.cocos2dx.javascript.network.http;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * app confme 域名接口列表
 *
 */

public interface ConfigApi {

  @POST("/config")
  Call<ResponseBody> postConfig(@Body RequestBody requestBody);

}
