package com.baidu.tbadk.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.util.SkinManager;

/**
 * Stand-in for the host's title bar: a row that its page fills, re-skinned on a skin change.
 */
public class NavigationBar extends LinearLayout {

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    public void onChangeSkinType(TbPageContext pageContext, int skinType) {
        SkinManager.reapplySkin(this);
    }
}
