package com.baidu.tieba.lego.card.view;

/**
 * Told which video should play now.
 */
public interface PlayUrlListener {
    void onPlayUrl(String url);
}
