/*
 * Maps a card's integer card_type to a model class when JSON is parsed and to a view class when
 * the list builds views. CardFactory asks its registered creators in order and takes the first
 * non-null answer, so returning null here lets another creator handle the type. The two switches
 * cover the same seven types. A type added to createCard but not to createCardView would parse to
 * a model for which this creator gives no view.
 */
package com.baidu.tieba.lego.card;

import com.baidu.tbadk.TbPageContext;
import com.baidu.tieba.lego.card.model.BaseLegoCardInfo;
import com.baidu.tieba.lego.card.model.BigImgCard;
import com.baidu.tieba.lego.card.model.ButtonCard;
import com.baidu.tieba.lego.card.model.FocusListCard;
import com.baidu.tieba.lego.card.model.HorRankCard;
import com.baidu.tieba.lego.card.model.ImmersiveVideoCardEx;
import com.baidu.tieba.lego.card.model.PlayPicInfoCard;
import com.baidu.tieba.lego.card.model.RankDetailTrendCard;

import com.baidu.tieba.lego.card.view.BaseCardView;
import com.baidu.tieba.lego.card.view.ButtonCardView;
import com.baidu.tieba.lego.card.view.ImmersiveVideoCardViewEx;
import com.baidu.tieba.lego.card.view.PlayPicInfoCardView;
import com.baidu.tieba.lego.card.view.BigImgView;
import com.baidu.tieba.lego.card.view.FocusListCardView;
import com.baidu.tieba.lego.card.view.HorRankCardView;
import com.baidu.tieba.lego.card.view.RankDetailTrendCardView;

import org.json.JSONObject;

/**
 * The lego module's card types, chosen by a card's "card_type".
 */
public class LegoCardCreator {
    /**
     * These are the card_type numbers found in the JSON; each appears once in each switch below.
     */
    public static final int TYPE_BIG_IMAGE = 1;
    public static final int TYPE_BUTTON = 2;
    public static final int TYPE_FOCUS_LIST = 3;
    public static final int TYPE_HOR_RANK = 4;
    public static final int TYPE_RANK_DETAIL_TREND = 5;
    public static final int TYPE_PLAY_PIC = 6;
    public static final int TYPE_IMMERSIVE_VIDEO = 7;
    /**
     * CardFactory consults a creator only after register has added it to its list.
     */
    private static final LegoCardCreator INSTANCE = new LegoCardCreator();

    public static LegoCardCreator getInstance() {
        return INSTANCE;
    }

    /** The model for a card of one of these types, or null for any other type. */
    public BaseLegoCardInfo createCard(JSONObject json) {
        // optInt gives 0 for a missing or non-numeric card_type, which matches no case, so such
        // JSON falls to null.
        switch (json.optInt("card_type")) {
            case TYPE_BIG_IMAGE:
                return new BigImgCard(json);
            case TYPE_BUTTON:
                return new ButtonCard(json);
            case TYPE_FOCUS_LIST:
                return new FocusListCard(json);
            case TYPE_HOR_RANK:
                return new HorRankCard(json);
            case TYPE_RANK_DETAIL_TREND:
                return new RankDetailTrendCard(json);
            case TYPE_PLAY_PIC:
                return new PlayPicInfoCard(json);
            case TYPE_IMMERSIVE_VIDEO:
                return new ImmersiveVideoCardEx(json);
            default:
                // Returning null instead of throwing lets CardFactory.parseCard try the next
                // creator; it throws CardParseException only when none matches.
                return null;
        }
    }

    /** A new view for a card of one of these types, or null for any other type. */
    public BaseCardView createCardView(TbPageContext pageContext, BaseLegoCardInfo card) {
        // The model read this type from the same card_type key in its constructor, so any model
        // built by createCard finds its view here.
        switch (card.getCardType()) {
            case TYPE_BUTTON:
                // Each call builds a new view; CardFactory then sets its stat position.
                return new ButtonCardView(pageContext);
            case TYPE_PLAY_PIC:
                return new PlayPicInfoCardView(pageContext);
            case TYPE_IMMERSIVE_VIDEO:
                return new ImmersiveVideoCardViewEx(pageContext);
            case TYPE_BIG_IMAGE:
                return new BigImgView(pageContext);
            case TYPE_FOCUS_LIST:
                return new FocusListCardView(pageContext);
            case TYPE_HOR_RANK:
                return new HorRankCardView(pageContext);
            case TYPE_RANK_DETAIL_TREND:
                return new RankDetailTrendCardView(pageContext);
            default:
                // With no creator matching, CardFactory.createCardView returns null as well.
                return null;
        }
    }
}
