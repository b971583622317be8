/*
 * Creative template enum with codes 0, 1, 3 and 5; DownLoadService maps incoming type numbers back
 * onto these constants.
 */
package com.baidu.dq.advertise.enumeration;

/**
 * 创意模版
 */
public enum CreativeType {

    IMAGE(0),
    FLASH(1),
    HTML(3),
    NATIVE(5);

    private int value;

    private CreativeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
