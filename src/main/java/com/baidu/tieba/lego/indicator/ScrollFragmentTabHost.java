/*
 * Drives a tab page. startLoad records the tab page's own ids and asks the tab callback to
 * refresh. An answer carrying those ids goes to readTabs, which turns page_info's tabs into tab
 * items and empty page data and hands them to the callback. setTabs then builds one list view and
 * one popup tag per page, and answers for any other ids update the matching page and its list. Tab
 * changes arrive through the 2016449 message while the view is attached, and the header arrow
 * toggles the tag grid popup. setCallbacks and setPageUniqueId must come before startLoad and
 * setTabs, because those read the stored callbacks and id.
 */
package com.baidu.tieba.lego.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tieba.R;
import com.baidu.tieba.lego.LegoListView;
import com.baidu.tieba.lego.LegoTabCallback;
import com.baidu.tieba.lego.LegoViewCallback;
import com.baidu.tieba.lego.data.LegoPageData;
import com.baidu.tieba.lego.data.LegoRequestParam;
import com.baidu.tieba.lego.data.LegoTabItem;
import com.baidu.tieba.lego.data.TagItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tbclient.Lego.DataRes;

/**
 * The tab page's body: the header with the sliding tabs and the tag grid popup, and a pager with
 * one card list per tab. The tab page's own answer gives the tabs; other answers go to their tab.
 */
public class ScrollFragmentTabHost extends LinearLayout {
    /**
     * pages, listViews and tags are parallel lists indexed by tab position. setTabs fills them
     * together, and onDataLoaded and the adapter rely on the shared index.
     */
    private final List<LegoPageData> pages = new ArrayList<>();
    private final List<LegoListView> listViews = new ArrayList<>();
    private final List<TagItem> tags = new ArrayList<>();
    private LegoViewCallback viewCallback;
    private LegoTabCallback tabCallback;
    private BdUniqueId uniqueId;
    private long pageId;
    private String itemId;
    /**
     * The tab the pager jumps to at the end of setTabs, so it must be set before setTabs runs.
     */
    private int firstPosition;
    private ViewPager pager;
    private TabHeaderController headerController;
    private TagGridPopup tagPopup;
    // 2016449 carries the index of the tab picked in the strip or the tag grid
    private final CustomMessageListener tabListener = new CustomMessageListener(2016449) {
        @Override
        public void onMessage(CustomResponsedMessage<?> message) {
            setCurrentTab((Integer) message.getData());
        }
    };

