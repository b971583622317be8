package com.baidu.adp.lib.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the host framework's shared main-thread handler.
 */
public class MainHandler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return handler;
    }
}
