/*
 * A vertical message-and-retry layout; attachView sets the button's visibility on every call but
 * adds the layout only while it has no parent, so calling it again never adds a second copy.
 */
package com.baidu.tbadk.pagestate;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the host's "load failed" state: a message and a retry button, put into a parent
 * ViewGroup.
 */
public class NetRefreshView {
    private final LinearLayout view;
    private final TextView textView;
    private final Button button;

    public NetRefreshView(Context context, View.OnClickListener retryListener) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        button = new Button(context);
        button.setText("Retry");
        button.setOnClickListener(retryListener);
        view.addView(textView);
        view.addView(button);
    }

    public void setTopMargin(int topMargin) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = topMargin;
        view.requestLayout();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /** Adds the view on top of parent's children, with the retry button shown or hidden. */
    public void attachView(View parent, boolean buttonVisible) {
        button.setVisibility(buttonVisible ? View.VISIBLE : View.GONE);
        if (view.getParent() == null) {
            ((ViewGroup) parent).addView(view);
        }
    }

    public void showRefreshButton() {
        button.setVisibility(View.VISIBLE);
    }

    public void dettachView(View parent) {
        ((ViewGroup) parent).removeView(view);
    }
}
