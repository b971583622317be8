package com.baidu.tbadk.core.view.viewpager;

import com.baidu.adp.widget.ListView.ListItemData;

/**
 * Stand-in for the host's view-pager callbacks.
 */
public class ViewPagerCallbacks {
    /** T and VH name the item and holder types; the method takes them untyped. */
    public interface OnItemClickListener<T, VH> {
        void onItemClick(BdBaseViewPagerAdapter.ViewHolder holder, ListItemData itemData);
    }
}
