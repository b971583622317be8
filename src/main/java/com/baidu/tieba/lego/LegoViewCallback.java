package com.baidu.tieba.lego;

/**
 * How a lego list asks for its data: a page of cards, or the cached copy.
 */
public interface LegoViewCallback {
    void onRequest(int page, long pageId, String itemId, String extra);

    void onRefresh(long pageId, String itemId);
}
