package com.baidu.tieba.lego.card.view;

/**
 * What the list page tells the view laid over it as the list scrolls, and asks of it.
 */
public interface LegoScrollController {
    void setPlayUrlListener(PlayUrlListener listener);

    /** False while the view covers the list (full screen): the list must not scroll then. */
    boolean isScrollEnabled();

    void setListTop(int screenY);

    void refreshLayout();

    void setCurrentPage(int page);
}
