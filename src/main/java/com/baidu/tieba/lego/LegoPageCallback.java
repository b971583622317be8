package com.baidu.tieba.lego;

import com.baidu.tieba.lego.data.LegoAction;

import java.util.List;

/**
 * Where a list page sends its titles and actions: the title bar.
 */
public interface LegoPageCallback {
    void onActionClick(LegoAction action);

    void setTitles(String mainTitle, String subTitle);

    void setTitle(String title);

    void setActions(List<LegoAction> actions);
}
