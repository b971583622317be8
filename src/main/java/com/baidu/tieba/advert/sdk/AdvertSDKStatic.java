package com.baidu.tieba.advert.sdk;

import android.util.Log;

import com.baidu.dq.advertise.service.DownLoadService;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.plugins.bcsdk.BcSdkHelper;

/**
 * Setup runs once, when this class is first loaded.
 */
public class AdvertSDKStatic {
    static {
        new AdvertInitializer().initialize();

        // Bind the download service to the application context and hand it to the bcsdk plugin
        DownLoadService downLoadService = new DownLoadService();
        // A service built with new has no context until attached here.
        downLoadService.attachBaseContext(TbadkCoreApplication.getInst().getApp());
        BcSdkHelper.setDownLoadService(downLoadService);
        Log.e("AdvertSDKStatic", "Advert install finished.");
    }
}
