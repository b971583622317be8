package com.baidu.tieba.lego.card;

import com.baidu.tbadk.TbPageContext;
import com.baidu.tieba.lego.card.exception.CardParseException;
import com.baidu.tieba.lego.card.model.BaseLegoCardInfo;
import com.baidu.tieba.lego.card.model.ICardInfo;
import com.baidu.tieba.lego.card.view.BaseCardView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns card JSON into card models through the registered creators.
 */
public class CardFactory {
    private static final CardFactory INSTANCE = new CardFactory();
    private final List<LegoCardCreator> creators = new ArrayList<>();

    public static CardFactory getInstance() {
        return INSTANCE;
    }

    public void register(LegoCardCreator creator) {
        this.creators.add(creator);
    }

    /** The model of the card; a type that no creator knows throws. */
    public static BaseLegoCardInfo parseCard(JSONObject json) throws CardParseException {
        for (LegoCardCreator creator : INSTANCE.creators) {
            BaseLegoCardInfo card = creator.createCard(json);
            if (card != null) {
                return card;
            }
        }
        throw new CardParseException("unknown card_type " + json.opt("card_type"));
    }

    /** The view for the card, from the first creator that knows its type, or null. */
    public BaseCardView createCardView(TbPageContext pageContext, ICardInfo info, int position) {
        for (LegoCardCreator creator : this.creators) {
            BaseCardView view = creator.createCardView(pageContext, (BaseLegoCardInfo) info);
            if (view != null) {
                view.setStatPosition(position);
                return view;
            }
        }
        return null;
    }
}
