package com.baidu.mobads;

/**
 * Splash content kinds; declaration order fixes ordinal() and values() order.
 */
public enum RsplashType {
    IMAGE, //图片开屏
    HTML,  //html开屏
    VIDEO, //视频开屏
}
