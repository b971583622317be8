package com.baidu.tieba.lego.card.model;

import org.json.JSONObject;

/** A card button whose click posts an action; it then shows its done text. */
public class ButtonData {
    public String text;
    public String doneText;
    public boolean isDone;
    public String postUrl;
    private final String actionParam;

    public ButtonData(JSONObject json) {
        this.text = json.optString("text");
        this.doneText = json.optString("done_text");
        this.isDone = json.optInt("is_done") == 1;
        this.postUrl = json.optString("post_url");
        this.actionParam = json.optString("action_param");
    }

    public String getActionParam() {
        return this.actionParam;
    }
}
