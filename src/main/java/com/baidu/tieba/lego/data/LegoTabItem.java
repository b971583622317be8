package com.baidu.tieba.lego.data;

/** One tab of a tab page. */
public class LegoTabItem {
    public long pageId;
    public String itemId;
    public String title;
}
