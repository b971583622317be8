/*
 * Ad style enum whose constants carry fixed integer codes, 0 for common and 1 for mixture, read
 * through getValue.
 */
package com.baidu.dq.advertise.enumeration;

/**
 * 广告样式类型
 */
public enum  AdStyleType {

    COMMON(0),// COMMON 普通样式
    MIXTURE(1);// MIXTURE 混排样式

    private int value;

    private AdStyleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
