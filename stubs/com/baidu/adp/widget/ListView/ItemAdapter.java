package com.baidu.adp.widget.ListView;

import android.view.View;

/**
 * Stand-in for the host framework's list item adapter; only its view holder is used.
 */
public class ItemAdapter {
    /** Keeps the item view and puts itself in the view's tag, so the holder can be read back. */
    public static class ViewHolder {
        private final View view;

        public ViewHolder(View view) {
            this.view = view;
            view.setTag(this);
        }

        public View getView() {
            return view;
        }
    }
}
