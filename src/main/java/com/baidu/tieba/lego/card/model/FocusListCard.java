/*
 * Reads a card's day and night background colours and its focus_list array into FocusItem rows,
 * each holding its title, subtitle with colours, extra text, scheme and object id. Only the rows
 * decide validity: a card with none is not shown, whatever its title.
 */
package com.baidu.tieba.lego.card.model;

import com.baidu.tieba.lego.card.util.ColorUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A titled list of focus rows (focus_list). */
public class FocusListCard extends BaseLegoCardInfo {
    private final int bgColor;
    private final int bgColorNight;
    private final List<FocusItem> focusItemList = new ArrayList<>();

    public FocusListCard(JSONObject json) {
        super(json);
        this.bgColor = ColorUtils.parseColor(json.optString("bg_color"));
        this.bgColorNight = ColorUtils.parseColor(json.optString("bg_color_night"));
        JSONArray items = json.optJSONArray("focus_list");
        // A missing focus_list leaves the list empty. Entries that are not JSON objects are
        // skipped, so the list can be shorter than the array: ["x", {...}] yields one row.
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.optJSONObject(i) != null) {
                this.focusItemList.add(new FocusItem(items.optJSONObject(i)));
            }
        }
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public int getBgColorNight() {
        return this.bgColorNight;
    }

    public List<FocusItem> getFocusItemList() {
        return this.focusItemList;
    }

    @Override
    public boolean isValid() {
        // A card whose entries were all skipped counts as empty here too.
        return !this.focusItemList.isEmpty();
    }

    public static class FocusItem {
        public String title;
        public String subtitle;
        public int subtitleColor;
        public int subtitleColorNight;
        public String extra;
        public String scheme;
        public String objId;

        /**
         * Fields are public and mutable; any key missing from the row JSON is read with the opt
         * defaults rather than failing the card.
         */
        FocusItem(JSONObject json) {
            this.title = json.optString("title");
            this.subtitle = json.optString("subtitle");
            this.subtitleColor = ColorUtils.parseColor(json.optString("subtitle_color"));
            this.subtitleColorNight = ColorUtils.parseColor(json.optString("subtitle_color_night"));
            this.extra = json.optString("extra");
            this.scheme = json.optString("scheme");
            this.objId = json.optString("obj_id");
        }
    }
}
