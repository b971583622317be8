package com.baidu.tieba.lego.indicator;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.tbadk.core.util.SkinManager;

/**
 * The row of tab views inside SlidingTabLayout; it moves the selected look between tabs.
 */
public class SlidingTabStrip extends LinearLayout {
    public SlidingTabStrip(Context context) {
        super(context);
    }

    /** The old tab gets the normal look that SlidingTabLayout builds tabs with, the new one the selected look. */
    public void changeSelectedTab(int newIndex, int oldIndex) {
        setLook(getChildAt(oldIndex), 2131296370, 2131558986);
        setLook(getChildAt(newIndex), 2131296384, 2131559103);
    }

    private void setLook(View tab, int sizeId, int colorId) {
        if (tab instanceof TextView) {
            ((TextView) tab).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeId));
            SkinManager.setViewTextColor(tab, colorId, 1);
        }
    }

    public void onChangeSkinType(int skinType) {
        SkinManager.reapplySkin(this);
    }
}
