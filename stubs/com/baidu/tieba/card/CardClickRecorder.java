package com.baidu.tieba.card;

/**
 * Stand-in for the host's record that a card was clicked.
 */
public class CardClickRecorder {
    private static final CardClickRecorder instance = new CardClickRecorder();
    private boolean clicked = false;

    public static CardClickRecorder getInstance() {
        return instance;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isClicked() {
        return clicked;
    }
}
