/*
 * Adapts Retrofit's callbacks to a success/error contract that passes the response body as a
 * string. Transport failures report code -2; a null body, an empty unsuccessful response or a read
 * error report code -1.
 */
package org.cocos2dx.javascript.network.http;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback implements Callback<ResponseBody> {

    public abstract void onSuccess(String responseStr);

    public abstract void onError(int code, String msg);

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        onError(-2, t.getMessage());
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.e("HttpCallback", "HttpCallback =====response===>" + response.code());
        try{
            ResponseBody body = response.body();
            if(body == null){
                onError(-1,"请求失败，请稍后再试code=-1");
                return;
            }
            String responseStr = body.string();
            // The test uses OR, so a non-2xx response with a non-empty body still reaches
            // onSuccess, and an empty 2xx body passes an empty string.
            if (!TextUtils.isEmpty(responseStr) || response.isSuccessful()) {
                onSuccess(responseStr);
            } else {
                onError(-1,"请求失败，请稍后再试code=-2");
            }
        }catch (Exception e){
            e.printStackTrace();
            // An exception thrown inside onSuccess also lands here, so onError can run after
            // onSuccess.
            onError(-1,"请求失败，请稍后再试code=-1");
        }


    }

}
