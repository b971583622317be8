package com.baidu.tieba.lego;

import android.widget.AbsListView;

/**
 * Told when the lego list's scroll state changes.
 */
public interface LegoScrollListener {
    void onScrollStateChanged(AbsListView view, int scrollState);
}
