package com.baidu.tieba.lego;

import com.baidu.tieba.lego.data.LegoPageData;
import com.baidu.tieba.lego.data.LegoTabItem;

import java.util.List;

/**
 * How the tab host loads a tab page and hands its tabs and page info to the tab fragment.
 */
public interface LegoTabCallback {
    void refresh(long pageId, String itemId);

    void loadPage(long pageId, String itemId, int page, String extra);

    void onTabsLoaded(List<LegoTabItem> tabs);

    void onPageInfo(String title, String tipText, String tipUrl, List<LegoPageData> pages);

    void onLoadFinished();
}
