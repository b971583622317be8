package com.baidu.tieba.lego.data;

/** One tag of the tag grid popup. */
public class TagItem {
    public String tag_name;
}
