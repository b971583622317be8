/*
 * Collects a statistic's key and its parameters through chained put calls, then hands both to the
 * reporter that RecAppManager supplies when send is called. The card variant of send first adds
 * the card's show_extra.
 */
package com.baidu.tieba.lego;

import com.baidu.tieba.lego.card.model.BaseLegoCardInfo;
import com.baidu.tieba.recapp.RecAppManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One statistic about a card: its key and parameters, sent to the host's reporter.
 */
public class LegoStat {
    private final String statistics;
    /**
     * LinkedHashMap keeps parameters in the order they were put; putting a key again replaces its
     * value but keeps its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    LegoStat(String statistics) {
        this.statistics = statistics;
    }

    public LegoStat putString(String key, String value) {
        return putValue(key, value);
    }

    public LegoStat putInt(String key, int value) {
        return putValue(key, value);
    }

    public LegoStat putValue(String key, Object value) {
        this.params.put(key, value);
        return this;
    }

    public void send(BaseLegoCardInfo card) {
        putString("show_extra", card.getShowExtra()).send();
    }

    public void send() {
        RecAppManager.getInstance().getStatReporter().reportStat(this.statistics, this.params);
    }
}
