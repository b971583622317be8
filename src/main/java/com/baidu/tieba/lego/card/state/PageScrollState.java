package com.baidu.tieba.lego.card.state;

/**
 * The list page that the last page snap went to.
 */
public class PageScrollState {
    public static int currentPage;
}
