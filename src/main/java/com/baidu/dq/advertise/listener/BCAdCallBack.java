/*
 * Callback interface the host implements to follow an ad's lifecycle, from loading and readiness
 * through exposure and clicks to closing or leaving for a landing page.
 */
package com.baidu.dq.advertise.listener;

import com.baidu.dq.advertise.contants.AdResult;

/**
 * 广告回调
 */
public interface BCAdCallBack {

    /**
     * 广告加载成功
     */
    void onBCAdLoadSuccess();

    /**
     * 广告加载失败
     */
    void onBCAdLoadFail(AdResult adResult);

    /**
     * 广告已经展示
     */
    void onBCAdExposure();

    /**
     * 广告点击
     */
    void onBCAdClick(String url);

    /**
     * 广告关闭
     */
    void onBCAdClose();

    /**
     * 结束广告进入落地页
     */
    void onBCAdIntoLandingPage(String url);

    /**
     * 广告准备好
     */
    void onBCAdIsReady();

    /**
     * Carries only a message string, whereas a load failure carries an AdResult with a code and a
     * message.
     */
    void onBCAdError(String message);
}
