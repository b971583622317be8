package com.baidu.tieba.lego.data;

/** A page action from page_info's "actions"; type 2 is the top-bar action. */
public class LegoAction {
    public int type;
    public String scheme;
}
