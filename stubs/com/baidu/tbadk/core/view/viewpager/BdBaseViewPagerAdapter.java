package com.baidu.tbadk.core.view.viewpager;

import android.view.View;

/**
 * Stand-in for the host's view-pager adapter; only its view holder is used.
 */
public class BdBaseViewPagerAdapter {
    public static class ViewHolder {
        private final View view;

        public ViewHolder(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }
}
