/*
 * Handles the reply to a key-behavior config request and passes the results to a
 * KeyBehaviorCallback. Failures are logged and forwarded to onException. Successes are logged and
 * the body is parsed as JSON. A code of 0 with a data object calls isActive and stores sdk_source
 * in KeyBehaviorConfig, then forwards new_callback_events as a list of strings along with the raw
 * token array. Any other code, or an exception while handling, goes to onException. In debug mode
 * each outcome also shows a long Toast.
 */
package com.ixnovio.adx.sdk.util;

import android.widget.Toast;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.KeyBehaviorCallback;
import com.ixnovio.adx.sdk.base.ResponseCallback;
import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigResponseCallback extends ResponseCallback {

    /**
     * May be null; the failure path and the data handling check it before use.
     */
    final KeyBehaviorCallback callback;

    public ConfigResponseCallback(KeyBehaviorCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnFailed(int code, String error) {
        TrackerLogger.error("KeyBehaviorReport", "loadKeyBehaviorConfig failed,code = " + code + " , result = " + error);
        if (AdTool.getAdTool().isDebug()) {
            Toast.makeText(AdTool.getAdTool().getContext(), "KeyBehavior 接口请求失败", Toast.LENGTH_LONG).show();
        }
        if (callback != null) {
            callback.onException(code, error);
        }
    }

    @Override
    public void OnSucceed(String result) {
        TrackerLogger.debug("KeyBehaviorReport", "loadKeyBehaviorConfig success, result = " + result);
        if (AdTool.getAdTool().isDebug()) {
            Toast.makeText(AdTool.getAdTool().getContext(), "KeyBehavior 接口请求成功", Toast.LENGTH_LONG).show();
        }
        try {
            JSONObject json = new JSONObject(result);
            // optInt returns 0 when "code" is missing or not a number, so a body with no code is
            // handled as a success.
            int code = json.optInt("code");
            if (code == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    if (callback != null) {
                        // sdkSource is written only when a callback is present.
                        KeyBehaviorConfig.sdkSource = data.optString("sdk_source");
                        callback.isActive(data.optBoolean("is_active"), data.optString("sdk_source"), data.optString("sdk_key"));
                    }
                    JSONArray newCallbackEvents = data.optJSONArray("new_callback_events");
                    // The token array is passed unchanged and may be null; the events are still
                    // forwarded when it is missing.
                    JSONArray newCallbackEventsToken = data.optJSONArray("new_callback_events_token");
                    if (newCallbackEvents != null) {
                        List<String> newCallbackEventsList = new ArrayList<>();
                        for (int k = 0; k < newCallbackEvents.length(); k++) {
                            // optString converts non-string entries, so a number 5 becomes "5".
                            String event = newCallbackEvents.optString(k);
                            newCallbackEventsList.add(event);
                        }
                        if (callback != null) {
                            callback.onNewCallbackEvents(newCallbackEventsList, newCallbackEventsToken);
                        }
                    }
                }
            } else {
                callback.onException(json.optInt("code"), "api exception");
            }
        } catch (Exception e) {
            if (callback != null) {
                // A JSON parse error, or an exception thrown inside a callback method, is reported
                // as code -1 with the exception's message.
                callback.onException(-1, e.getMessage());
            }
        }
    }
}
