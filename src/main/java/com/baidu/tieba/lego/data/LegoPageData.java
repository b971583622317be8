package com.baidu.tieba.lego.data;

import com.baidu.tieba.lego.card.CardFactory;
import com.baidu.tieba.lego.card.exception.CardParseException;
import com.baidu.tieba.lego.card.model.BaseLegoCardInfo;
import com.baidu.tieba.lego.model.LegoModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tbclient.Lego.DataRes;

/**
 * The cards and page info of one lego page, built up page by page from the model's answers.
 */
public class LegoPageData {
    public long pageId;
    public String itemId;
    /** The page title; for a tab page, the tab's name. */
    public String title;
    private String mainTitle;
    private String subTitle;
    private final List<LegoAction> actionList = new ArrayList<>();
    private final List<BaseLegoCardInfo> cardList = new ArrayList<>();
    private boolean hasMore;
    private int page;
    private boolean parsedData;

    public LegoPageData(LegoRequestParam param) {
        this.pageId = param.pageId;
        this.itemId = param.itemId;
    }

    /** Takes a page answer handed over in advance (the next_page extra) as page 1, without a load. */
    public void parseQuery(String json) {
        try {
            handleResponse(true, LegoModel.parseAnswer(new JSONObject(json)), false, 1);
        } catch (JSONException e) {
            // A broken query gives nothing to show.
        }
        this.parsedData = hasData();
    }

    public boolean hasParsedData() {
        return this.parsedData;
    }

    /**
     * Page 1 replaces the cards and a later page appends its cards. A failed answer, or one
     * without valid cards, keeps the cards already loaded. Broken and invalid cards are left out.
     * Caching is the model's job, so needCache is not used here.
     */
    public void handleResponse(boolean ok, DataRes res, boolean needCache, int page) {
        if (!ok || res == null) {
            return;
        }
        parsePageInfo(res.page_info);
        List<BaseLegoCardInfo> cards = new ArrayList<>();
        for (int i = 0; res.cards != null && i < res.cards.size(); i++) {
            String text = res.cards.get(i);
            try {
                BaseLegoCardInfo card = CardFactory.parseCard(new JSONObject(text));
                if (card.isValid()) {
                    card.setPage(page);
                    cards.add(card);
                }
            } catch (JSONException | CardParseException e) {
                e.printStackTrace();
            }
        }
        if (cards.isEmpty()) {
            return;
        }
        if (page <= 1) {
            this.cardList.clear();
        }
        this.cardList.addAll(cards);
        this.page = page;
    }

    // Keys missing from page_info keep their earlier values.
    private void parsePageInfo(String text) {
        JSONObject info;
        try {
            info = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        this.title = info.optString("title", this.title);
        this.mainTitle = info.optString("main_title", this.mainTitle);
        this.subTitle = info.optString("sub_title", this.subTitle);
        this.hasMore = info.optInt("has_more") == 1;
        JSONArray actions = info.optJSONArray("actions");
        if (actions != null) {
            this.actionList.clear();
            for (int i = 0; i < actions.length(); i++) {
                JSONObject item = actions.optJSONObject(i);
                if (item != null) {
                    LegoAction action = new LegoAction();
                    action.type = item.optInt("type");
                    action.scheme = item.optString("scheme");
                    this.actionList.add(action);
                }
            }
        }
    }

    public List<BaseLegoCardInfo> getCardList() {
        return this.cardList;
    }

    public boolean hasData() {
        return !this.cardList.isEmpty();
    }

    public boolean hasMore() {
        return this.hasMore;
    }

    /** The last page loaded, 0 before any. */
    public int getPage() {
        return this.page;
    }

    public List<LegoAction> getActionList() {
        return this.actionList;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMainTitle() {
        return this.mainTitle;
    }

    public String getSubTitle() {
        return this.subTitle;
    }
}
