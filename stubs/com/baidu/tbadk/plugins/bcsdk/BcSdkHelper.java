package com.baidu.tbadk.plugins.bcsdk;

import android.app.Service;
import android.content.Intent;

/**
 * Stand-in for the host's bcsdk plug-in bridge: it holds the download service that the advert
 * plug-in hands over, and passes the host's ad intents to it.
 */
public class BcSdkHelper {
    private static Service downLoadService;

    public static void setDownLoadService(Service service) {
        downLoadService = service;
    }

    /** What the host does with an ad to download: hands the intent to the held service. */
    public static void download(Intent adIntent) {
        downLoadService.onStartCommand(adIntent, 0, 0);
    }
}
