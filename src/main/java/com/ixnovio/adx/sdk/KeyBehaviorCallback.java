/*
 * Receives batches of new event names together with their JSON form, an active or inactive state
 * with two text details, and failures reported as a code and a message.
 */
package com.ixnovio.adx.sdk;

import java.util.List;

import org.json.JSONArray;

public interface KeyBehaviorCallback {

    void onNewCallbackEvents(List<String> events, JSONArray eventArray);

    void isActive(boolean active, String info, String extra);

    void onException(int code, String message);

}
