/*
 * Parses one ranking row: rank number and icon, an action button (post URL, text before and after,
 * done state) and a trend shown by a picture URL or a built-in type, with text and day/night
 * colours. isDone is the only field that changes after parsing: LegoActionManager.markDone calls
 * setDone(true) when a post for this card succeeds, then dispatches CMD_ACTION_DONE with the card.
 * Validity depends only on the shared title.
 */
package com.baidu.tieba.lego.card.model;

import android.text.TextUtils;

import com.baidu.tieba.lego.card.util.ColorUtils;

import org.json.JSONObject;

/** One ranking row: rank or icon, title, head picture, and an action button or a trend. */
public class RankDetailTrendCard extends BaseLegoCardInfo {
    private final int rank;
    private final String iconUrl;
    private final String postUrl;
    private final String btnText;
    private final String btnDone;
    /**
     * Not final: it starts from is_done == 1 and is later changed through setDone.
     */
    private boolean isDone;
    private final String picTrendUrl;
    private final String trendText;
    private final int picTrendType;
    private final int trendColor;
    private final int trendColorNight;

    public RankDetailTrendCard(JSONObject json) {
        super(json);
        this.rank = json.optInt("rank");
        this.iconUrl = json.optString("icon_url");
        this.postUrl = json.optString("post_url");
        this.btnText = json.optString("btn_text");
        this.btnDone = json.optString("btn_done");
        this.isDone = json.optInt("is_done") == 1;
        this.picTrendUrl = json.optString("pic_trend_url");
        this.trendText = json.optString("trend_text");
        this.picTrendType = json.optInt("pic_trend_type");
        this.trendColor = ColorUtils.parseColor(json.optString("trend_color"));
        this.trendColorNight = ColorUtils.parseColor(json.optString("trend_color_night"));
    }

    public int getRank() {
        return this.rank;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getPostUrl() {
        return this.postUrl;
    }

    public String getBtnText() {
        return this.btnText;
    }

    public String getBtnDone() {
        return this.btnDone;
    }

    public boolean isDone() {
        return this.isDone;
    }

    public void setDone(boolean done) {
        this.isDone = done;
    }

    public String getPicTrendUrl() {
        return this.picTrendUrl;
    }

    public String getTrendText() {
        return this.trendText;
    }

    /** 1..3 pick a built-in trend icon. */
    public int getPicTrendType() {
        return this.picTrendType;
    }

    public int getTrendColor() {
        return this.trendColor;
    }

    public int getTrendColorNight() {
        return this.trendColorNight;
    }

    @Override
    public boolean isValid() {
        // Only the title is checked; a row with no rank, icon, button or trend still shows.
        return !TextUtils.isEmpty(getCardTitle());
    }
}
