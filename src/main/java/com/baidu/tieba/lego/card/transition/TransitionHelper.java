package com.baidu.tieba.lego.card.transition;

import android.graphics.Rect;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the opening transition that a page is given: the tapped card's picture and its place on
 * screen ({"rect":[left,top,right,bottom],"pic_url":...}), and optionally the same for the
 * detail picture that slides in below it.
 */
public class TransitionHelper {

    public static class TransitionInfo {
        public Rect rect;
        public String picUrl;
        public Rect detailRect;
        public String detailPicUrl;

        /** Never null; a missing or broken text gives an invalid transition. */
        public static TransitionInfo parse(String text) {
            TransitionInfo info = new TransitionInfo();
            JSONObject json = toJson(text);
            if (json != null) {
                info.rect = toRect(json.optJSONArray("rect"));
                info.picUrl = json.optString("pic_url");
            }
            return info;
        }

        public void parseDetail(String text) {
            JSONObject json = toJson(text);
            if (json != null) {
                this.detailRect = toRect(json.optJSONArray("rect"));
                this.detailPicUrl = json.optString("pic_url");
            }
        }

        public boolean isValid() {
            return this.rect != null && this.rect.width() > 0 && this.rect.height() > 0 && !TextUtils.isEmpty(this.picUrl);
        }

        public boolean hasDetail() {
            return this.detailRect != null && this.detailRect.width() > 0 && this.detailRect.height() > 0;
        }
    }

    static JSONObject toJson(String text) {
        try {
            return TextUtils.isEmpty(text) ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    static Rect toRect(JSONArray array) {
        if (array == null || array.length() != 4) {
            return null;
        }
        return new Rect(array.optInt(0), array.optInt(1), array.optInt(2), array.optInt(3));
    }
}
