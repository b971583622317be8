package com.baidu.tbadk.pagestate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Stand-in for the host's page loading state: a progress bar put into a parent ViewGroup.
 */
public class LoadingView {
    private final ProgressBar view;

    public LoadingView(Context context) {
        this(context, 0);
    }

    public LoadingView(Context context, int topMargin) {
        view = new ProgressBar(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }

    public void onChangeSkinType() {
        // The platform progress bar looks the same in both skins.
    }

    /** Adds the view to parent, above its other children when onTop, else below them. */
    public void attachView(View parent, boolean onTop) {
        if (view.getParent() == null) {
            ((ViewGroup) parent).addView(view, onTop ? -1 : 0);
        }
    }

    public void dettachView(View parent) {
        ((ViewGroup) parent).removeView(view);
    }
}
