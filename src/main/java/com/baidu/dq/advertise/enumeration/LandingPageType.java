/*
 * Landing page enum with integer codes 0 to 3, where 0 marks an unknown type, exposed through
 * getValue.
 */
package com.baidu.dq.advertise.enumeration;

/**
 * 落地页类型
 */
public enum LandingPageType {

    UNKNOW(0),// 未知类型
    WEBVIEW(1),// WebView类型
    BROWSER(2),// 浏览器类型
    DOWNLOAD(3);// 下载类型

    private int value;

    private LandingPageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
