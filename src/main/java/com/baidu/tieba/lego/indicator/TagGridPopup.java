/*
 * Shows a grid of tags as an overlay inside a given container. show inflates a new view with a new
 * TagAdapter, adds it to the container and plays an in-animation. Tapping a cell dispatches two
 * MessageManager messages, then hides the popup. hide plays an out-animation, and when it ends the
 * popup clears isShow, calls the dismiss listener and removes the view. Because isShow stays true
 * until that point, calls to show during the out-animation do nothing.
 */
package com.baidu.tieba.lego.indicator;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.animation.AnimationListenerAdapter;
import com.baidu.tbadk.core.util.SkinManager;
import com.baidu.tieba.R;
import com.baidu.tieba.lego.data.TagItem;

import java.util.List;

public class TagGridPopup {
    private TagAdapter gridAdapter;
    private Animation inAnimation;
    private boolean isShow = false;
    private ViewGroup container = null;
    private View rootView = null;
    private DismissListener dismissListener = null;
    private Animation outAnimation = null;

    public interface DismissListener {
        void onDismiss();
    }

    public TagGridPopup(ViewGroup contentContainer) {
        this.container = contentContainer;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public boolean isShowing() {
        return this.isShow;
    }

    /**
     * Does nothing while isShow is true; otherwise it builds a fresh view, so the current list and
     * selectedPosition are used.
     */
    public void show(final Context context, List<TagItem> dataList, int selectedPosition) {
        if (!this.isShow) {
            this.isShow = true;
            this.rootView = createView(context, dataList, selectedPosition);
            this.container.addView(this.rootView);
            SkinManager.setBackgroundColor(this.rootView, 2131559011);
            this.rootView.startAnimation(getInAnimation(context));
        }
    }

    /**
     * Leaves isShow and the view in place; both are handled in the out-animation's end callback.
     */
    public void hide(Context context) {
        if (this.rootView != null) {
            this.rootView.startAnimation(getOutAnimation(context));
        }
    }

    private View createView(final Context context, List<TagItem> dataList, int selectedPosition) {
        View contentView = LayoutInflater.from(context).inflate(2130903905, (ViewGroup) null);
        GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
        // A transparent selector stops the grid from adding its own pressed highlight, so only the
        // adapter's backgrounds mark the selected cell.
        gridView.setSelector(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        this.gridAdapter = new TagAdapter(context, selectedPosition);
        this.gridAdapter.setTagList(dataList);
        gridView.setAdapter(this.gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                // The first message carries only its id and no data; the second carries the tapped
                // position.
                CustomResponsedMessage<Integer> scrollToEndMsg = new CustomResponsedMessage<>(2016448);
                MessageManager.getInstance().dispatchResponsedMessage(scrollToEndMsg);
                // Same id and Integer index payload as the message from SlidingTabLayout.
                CustomResponsedMessage<Integer> changeIndexMsg = new CustomResponsedMessage<>(2016449, Integer.valueOf(position));
                MessageManager.getInstance().dispatchResponsedMessage(changeIndexMsg);
                // Runs after both messages are dispatched, so receivers get the new index while
                // the grid is still animating out.
                TagGridPopup.this.hide(context);
            }
        });
        return contentView;
    }

    private Animation getInAnimation(Context context) {
        if (this.inAnimation == null) {
            this.inAnimation = AnimationUtils.loadAnimation(context, 2130968649);
        }
        return this.inAnimation;
    }

    private Animation getOutAnimation(final Context context) {
        if (this.outAnimation == null) {
            this.outAnimation = AnimationUtils.loadAnimation(context, 2130968650);
        }
        // A new end listener is set on every call. It reads rootView when the animation ends, so
        // it removes whichever view is current at that time.
        this.outAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override // com.baidu.adp.lib.animation.AnimationListenerAdapter
            public void onAnimationEnd(Animation animation) {
                TagGridPopup.this.isShow = false;
                if (TagGridPopup.this.dismissListener != null) {
                    TagGridPopup.this.dismissListener.onDismiss();
                }
                // isShow is cleared and the dismiss listener runs before the view is removed from
                // the container.
                TagGridPopup.this.container.removeView(TagGridPopup.this.rootView);
            }
        });
        return this.outAnimation;
    }

    public void onChangeSkinType(int skinType) {
        SkinManager.setBackgroundColor(this.rootView, 2131559011);
        if (this.gridAdapter != null) {
            // Refreshing the adapter makes the grid call getView again, which re-applies the
            // skinned text color and backgrounds.
            this.gridAdapter.notifyDataSetChanged();
        }
    }
}
