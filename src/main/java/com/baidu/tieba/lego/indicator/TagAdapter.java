/*
 * Supplies grid cells for a list of TagItem. Each cell is a centered TextView showing tag_name cut
 * by StringHelper.cutString with a limit of 8. The cell at selectedPosition gets a different
 * background, and that position is fixed at construction.
 */
package com.baidu.tieba.lego.indicator;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.tbadk.core.util.ListUtils;
import com.baidu.tbadk.core.util.SkinManager;
import com.baidu.tbadk.core.util.StringHelper;
import com.baidu.tieba.lego.data.TagItem;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BaseAdapter {
    private Context mContext;
    private final int selectedPosition;
    /**
     * Owned by the adapter, which copies the caller's items into it.
     */
    private List<TagItem> tagList = new ArrayList();
    private int textSize = 0;
    private int padding = 0;

    public TagAdapter(Context context, int selectPosition) {
        this.mContext = context;
        this.textSize = context.getResources().getDimensionPixelSize(2131296508);
        this.padding = context.getResources().getDimensionPixelSize(2131296311);
        this.selectedPosition = selectPosition;
    }

    /**
     * A null or empty list leaves the adapter empty; either way the grid is told to refresh.
     */
    public void setTagList(List<TagItem> data) {
        this.tagList.clear();
        if (data != null && data.size() > 0) {
            this.tagList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.tagList.size();
    }

    /**
     * Returns null instead of throwing for an index outside the list.
     */
    public TagItem getTagAt(int index) {
        if (index < 0 || index >= this.tagList.size()) {
            return null;
        }
        return this.tagList.get(index);
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return getTagAt(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0L;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Gravity, size and padding are set only on a newly created view. Text, color and
        // background are set on every call, because a reused view may still show another position.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(this.mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            textView.setPadding(0, this.padding, 0, this.padding);
        }
        TagItem tag = ListUtils.getItem(this.tagList, position);
        if (tag == null) {
            return null;
        }
        textView.setText(StringHelper.cutString(tag.tag_name, 8, null));
        SkinManager.setViewTextColor(textView, 2131559005, 1);
        // Because selectedPosition is final, moving the highlight needs a new adapter, which
        // TagGridPopup creates on each show.
        if (position == this.selectedPosition) {
            SkinManager.setBackgroundResource(textView, 2130838567);
        } else {
            SkinManager.setBackgroundResource(textView, 2130841280);
        }
        return textView;
    }
}
