package com.baidu.tieba.lego.card.model;

import com.baidu.tieba.lego.card.util.ColorUtils;

import org.json.JSONObject;

/** A card with a picture or colour background and a button that calls a phone number. */
public class ButtonCard extends BaseLegoCardInfo {
    private final int cardWidth;
    private final int cardHeight;
    private final int bgColor;
    private final String text;
    private final int textColor;
    private final String sExtras;
    private final int style;
    private final int buttonColor;
    private final String phoneNumber;
    private final String btnScheme;
    private final String key;

    public ButtonCard(JSONObject json) {
        super(json);
        this.cardWidth = json.optInt("card_width");
        this.cardHeight = json.optInt("card_height");
        this.bgColor = ColorUtils.parseColor(json.optString("bg_color"));
        this.text = json.optString("text");
        this.textColor = ColorUtils.parseColor(json.optString("text_color"));
        this.sExtras = json.optString("s_extras");
        this.style = json.optInt("style");
        this.buttonColor = ColorUtils.parseColor(json.optString("button_color"));
        this.phoneNumber = json.optString("phone_number");
        this.btnScheme = json.optString("btn_scheme");
        this.key = json.toString();
    }

    public int getCardWidth() {
        return this.cardWidth;
    }

    public int getCardHeight() {
        return this.cardHeight;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public String getText() {
        return this.text;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public String getsExtras() {
        return this.sExtras;
    }

    /** 1 = outlined, 2 = solid button colour. */
    public int getStyle() {
        return this.style;
    }

    public int getButtonColor() {
        return this.buttonColor;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getBtnScheme() {
        return this.btnScheme;
    }

    /** The view keys "shown once" on this, so it is the card's JSON text. */
    @Override
    public String toString() {
        return this.key;
    }

    @Override
    public boolean isValid() {
        // The view scales the designed size to the screen width.
        return this.cardWidth > 0 && this.cardHeight > 0;
    }
}
