/*
 * Parses a horizontal rank row: the rank_list items, layout flags, the picture type, how many
 * items span the screen width, and the "more" entry. RankItem holds one item's picture, corner
 * image, texts, colours, scheme, statistic key and optional action button. Its isDone is the one
 * field changed after parsing: LegoActionManager.markDone sets it once a post to the item's
 * postUrl returns error_code 0. The card shows only with at least one item and a positive display
 * count.
 */
package com.baidu.tieba.lego.card.model;

import com.baidu.tieba.lego.card.util.ColorUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A horizontally scrolling row of rank items (rank_list) with a "more" entry (right_text). */
public class HorRankCard extends BaseLegoCardInfo {
    private final List<RankItem> rankList = new ArrayList<>();
    private final boolean showLeft;
    private final boolean showSep;
    private final int picType;
    private final double displayNum;
    private final boolean scrollEnabled;
    private final MoreInfo rightText;

    public HorRankCard(JSONObject json) {
        super(json);
        JSONArray items = json.optJSONArray("rank_list");
        // Non-object entries are skipped and the rest keep their array order.
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.optJSONObject(i) != null) {
                this.rankList.add(new RankItem(items.optJSONObject(i)));
            }
        }
        // Each flag is on only for exactly 1; 0, 2 or a missing key all mean off.
        this.showLeft = json.optInt("show_left") == 1;
        this.showSep = json.optInt("show_sep") == 1;
        this.picType = json.optInt("pic_type");
        // Kept as a double, so a fractional count such as 4.5 passes through; a missing or
        // non-numeric value leaves 0.0.
        this.displayNum = json.optDouble("display_num", 0.0d);
        this.scrollEnabled = json.optInt("scroll_enabled") == 1;
        // Never null: without the object MoreInfo holds its fallbacks and is invalid.
        this.rightText = MoreInfo.fromJson(json.optJSONObject("right_text"));
    }

    public List<RankItem> getRankInfoList() {
        return this.rankList;
    }

    public boolean isShowLeft() {
        return this.showLeft;
    }

    public boolean isShowSep() {
        return this.showSep;
    }

    /** 1 = round pictures. */
    public int getPicType() {
        return this.picType;
    }

    /** How many items fit the screen width. */
    public double getDisplayNum() {
        return this.displayNum;
    }

    public boolean isScrollEnabled() {
        return this.scrollEnabled;
    }

    public MoreInfo getRightText() {
        return this.rightText;
    }

    @Override
    public boolean isValid() {
        // Both checks are needed: an empty list, or a display_num of 0 or below, hides the card.
        return !this.rankList.isEmpty() && this.displayNum > 0;
    }

    public static class RankItem {
        public int rank;
        public int bgColor;
        public int bgColorNight;
        public String scheme;
        public String statistics;
        public String picUrl;
        public String cornerImageUrl;
        public String title;
        public String subTitle;
        public String postUrl;
        public String btnText;
        public String btnDone;
        /**
         * Starts from is_done == 1; public so that markDone can set it on the main thread before
         * CMD_ACTION_DONE is dispatched.
         */
        public boolean isDone;

        RankItem(JSONObject json) {
            this.rank = json.optInt("rank");
            this.bgColor = ColorUtils.parseColor(json.optString("bg_color"));
            this.bgColorNight = ColorUtils.parseColor(json.optString("bg_color_night"));
            this.scheme = json.optString("scheme");
            this.statistics = json.optString("statistics");
            this.picUrl = json.optString("pic_url");
            this.cornerImageUrl = json.optString("corner_image_url");
            this.title = json.optString("title");
            this.subTitle = json.optString("sub_title");
            this.postUrl = json.optString("post_url");
            this.btnText = json.optString("btn_text");
            this.btnDone = json.optString("btn_done");
            this.isDone = json.optInt("is_done") == 1;
        }
    }
}
