/*
 * A picture card whose image is the shared pic_url; it shows only when that URL is non-empty.
 */
package com.baidu.tieba.lego.card.model;

import android.text.TextUtils;

import org.json.JSONObject;

/** A full-width picture (pic_url) at the card's ratio. */
public class BigImgCard extends BaseLegoCardInfo {
    public BigImgCard(JSONObject json) {
        super(json);
    }

    public String getUrl() {
        return getPicUrl();
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(getPicUrl());
    }
}
