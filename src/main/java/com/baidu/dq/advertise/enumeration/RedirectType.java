/*
 * Redirect enum whose codes 0, 1 and 2 select the built-in browser, the built-in WebView or
 * APPMANAGE, read through getValue.
 */
package com.baidu.dq.advertise.enumeration;

/**
 * 跳转类型
 */
public enum  RedirectType {

    SDKBROWSER(0), // SDKBROWSER 用广告sdk内置浏览器打开
    SDKWEBVIEW(1), // SDKWEBVIEW 用广告sdk内置WebView打开
    APPMANAGE(2);

    private int value;

    private RedirectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
