/*
 * Shows a horizontally scrolling row of text tabs that mirrors a ViewPager. setViewPager empties
 * the tab strip, installs its own page listener on the pager, builds one tab per adapter page and
 * records the selected index in currentIndex. The inner page listener moves the row to follow
 * swipes, asks the strip to restyle the old and new selected tabs, broadcasts the new index
 * through MessageManager and then passes each event on to the listener given to
 * setOnPageChangeListener. A tab click finds the tab's index and switches the pager to that page
 * without animation.
 */
package com.baidu.tieba.lego.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.core.util.SkinManager;
import com.baidu.tbadk.core.util.StringHelper;
import com.baidu.tbadk.widget.horizonalScrollListView.MyHorizontalScrollView;

public class SlidingTabLayout extends MyHorizontalScrollView {
    private ViewPager.OnPageChangeListener pageListener;
    private int currentIndex = 0;
    private int titleOffset;
    private final SlidingTabStrip tabStrip;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Converts 24 dp to pixels, so on a density of 2.0 the offset is 48 px.
        this.titleOffset = (int) (24.0f * getResources().getDisplayMetrics().density);
        this.tabStrip = new SlidingTabStrip(context);
        // With setFillViewport, a few weighted tabs can stretch across the full width.
        addView(this.tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    /**
     * The pager's own page listener is replaced, so outside code should register through
     * setOnPageChangeListener instead. With a null pager the strip is just emptied and
     * currentIndex stays as it was. The pager's current item is not changed here, and
     * selectPosition only picks which tab gets the selected style.
     */
    public void setViewPager(ViewPager viewPager, int selectPosition) {
        this.tabStrip.removeAllViews();
        this.mViewPager = viewPager;
        if (this.mViewPager != null) {
            this.mViewPager.setOnPageChangeListener(new PageChangeListener());
            addTabs(selectPosition);
            // Set after the tabs are built so that the next onPageSelected knows which tab to
            // restyle back to normal.
            this.currentIndex = selectPosition;
        }
    }

    /**
     * Protected so a subclass can supply its own tab view, which addTabs then pads, sizes and
     * labels.
     */
    protected TextView createTabView(Context context) {
        float tabTextSize = getResources().getDimension(2131296370);
        TextView tabView = new TextView(context);
        tabView.setGravity(Gravity.CENTER);
        tabView.setSingleLine();
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        SkinManager.setViewTextColor(tabView, 2131558986, 1);
        return tabView;
    }

    private void addTabs(int selectPosition) {
        // The pager must already have an adapter, because its count and titles are read without a
        // null check.
        PagerAdapter adapter = this.mViewPager.getAdapter();
        TabClickListener tabClickListener = new TabClickListener();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createTabView(getContext());
            // The page title is made into a String by concatenation and then passed to
            // StringHelper.cutString with a limit of 8.
            tabView.setText(StringHelper.cutString("" + adapter.getPageTitle(i), 8, null));
            tabView.setOnClickListener(tabClickListener);
            // Below 8 pages each tab gets zero width and weight 1, so the pages share the row
            // evenly; for example 5 tabs in a 1080 px row are 216 px each. From 8 pages up, tabs
            // keep their natural width plus side padding and the row scrolls.
            if (adapter.getCount() < 8) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1.0f;
                int tabPadding = getResources().getDimensionPixelSize(2131296345);
                tabView.setPadding(0, tabPadding, 0, tabPadding);
                this.tabStrip.addView(tabView, params);
            } else {
                int tabPadding = getResources().getDimensionPixelSize(2131296345);
                int tabSidePadding = getResources().getDimensionPixelSize(2131296311);
                tabView.setPadding(tabSidePadding, tabPadding, tabSidePadding, tabPadding);
                this.tabStrip.addView(tabView);
            }
            // If selectPosition is out of range, no tab gets the larger size and selected color.
            if (i == selectPosition) {
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131296384));
                SkinManager.setViewTextColor(tabView, 2131559103, 1);
            }
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Brings the pager's current tab into view once the layout is attached.
        if (this.mViewPager != null) {
            scrollToTab(this.mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * The target is the tab's left edge plus the offset, minus titleOffset. For example, a tab at
     * left 300 with offset 0 and a titleOffset of 48 scrolls to 252. An index outside the strip is
     * ignored.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabStripChildCount = this.tabStrip.getChildCount();
        if (tabStripChildCount != 0 && tabIndex >= 0 && tabIndex < tabStripChildCount) {
            View selectedChild = this.tabStrip.getChildAt(tabIndex);
            if (selectedChild != null) {
                int targetScrollX = selectedChild.getLeft() + positionOffset;
                // keep part of the previous tab visible unless at the very start
                if (tabIndex > 0 || positionOffset > 0) {
                    targetScrollX -= this.titleOffset;
                }
                scrollTo(targetScrollX, 0);
            }
        }
    }

    public void onChangeSkinType(int currentSkinType) {
        if (this.tabStrip != null) {
            this.tabStrip.onChangeSkinType(currentSkinType);
        }
    }

    private class TabClickListener implements View.OnClickListener {
        private TabClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            // Finds the clicked tab's index by comparing identity against each child of the strip.
            for (int i = 0; i < SlidingTabLayout.this.tabStrip.getChildCount(); i++) {
                if (v == SlidingTabLayout.this.tabStrip.getChildAt(i)) {
                    // Changing the item makes the pager call onPageSelected on the inner listener,
                    // which then updates the tab styles and currentIndex.
                    SlidingTabLayout.this.mViewPager.setCurrentItem(i, false);
                    return;
                }
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Holds the last scroll state from the pager; onPageSelected reads it.
         */
        private int mScrollState;

        private PageChangeListener() {
        }

        @Override // android.support.v4.view.ViewPager.OnPageChangeListener
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int offsetForPosition;
            int tabStripChildCount = SlidingTabLayout.this.tabStrip.getChildCount();
            if (tabStripChildCount != 0 && position >= 0 && position < tabStripChildCount) {
                View selectedTitle = SlidingTabLayout.this.tabStrip.getChildAt(position);
                if (selectedTitle != null) {
                    // The row scrolls in step with the drag. For example, a 200 px tab with a
                    // positionOffset of 0.25 gives 50 px.
                    offsetForPosition = (int) (selectedTitle.getWidth() * positionOffset);
                } else {
                    offsetForPosition = 0;
                }
                SlidingTabLayout.this.scrollToTab(position, offsetForPosition);
                // The outside listener is only called when the position maps to a tab in the
                // strip.
                if (SlidingTabLayout.this.pageListener != null) {
                    SlidingTabLayout.this.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
        }

        @Override // android.support.v4.view.ViewPager.OnPageChangeListener
        public void onPageScrollStateChanged(int state) {
            this.mScrollState = state;
            if (SlidingTabLayout.this.pageListener != null) {
                SlidingTabLayout.this.pageListener.onPageScrollStateChanged(state);
            }
        }

        @Override // android.support.v4.view.ViewPager.OnPageChangeListener
        public void onPageSelected(int position) {
            // Runs before currentIndex is updated, because the old value names the tab to restyle
            // back.
            SlidingTabLayout.this.tabStrip.changeSelectedTab(position, SlidingTabLayout.this.currentIndex);
            SlidingTabLayout.this.currentIndex = position;
            // While a drag or settle is going on, onPageScrolled already moves the row, so the
            // jump happens only when idle.
            if (this.mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                SlidingTabLayout.this.scrollToTab(position, 0);
            }
            // TagGridPopup dispatches this id with the same Integer index payload.
            CustomResponsedMessage<Integer> curIndexMsg = new CustomResponsedMessage<>(2016449, Integer.valueOf(SlidingTabLayout.this.currentIndex));
            // The payload is the new position, since currentIndex was updated above.
            MessageManager.getInstance().dispatchResponsedMessage(curIndexMsg);
            if (SlidingTabLayout.this.pageListener != null) {
                SlidingTabLayout.this.pageListener.onPageSelected(position);
            }
        }
    }
}
