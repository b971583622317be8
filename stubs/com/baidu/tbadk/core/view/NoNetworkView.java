/*
 * Centred fixed text; skin type 1 turns it light grey.
 */
package com.baidu.tbadk.core.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.adp.base.PageContext;

/**
 * Stand-in for the host's "no network" bar: a line of text.
 */
public class NoNetworkView extends TextView {
    public NoNetworkView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("No network connection");
    }

    public void onChangeSkinType(PageContext pageContext, int skinType) {
        setTextColor(skinType == 1 ? Color.LTGRAY : Color.DKGRAY);
    }
}
