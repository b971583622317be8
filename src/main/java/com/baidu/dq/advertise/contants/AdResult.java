/*
 * Holds an ad result code and message. The constructor reads them from a JSON object's "code" and
 * "msg" keys, and setAdResult writes a given pair back as a JSON string under the same keys.
 */
package com.baidu.dq.advertise.contants;

import com.baidu.dq.advertise.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告返回接收
 */
public class AdResult {

    protected int code;

    protected String message;

    public AdResult() {

    }

    public AdResult(JSONObject jsonObject) {

        try {
            if (jsonObject.has("code")) {
                // Both keys share one try block, so a "code" that is not an int stops the read
                // before "msg", leaving message null.
                code = jsonObject.getInt("code");
            }

            if (jsonObject.has("msg")) {
                message = jsonObject.getString("msg");
            }
        } catch (JSONException e) {
            LogUtil.e(e);
        }
    }

    /**
     * Leaves the fields untouched and returns null if building the JSON throws.
     */
    public String setAdResult(int code, String message) {
        String jsonStr = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("msg", message);
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            jsonStr = null;
        }
        return jsonStr;
    }
}
