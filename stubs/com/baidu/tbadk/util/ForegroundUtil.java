package com.baidu.tbadk.util;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the host's record of whether the app is in the foreground.
 */
public class ForegroundUtil {
    private static boolean foreground = false;

    /** The context may be null (a page stopped without having resumed). */
    public static void setForeground(WeakReference<Context> context, boolean isForeground) {
        foreground = isForeground;
    }

    public static boolean isForeground() {
        return foreground;
    }
}
