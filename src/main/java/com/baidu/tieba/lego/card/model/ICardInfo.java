package com.baidu.tieba.lego.card.model;

public interface ICardInfo {
    /** False when the card lacks what its view needs to show it. */
    boolean isValid();
}
