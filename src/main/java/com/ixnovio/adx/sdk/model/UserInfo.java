/*
 * Holds a user's id, gender, creation time and yid, read from and written back to a flat JSON
 * object with the same four keys, so parse(info.toString()) reproduces the fields.
 */
package com.ixnovio.adx.sdk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfo implements Serializable {

    public String userId = "";
    public String gender = "";
    public String createTime = "";
    private String yid = "";

    /**
     * Never returns null: malformed JSON is printed and an object with every field "" comes back.
     * Absent keys also read as "".
     */
    public static UserInfo parse(String userInfoJson) {
        final UserInfo userinfo = new UserInfo();
        try {
            JSONObject dataJson = new JSONObject(userInfoJson);
            userinfo.userId = dataJson.optString("user_id");
            userinfo.gender = dataJson.optString("gender");
            userinfo.createTime = dataJson.optString("create_time");
            userinfo.yid = dataJson.optString("yid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userinfo;
    }

    @Override
    public final String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("gender", gender);
            object.put("create_time", createTime);
            object.put("yid", yid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
