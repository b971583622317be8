package com.baidu.tbadk.core.view.viewpager.bannerflow;

import com.baidu.adp.widget.ListView.ListItemData;

/**
 * Stand-in for the host's banner page item: an image URL and the data behind it.
 */
public abstract class BannerItem implements ListItemData {
    public abstract String getImageUrl();

    public abstract Object getItemData();
}
