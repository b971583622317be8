/*
 * Starts LegoStat builders; the card overload uses the key "lego_card" with a null stat_tab, the
 * card's type and its item id, and callers may add more before send.
 */
package com.baidu.tieba.lego;

import com.baidu.tieba.lego.card.model.BaseLegoCardInfo;

public class LegoStatHelper {

    public static LegoStat createStat(BaseLegoCardInfo card) {
        return createStat("lego_card", null, card.getCardType(), card.getItemId());
    }

    public static LegoStat createStat(String statistics, String statTab, int cardType, String itemId) {
        return createStat(statistics).putString("stat_tab", statTab).putInt("card_type", cardType).putString("item_id", itemId);
    }

    public static LegoStat createStat(String statistics) {
        return new LegoStat(statistics);
    }
}
