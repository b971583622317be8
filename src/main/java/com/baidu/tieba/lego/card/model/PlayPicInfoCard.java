/*
 * Parses a banner card: the images array into ImageRes slides, display options (title line limit,
 * description placement, auto-scroll interval, dot position) and two optional parts, a watermark
 * and a bottom row. The bottom row carries a forum name and scheme, a link copied into a
 * CardLinkItem, and a ButtonData whose click LegoActionManager posts and later marks done. Only
 * the image list decides whether the card shows, so the watermark and bottom row may be null on a
 * valid card.
 */
package com.baidu.tieba.lego.card.model;

import android.text.TextUtils;

import com.baidu.tieba.lego.card.util.ColorUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An auto-scrolling banner of images with descriptions, a watermark and a bottom row. */
public class PlayPicInfoCard extends BaseLegoCardInfo {
    private final int maxLines;
    private final List<ImageRes> imageResList = new ArrayList<>();
    private final int descOnPic;
    private final long duration;
    private final int showDot;
    private final WaterMark waterMark;
    private final BottomInfo bottomInfo;

    public PlayPicInfoCard(JSONObject json) {
        super(json);
        // Unlike the other ints here, max_lines defaults to 1, not 0, when missing or not a
        // number.
        this.maxLines = json.optInt("max_lines", 1);
        JSONArray images = json.optJSONArray("images");
        // Non-object entries are skipped; slide order follows the array.
        for (int i = 0; images != null && i < images.length(); i++) {
            if (images.optJSONObject(i) != null) {
                this.imageResList.add(new ImageRes(images.optJSONObject(i)));
            }
        }
        this.descOnPic = json.optInt("desc_on_pic");
        // A missing duration gives 0.
        this.duration = json.optLong("duration");
        this.showDot = json.optInt("show_dot");
        JSONObject mark = json.optJSONObject("water_mark");
        // Both optional parts are null when their object is absent, so getWaterMark and
        // getBottomInfo can return null even when isValid is true.
        this.waterMark = mark == null ? null : new WaterMark(mark);
        JSONObject bottom = json.optJSONObject("bottom_info");
        this.bottomInfo = bottom == null ? null : new BottomInfo(bottom);
    }

    public int getMaxLineForToptitle() {
        return this.maxLines;
    }

    public List<ImageRes> getImageResList() {
        return this.imageResList;
    }

    /** 1 = description on the picture, 2 = a single image's description in the top title. */
    public int getDescOnPic() {
        return this.descOnPic;
    }

    /** Auto-scroll interval in ms. */
    public long getDuration() {
        return this.duration;
    }

    /** 0 = no dots, 1 = bottom right, 2 = bottom centre. */
    public int getShowDot() {
        return this.showDot;
    }

    public WaterMark getWaterMark() {
        return this.waterMark;
    }

    public BottomInfo getBottomInfo() {
        return this.bottomInfo;
    }

    @Override
    public boolean isValid() {
        // Only the slides count; a card with a bottom row but no images is not shown.
        return !this.imageResList.isEmpty();
    }

    public static class ImageRes {
        public String pic;
        public String desc;
        public int descColor;
        public int descColorNight;
        public String scheme;
        public String statistics;
        public String statTab;
        public String picId;

        /**
         * Each slide carries its own scheme, statistic key and stat_tab, separate from the card's.
         */
        ImageRes(JSONObject json) {
            this.pic = json.optString("pic");
            this.desc = json.optString("desc");
            this.descColor = ColorUtils.parseColor(json.optString("desc_color"));
            this.descColorNight = ColorUtils.parseColor(json.optString("desc_color_night"));
            this.scheme = json.optString("scheme");
            this.statistics = json.optString("statistics");
            this.statTab = json.optString("stat_tab");
            this.picId = json.optString("pic_id");
        }
    }

    public static class WaterMark {
        public String picUrl;
        public String picUrlNight;
        /** Margins in dp. */
        public int marginLeft;
        public int marginTop;

        /**
         * Margins come from optInt and are 0 when missing.
         */
        WaterMark(JSONObject json) {
            this.picUrl = json.optString("pic_url");
            this.picUrlNight = json.optString("pic_url_night");
            this.marginLeft = json.optInt("margin_left");
            this.marginTop = json.optInt("margin_top");
        }
    }

    public static class BottomInfo {
        public String mForumName;
        public String forumScheme;
        public CardLinkItem linkItem;
        public ButtonData buttonData;

        BottomInfo(JSONObject json) {
            this.mForumName = json.optString("forum_name");
            this.forumScheme = json.optString("forum_scheme");
            JSONObject link = json.optJSONObject("link_item");
            // The link is copied field by field; without link_item, linkItem stays null.
            if (link != null) {
                this.linkItem = new CardLinkItem();
                this.linkItem.content = link.optString("content");
                this.linkItem.title = link.optString("title");
                this.linkItem.type = link.optInt("type");
                this.linkItem.url = link.optString("url");
                this.linkItem.urlNight = link.optString("url_night");
            }
            JSONObject button = json.optJSONObject("button");
            // ButtonData reads its own is_done, so a button already done on the server starts done
            // and handleButtonClick will not post it again.
            this.buttonData = button == null ? null : new ButtonData(button);
        }

        /** The row shows when it has anything to show. */
        public boolean isValid() {
            // Any one part is enough: a bottom row with only a button and no forum name or link
            // still shows.
            return !TextUtils.isEmpty(this.mForumName) || this.linkItem != null || this.buttonData != null;
        }
    }
}
