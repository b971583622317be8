package com.baidu.adp.lib.util;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;

import com.baidu.tbadk.core.TbadkCoreApplication;

/**
 * Stand-in for the host framework's screen, dimension and network helpers.
 */
public class UtilHelper {
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /** True when the application has a connected network. */
    public static boolean isNetOk() {
        ConnectivityManager manager = (ConnectivityManager) TbadkCoreApplication.getInst().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Widens the view's touch area by the given dp on each side, through its parent's TouchDelegate. */
    public static void expandTouchArea(Context context, final View view, int left, int top, int right, int bottom) {
        final int l = dip2px(context, left);
        final int t = dip2px(context, top);
        final int r = dip2px(context, right);
        final int b = dip2px(context, bottom);
        // posted, so the hit rect is read once the view is laid out
        view.post(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() instanceof View) {
                    Rect rect = new Rect();
                    view.getHitRect(rect);
                    rect.set(rect.left - l, rect.top - t, rect.right + r, rect.bottom + b);
                    ((View) view.getParent()).setTouchDelegate(new TouchDelegate(rect, view));
                }
            }
        });
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /** The dimension resource in pixels. */
    public static int getDimens(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
