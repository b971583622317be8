package com.baidu.tieba.advert.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.dq.advertise.downloader.SnailDownloadService;
import com.baidu.dq.advertise.receiver.NetChangeReceiver;
import com.baidu.dq.advertise.receiver.PackageReceiver;
import com.baidu.dq.advertise.task.AdInstallHelper;
import com.baidu.tbadk.core.TbadkCoreApplication;

/**
 * One-time SDK setup on the application context: the network and install receivers, and the
 * download service, whose start resumes the stored unfinished downloads.
 */
class AdvertInitializer {

    void initialize() {
        Context app = TbadkCoreApplication.getInst().getApp();
        app.registerReceiver(new NetChangeReceiver(), new IntentFilter(NetChangeReceiver.ACTION_CONNECTIVITY_CHANGE));
        PackageReceiver packageReceiver = new PackageReceiver();
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        app.registerReceiver(packageReceiver, packageFilter);
        AdInstallHelper.init(app, packageReceiver);
        app.startService(new Intent(app, SnailDownloadService.class));
    }
}
