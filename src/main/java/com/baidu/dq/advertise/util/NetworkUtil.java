/*
 * Classifies the active network: wifi when its type is wifi, mobile for any other connected type,
 * and empty when none is connected.
 */
package com.baidu.dq.advertise.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * "wifi" or "mobile" for the connected network, or "" when offline.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isWifi(Context context) {
        // Compares with the string getNetworkType returns, so offline gives false.
        return "wifi".equalsIgnoreCase(getNetworkType(context));
    }
}
