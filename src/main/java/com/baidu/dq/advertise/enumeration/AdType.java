/*
 * Ad type enum that maps each ad format to a fixed integer code from 11 to 14, returned by
 * getValue.
 */
package com.baidu.dq.advertise.enumeration;

/**
 * 广告类型枚举
 */
public enum AdType {

    BANNER(13),
    INTERS(11),
    SPLASH(12),
    NATIVE(14);

    private int value;

    private AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
