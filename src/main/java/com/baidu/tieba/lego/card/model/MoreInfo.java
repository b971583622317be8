/*
 * Reads a card's optional "more" entry from JSON into immutable fields: display text, day and
 * night colors parsed by ColorUtils, and a scheme string. Instances come only from fromJson, which
 * also accepts null. The entry counts as valid only when its text is non-empty, so callers can
 * test isValid before showing it.
 */
package com.baidu.tieba.lego.card.model;

import android.text.TextUtils;

import com.baidu.tieba.lego.card.util.ColorUtils;

import org.json.JSONObject;

public class MoreInfo {
    private final String moreText;
    private final int moreColor;
    private final int moreColorNight;
    private final String moreScheme;

    private MoreInfo(JSONObject json) {
        if (json != null) {
            this.moreText = json.optString("moreText");
            this.moreColor = ColorUtils.parseColor(json.optString("moreColor", ""));
            this.moreColorNight = ColorUtils.parseColor(json.optString("moreColorNight", ""));
            this.moreScheme = json.optString("moreScheme");
        } else {
            // Without data the colors fall back to the "no color" marker
            this.moreText = "";
            this.moreColor = Integer.MAX_VALUE;
            this.moreColorNight = Integer.MAX_VALUE;
            this.moreScheme = "";
        }
    }

    /**
     * Never returns null; a null argument yields an empty entry whose isValid is false.
     */
    public static MoreInfo fromJson(JSONObject json) {
        return new MoreInfo(json);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(this.moreText);
    }

    public String getMoreText() {
        return this.moreText;
    }

    public int getMoreColor() {
        return this.moreColor;
    }

    public String getMoreScheme() {
        return this.moreScheme;
    }

    public int getMoreColorNight() {
        return this.moreColorNight;
    }
}
