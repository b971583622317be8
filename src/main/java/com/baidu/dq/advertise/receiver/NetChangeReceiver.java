/*
 * Broadcast receiver that shows a short toast on each connectivity-change broadcast, telling the
 * user whether the device is now on Wi-Fi, on another network or disconnected. It only informs the
 * user: nothing here starts or stops a download.
 */
package com.baidu.dq.advertise.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.dq.advertise.util.NetworkUtil;

/**
 * 网络状态变化广播接受者
 */
public class NetChangeReceiver extends BroadcastReceiver {

    public static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(ACTION_CONNECTIVITY_CHANGE)) {
            String networkType = NetworkUtil.getNetworkType(context);
            // An empty network type counts as disconnected, and any non-empty type other than
            // "wifi" (compared case-insensitively) gets the mobile-network message.
            if (!TextUtils.isEmpty(networkType)) {
                if ("wifi".equalsIgnoreCase(networkType)) {
                    Toast.makeText(context, "当前网络处于wifi环境 开始下载", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "当前网络处于3G环境 停止下载", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "网络已断开 请检查网络链接", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
