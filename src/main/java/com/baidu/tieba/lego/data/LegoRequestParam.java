package com.baidu.tieba.lego.data;

/** Which lego page a list shows. */
public class LegoRequestParam {
    public long pageId;
    public String itemId;
}
