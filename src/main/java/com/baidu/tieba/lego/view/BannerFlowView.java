/*
 * Shows a list of banner items as ViewPager pages built by BannerAdapter, with an IndicatorView
 * laid over the bottom. One Runnable, autoScroll, is kept posted on this view while it is
 * attached. Each run advances the pager by one page, wrapping at the end, when the view is shown,
 * has more than one item and has not used up its turn limit, and then it posts itself again.
 * Dragging cancels the pending turn and disables swipe-back; returning to idle re-enables it and
 * restarts the full interval. Page scroll positions feed the indicator and the optional page
 * listener.
 */
package com.baidu.tieba.lego.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.widget.IndicatorView;
import com.baidu.adp.widget.ListView.ListItemData;
import com.baidu.adp.widget.SwipeBackLayout;
import com.baidu.tbadk.core.util.SkinManager;
import com.baidu.tbadk.core.view.viewpager.ViewPagerCallbacks;
import com.baidu.tbadk.core.view.viewpager.bannerflow.BannerItem;
import com.baidu.tieba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of banner items, drawn by BannerAdapter, that turns to the next page every interval
 * while it is attached and shown, up to a number of turns. Its own dots show on the picture when
 * the description is on the picture (the card shows its dots below it otherwise).
 */
public class BannerFlowView extends FrameLayout {
    private final ViewPager viewPager;
    private final IndicatorView indicator;
    private final BannerAdapter bannerAdapter;
    private final List<ListItemData> items = new ArrayList<>();
    private SwipeBackLayout.SwipeControlInterface swipeControl;
    private ViewPagerCallbacks.OnItemClickListener itemClickListener;
    private OnPageSelectedListener pageSelectedListener;
    private boolean disableParentEvent;
    private boolean descOnPic;
    private boolean hasDesc;
    private int showDot;
    /**
     * Milliseconds between turns; setAutoScrollIntervalTime replaces it and restarts the wait.
     */
    private long interval = 5000;
    private int maxScrollCount = Integer.MAX_VALUE;
    /**
     * Turns made since the last setData, compared with maxScrollCount, which defaults to no
     * practical limit.
     */
    private int scrollCount;

    public interface OnPageSelectedListener {
        void onPositionChanged(float position);

        void onCountChanged(int count);

        void onPageSelected(int position);
    }

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (isShown() && items.size() > 1 && scrollCount < maxScrollCount) {
                scrollCount++;
                // Wraps to the first page: with 3 items, page 2 goes to (2+1)%3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % items.size(), true);
            }
            // Posts again even when no turn was made, so a hidden banner, or one at its limit,
            // keeps checking every interval.
            startAutoScroll();
        }
    };

    public BannerFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bannerAdapter = new BannerAdapter(context, BdUniqueId.gen());
        this.viewPager = new ViewPager(context);
        this.viewPager.setAdapter(new Pages());
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // position is the left page and offset the fraction toward the next, so halfway
                // from page 1 to page 2 reports 1.5.
                indicator.setPosition(position + offset);
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPositionChanged(position + offset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(position);
                }
            }

            // no swipe-back and no turning while the user drags the banner
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    removeCallbacks(autoScroll);
                    if (swipeControl != null) {
                        swipeControl.disableSwipeBack();
                    }
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (swipeControl != null) {
                        swipeControl.enableSwipeBack();
                    }
                    // Idle also follows an animated autoScroll turn, so the next wait is counted
                    // from the end of the animation; startAutoScroll drops the earlier post, so
                    // only one stays queued.
                    startAutoScroll();
                }
            }
        });
        addView(this.viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.indicator = new IndicatorView(context);
        this.indicator.setSelector(SkinManager.getDrawable(R.drawable.lego_indicator_dot_selected));
        this.indicator.setDrawable(SkinManager.getDrawable(R.drawable.lego_indicator_dot));
        addView(this.indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The indicator must already be added, since updateIndicator reads its FrameLayout params;
        // with no items yet, the dots are hidden.
        updateIndicator();
    }

    public void setData(List<ListItemData> data) {
        // The caller's items are copied into this list, so later changes to the caller's list
        // don't reach the pager.
        this.items.clear();
        this.items.addAll(data);
        this.viewPager.getAdapter().notifyDataSetChanged();
        // Goes back to the first page without animation; the turn count and the timer then restart
        // for the new data.
        this.viewPager.setCurrentItem(0, false);
        this.indicator.setCount(data.size());
        this.indicator.setPosition(0);
        this.scrollCount = 0;
        // Runs after the items change, because dot visibility depends on the item count.
        updateIndicator();
        startAutoScroll();
    }

    public void setAutoScrollIntervalTime(long interval) {
        this.interval = interval;
        startAutoScroll();
    }

    public void setMaxScrollCountLimit(int max) {
        // Takes effect at the next tick; 0 stops all automatic turns, while the timer keeps
        // posting.
        this.maxScrollCount = max;
    }

    public void setOnItemClickListener(ViewPagerCallbacks.OnItemClickListener<BannerItem, BannerAdapter.BannerHolder> listener) {
        this.itemClickListener = listener;
    }

    public void setOnPageSelected(OnPageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    public void setSwipeControlInterface(SwipeBackLayout.SwipeControlInterface swipeControl) {
        this.swipeControl = swipeControl;
    }

    /** True keeps the parents from taking the banner's touches. */
    public void setDisableParentEvent(boolean disable) {
        this.disableParentEvent = disable;
    }

    public void setDescOnPic(boolean onPic, boolean hasDesc) {
        this.descOnPic = onPic;
        this.hasDesc = hasDesc;
        updateIndicator();
    }

    /** 0 = no dots, 1 = bottom right, 2 = bottom centre (right when a description is on the picture). */
    public void setIndicatorViewPosition(int showDot) {
        this.showDot = showDot;
        updateIndicator();
    }

    private void updateIndicator() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.indicator.getLayoutParams();
        // Example: showDot 2 without a description centres the dots; showDot 2 with a description,
        // or showDot 1, puts them at the bottom right.
        params.gravity = Gravity.BOTTOM | (this.showDot == 2 && !this.hasDesc ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
        this.indicator.setLayoutParams(params);
        // Dots show only when the description is on the picture, dots are wanted and there are at
        // least two items.
        this.indicator.setVisibility(this.descOnPic && this.showDot != 0 && this.items.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private void startAutoScroll() {
        // Removing first keeps a single pending post however often this is called.
        removeCallbacks(this.autoScroll);
        // A detached view does not post; onAttachedToWindow calls this again to restart.
        if (isAttachedToWindow()) {
            postDelayed(this.autoScroll, this.interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain, so a detached banner holds no pending Runnable.
        removeCallbacks(this.autoScroll);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asks only on ACTION_DOWN; the request lasts until that gesture ends, so no parent
        // intercepts it.
        if (this.disableParentEvent && event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    /** One page per item, each a view from BannerAdapter whose click goes to the item listener. */
    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys
            // and re-creates them all.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every item must be a BannerItem; any other ListItemData throws ClassCastException
            // here.
            final BannerItem item = (BannerItem) items.get(position);
            View page = bannerAdapter.getView(container, item);
            // A holder is built for each page, so the click listener gets that page's holder
            // together with its item.
            final BannerAdapter.BannerHolder holder = bannerAdapter.new BannerHolder(page);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder, item);
                    }
                }
            });
            // The pager needs instantiateItem to add the page itself; the returned view is the key
            // that isViewFromObject compares by identity.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
