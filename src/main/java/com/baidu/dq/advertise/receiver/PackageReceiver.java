/*
 * Watches package installs in order to report the install of the most recently registered ad.
 * setAdInfo keeps at most one AdInfo in the list and replaces any earlier one. When a
 * package-added broadcast names that ad's package, the list is cleared, the install end time is
 * stamped and the install is reported. Registration and matching both lock on the receiver, so
 * they never interleave.
 */
package com.baidu.dq.advertise.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.dq.advertise.dto.AdInfo;
import com.baidu.dq.advertise.task.AdInstallHelper;
import com.baidu.dq.advertise.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收广告安装情况
 */
public class PackageReceiver extends BroadcastReceiver {

    private List<AdInfo> ads = null;//目前对几包广告进行监听

    public PackageReceiver() {
        ads = new ArrayList<>();
    }

    public void setAdInfo(AdInfo adInfo) {
        synchronized (this) {
            if (ads.size() != 0) {
                ads.clear();
            }
            ads.add(adInfo);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {//更新广告安装状态

            synchronized (this) {
                if (ads.size() != 0) {
                    try {
                        // The data string has the form "package:<name>", so the part after the
                        // colon is the package name; a null string or a missing colon ends in the
                        // catch block.
                        String packageName = intent.getDataString().split(":")[1];
                        for (int i = 0, length = ads.size(); i < length; i++) {
                            AdInfo adInfo = ads.get(i);
                            if (ads.get(i).packageName.equals(packageName)) {
                                // The loop exits right after clearing, and adInfo was read before
                                // the clear, so it can still be stamped and reported; a later
                                // install of the same package reports nothing.
                                ads.clear();          //只激活最近的一一个广告，那么就清空前面的广告
                                adInfo.endInstallTime = System.currentTimeMillis();
                                AdInstallHelper.reportInstall(context, adInfo);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }
            }
        }
    }
}