    public ScrollFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.pager = (ViewPager) findViewById(R.id.tab_pager);
        this.tagPopup = new TagGridPopup((ViewGroup) findViewById(R.id.tab_content));
        this.headerController = new TabHeaderController(getContext(), findViewById(R.id.tab_header));
        this.headerController.onChangeSkinType(TbadkCoreApplication.getInst().getSkinType());
        // Closing the popup by any route also returns the header to its collapsed state.
        this.tagPopup.setDismissListener(new TagGridPopup.DismissListener() {
            @Override
            public void onDismiss() {
                headerController.hide();
            }
        });
        this.headerController.setArrowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the pager's current item, so the grid opens on the tab that is showing.
                if (tagPopup.isShowing()) {
                    tagPopup.hide(getContext());
                } else {
                    tagPopup.show(getContext(), tags, pager.getCurrentItem());
                    headerController.show();
                }
            }
        });
    }

    /**
     * True until setTabs has given at least one page.
     */
    public boolean needsLoad() {
        return !hasData();
    }

    public void startLoad(long pageId, String itemId) {
        this.pageId = pageId;
        this.itemId = itemId;
        this.tabCallback.refresh(pageId, itemId);
    }

    public void setPageUniqueId(BdUniqueId uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setCallbacks(LegoViewCallback viewCallback, LegoTabCallback tabCallback) {
        this.viewCallback = viewCallback;
        this.tabCallback = tabCallback;
    }

    public boolean hasData() {
        return !this.pages.isEmpty();
    }

    public void onDataLoaded(boolean ok, long pageId, String itemId, DataRes res, boolean needCache, int page) {
        // The tab page's own answer supplies only the tab list; its cards are not read.
        // onLoadFinished is called even when the load failed.
        if (pageId == this.pageId && TextUtils.equals(itemId, this.itemId)) {
            if (ok && res != null) {
                readTabs(res.page_info);
            }
            this.tabCallback.onLoadFinished();
            return;
        }
        // There is no break, so if two tabs share the same ids, both pages and their lists take
        // the answer.
        for (int i = 0; i < this.pages.size(); i++) {
            LegoPageData data = this.pages.get(i);
            if (data.pageId == pageId && TextUtils.equals(data.itemId, itemId)) {
                data.handleResponse(ok, res, needCache, page);
                this.listViews.get(i).setData(data, false);
            }
        }
    }

    public void onLoadError(long pageId, String itemId, String error, int page) {
        // Shown for every failure, whatever page or tab it belongs to.
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    public void onCacheLoaded(long pageId, String itemId, DataRes res, boolean ok) {
        // A cached answer counts as page 1, so it replaces that tab's cards.
        onDataLoaded(ok, pageId, itemId, res, false, 1);
    }

    // page_info: {"title", "tip":{"text","url"}, "tabs":[{"page_id","item_id","title"}]}
    private void readTabs(String pageInfo) {
        JSONObject info;
        try {
            info = new JSONObject(pageInfo);
        } catch (JSONException e) {
            return;
        }
        List<LegoTabItem> items = new ArrayList<>();
        List<LegoPageData> list = new ArrayList<>();
        JSONArray tabs = info.optJSONArray("tabs");
        // A missing tabs array still reaches both callbacks, with empty lists.
        for (int i = 0; tabs != null && i < tabs.length(); i++) {
            JSONObject tab = tabs.optJSONObject(i);
            LegoTabItem item = new LegoTabItem();
            // A missing page_id reads as 0 and a missing item_id or title reads as an empty
            // string.
            item.pageId = tab.optLong("page_id");
            item.itemId = tab.optString("item_id");
            item.title = tab.optString("title");
            items.add(item);
            LegoRequestParam param = new LegoRequestParam();
            param.pageId = item.pageId;
            param.itemId = item.itemId;
            LegoPageData data = new LegoPageData(param);
            data.title = item.title;
            list.add(data);
        }
        JSONObject tip = info.optJSONObject("tip");
        this.tabCallback.onTabsLoaded(items);
        // Without a tip object, both the tip text and the tip url are null.
        this.tabCallback.onPageInfo(info.optString("title"), tip == null ? null : tip.optString("text"),
                tip == null ? null : tip.optString("url"), list);
    }

    public void setFirstPosition(int position) {
        this.firstPosition = position;
    }

    /** One card list and one tag per page; the pager starts at the first position. */
    public void setTabs(List<LegoPageData> list, int selected) {
        // The old lists are torn down before the three lists are cleared, so none of them outlives
        // its tab.
        for (LegoListView view : this.listViews) {
            view.onDestory();
        }
        this.pages.clear();
        this.listViews.clear();
        this.tags.clear();
        for (LegoPageData data : list) {
            this.pages.add(data);
            LegoListView view = new LegoListView(getContext(), false);
            view.setUniqueId(this.uniqueId);
            view.setCallback(this.viewCallback);
            this.listViews.add(view);
            TagItem tag = new TagItem();
            tag.tag_name = data.title;
            this.tags.add(tag);
        }
        this.pager.setAdapter(new TabPagerAdapter());
        // The header gets the selected index, while the pager itself is moved to firstPosition on
        // the next line.
        this.headerController.setViewPager(this.pager, selected);
        setCurrentTab(this.firstPosition);
    }

    public void setCurrentTab(int index) {
        // false jumps straight to the tab without a smooth scroll.
        this.pager.setCurrentItem(index, false);
    }

    public void onChangeSkinType(int skinType) {
        this.headerController.onChangeSkinType(skinType);
        this.tagPopup.onChangeSkinType(skinType);
        for (LegoListView view : this.listViews) {
            // Makes every tab's list redraw its rows with the new skin.
            view.listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MessageManager.getInstance().registerListener(this.tabListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The list views are torn down but stay in listViews; setTabs builds new ones.
        MessageManager.getInstance().unRegisterListener(this.tabListener);
        for (LegoListView view : this.listViews) {
            view.onDestory();
        }
    }

    private class TabPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).title;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the list view itself, so identity is the test.
            return view == object;
        }

        /** A tab's first showing asks its list for page 1. */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is taken from listViews, built once in setTabs, and reused each time the
            // tab is instantiated.
            LegoListView view = listViews.get(position);
            container.addView(view);
            view.setData(pages.get(position), true);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in listViews to be added again later.
            container.removeView((View) object);
        }
    }
}
