/*
 * Carrier enum that pairs each constant with a fixed five-digit integer code, returned unchanged
 * by getValue.
 */
package com.baidu.dq.advertise.enumeration;

/**
 * 移动运营商
 */
public enum CarrierType {

    YIDONG(46000),
    LIANTONG(46001),
    DIANXIN(46003),
    TIETONG(46020);

    private int value;

    private CarrierType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
