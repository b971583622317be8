/*
 * Needs AdInstallHelper.init to have run, since it reads the static context and receiver; the APK
 * path is the download folder plus the ad's file name, where AdDownloadManager saves it.
 */
package com.baidu.dq.advertise.task;

import android.content.Intent;
import android.net.Uri;

import com.baidu.dq.advertise.dto.AdInfo;
import com.baidu.dq.advertise.util.FileUtil;

import java.io.File;

/**
 * Arms the install watch for the ad, then opens the system installer for its downloaded APK.
 */
public class AdInstallRunnable implements Runnable {
    private final AdInfo adInfo;

    public AdInstallRunnable(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        AdInstallHelper.packageReceiver.setAdInfo(adInfo);
        File apk = new File(FileUtil.getDownloadDir(AdInstallHelper.appContext), adInfo.fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed because the application context has no activity task to start in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdInstallHelper.appContext.startActivity(intent);
    }
}
