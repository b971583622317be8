package com.baidu.tbadk.core.view.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.BdUniqueId;

/**
 * Stand-in for the host's builder of one view-pager page per item.
 */
public abstract class ViewPagerItemAdapter<T, VH extends BdBaseViewPagerAdapter.ViewHolder> {
    public ViewPagerItemAdapter(Context context, BdUniqueId uniqueId) {
    }

    public abstract BdBaseViewPagerAdapter.ViewHolder createHolder(ViewGroup parent);

    protected abstract View bindView(ViewGroup parent, VH holder, T data);

    /** A new page for data: the holder's view, bound (bindView's return value is not used). */
    @SuppressWarnings("unchecked")
    public View getView(ViewGroup parent, T data) {
        VH holder = (VH) createHolder(parent);
        bindView(parent, holder, data);
        return holder.getView();
    }
}
