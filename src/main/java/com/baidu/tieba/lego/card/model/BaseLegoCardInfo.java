package com.baidu.tieba.lego.card.model;

import com.baidu.tieba.lego.card.util.ColorUtils;

import org.json.JSONObject;

/**
 * The fields that every card JSON may carry. Each card type reads its own fields in its
 * constructor and decides in isValid() whether it can be shown.
 */
public abstract class BaseLegoCardInfo implements ICardInfo {
    private final int cardType;
    private final String itemId;
    private final String showExtra;
    private final double ratio;
    private final String scheme;
    private final String cardTitle;
    private final int titleColor;
    private final int titleColorNight;
    private final String picUrl;
    private int page;

    public BaseLegoCardInfo(JSONObject json) {
        this.cardType = json.optInt("card_type");
        this.itemId = json.optString("item_id");
        this.showExtra = json.optString("show_extra");
        // Height to width; 0 when missing
        this.ratio = json.optDouble("ratio", 0.0d);
        this.scheme = json.optString("scheme");
        this.cardTitle = json.optString("title");
        this.titleColor = ColorUtils.parseColor(json.optString("title_color"));
        this.titleColorNight = ColorUtils.parseColor(json.optString("title_color_night"));
        this.picUrl = json.optString("pic_url");
    }

    public int getCardType() {
        return this.cardType;
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getShowExtra() {
        return this.showExtra;
    }

    public double getRatio() {
        return this.ratio;
    }

    public String getScheme() {
        return this.scheme;
    }

    public String getCardTitle() {
        return this.cardTitle;
    }

    public int getTitleColor() {
        return this.titleColor;
    }

    public int getTitleColorNight() {
        return this.titleColorNight;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    /** The list page (pn) that the card came with. */
    public int getPage() {
        return this.page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
