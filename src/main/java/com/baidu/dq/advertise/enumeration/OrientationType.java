/*
 * Screen orientation enum with code 0 for unknown, 1 for portrait and 2 for landscape, returned by
 * getValue.
 */
package com.baidu.dq.advertise.enumeration;

/**
 * 广告屏幕方向类型
 */
public enum OrientationType {

    UNKNOWN(0),
    PORTRAIT(1),// 1-竖屏
    LANDSCAPE(2);// 2-横屏

    private int value;

    private OrientationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
