package com.baidu.tieba.lego.card.exception;

/**
 * Thrown when a card's JSON cannot be turned into a card model, e.g. for an unknown card type.
 */
public class CardParseException extends Exception {
    public CardParseException(String message) {
        super(message);
    }
}
