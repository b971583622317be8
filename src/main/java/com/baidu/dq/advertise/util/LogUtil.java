/*
 * Logs an error with its stack trace under one tag; a null message logs as "null".
 */
package com.baidu.dq.advertise.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "AdvertSDK";

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
