/*
 * Turns Retrofit's raw-body callback into two abstract hooks, OnSucceed with the body text and
 * OnFailed with a code and message, which subclasses implement. Transport failures report -2. A
 * missing body, an empty body on an error status, or an exception reports -1. Bodies that start
 * with "LSEC" and are longer than 42 characters are decoded before OnSucceed receives them.
 */
package com.ixnovio.adx.sdk.base;

import android.text.TextUtils;

import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback implements Callback<ResponseBody> {

    public abstract  void OnSucceed(String response);

    public abstract void OnFailed(int code, String msg);

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        OnFailed(-2, t.getMessage());
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        TrackerLogger.error("HttpCallback","HttpCallback =====response===>"+response.code());
        try {
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                OnFailed(-1, "请求失败，请稍后再试code=-1");
                return;
            }
            String bodyText = null;
            try {
                bodyText = responseBody.string();
                // A non-empty body goes to OnSucceed even when the HTTP status is not successful.
                if (TextUtils.isEmpty(bodyText) && !response.isSuccessful()) {
                    OnFailed(-1, "请求失败，请稍后再试code=-2");
                    return;
                }
                // An empty body with a successful status counts as success and is passed on as is.
                if (TextUtils.isEmpty(bodyText)) {
                    OnSucceed(bodyText);
                    return;
                }
                // Characters 8 and 9 are the two keys. Characters from index 10 up to the last 32
                // are XORed with the keys in turn, and the rest is dropped. A length over 42
                // leaves at least one such character; for example, a length of 50 decodes indices
                // 10 to 17.
                if(bodyText.startsWith("LSEC")&& bodyText.length()>42){
                    char key1 = bodyText.charAt(8);
                    char key2 = bodyText.charAt(9);
                    StringBuilder stringBuilder = new StringBuilder();

                    for (int i = 10; i < bodyText.length()-32; i++) {
                        char currentChar = bodyText.charAt(i);
                        // 如果当前字符在偶数位，则与key1进行异或运算
                        if ((i - 10) % 2 == 0) {
                            currentChar = (char) (currentChar ^ key1);
                        } else {
                            // 如果当前字符在奇数位，则与key2进行异或运算
                            currentChar = (char) (currentChar ^ key2);
                        }
                        stringBuilder.append(currentChar);
                    }
                    OnSucceed(stringBuilder.toString());
                }else {
                    OnSucceed(bodyText);
                }
            } catch (Exception e) {
                // An exception thrown inside OnSucceed is also caught here, so a subclass can
                // receive OnFailed after OnSucceed.
                e.printStackTrace();
                OnFailed(-1, "请求失败，请稍后再试code=-1");
            }

        } catch (Exception e) {
            e.printStackTrace();
            OnFailed(-1, "请求失败，请稍后再试code=-1");
        }
    }
}
