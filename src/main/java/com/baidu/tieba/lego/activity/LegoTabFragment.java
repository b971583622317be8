/*
 * Shows a tabbed lego page. Load requests flow from ScrollFragmentTabHost through two callback
 * objects into a LegoModel, and results come back through the model callback set in initDataModel.
 * When the tab host has no data yet, an empty or failed result becomes a full-screen refresh view;
 * otherwise it goes to the tab host. onActivityCreated must create the model and bind the tab host
 * before onPrimary can start the first load. The title, tip and tab list are kept in fields so
 * refreshListener can push them to the navigation again at any time.
 */
package com.baidu.tieba.lego.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.core.BaseFragment;
import com.baidu.tbadk.core.util.ListUtils;
import com.baidu.tbadk.pagestate.LoadingView;
import com.baidu.tbadk.pagestate.NetRefreshView;
import com.baidu.tieba.lego.data.LegoTabItem;
import com.baidu.tieba.lego.data.LegoPageData;
import com.baidu.tieba.lego.LegoTabCallback;
import com.baidu.tieba.lego.provider.LegoModelProvider;
import com.baidu.tieba.lego.LegoViewCallback;
import com.baidu.tieba.lego.indicator.ScrollFragmentTabHost;
import com.baidu.tieba.lego.LegoNavigation;
import com.baidu.tieba.lego.model.LegoModel;
import com.squareup.wire.Message;

import java.util.ArrayList;
import java.util.List;

import tbclient.Lego.DataRes;

public class LegoTabFragment extends BaseFragment {
    LegoNavigation navigation;
    private LegoModel dataModel;
    private long pageId;
    private LoadingView loadingView;
    private NetRefreshView refreshView;
    private ScrollFragmentTabHost tabHost;
    private String itemId;
    private String title;
    private String tipText;
    private String tipUrl;
    private LegoViewCallback dataCallback = new LegoViewCallback() {
        @Override
        public void onRequest(int page, long pageId, String itemId, String extra) {
            // Requests from the tab host pass 2 as the first loadData argument, while the refresh
            // paths below pass 1.
            LegoTabFragment.this.dataModel.loadData(2, pageId, itemId, page, extra);
        }

        @Override
        public void onRefresh(long pageId, String itemId) {
            LegoTabFragment.this.dataModel.loadCache(pageId, itemId);
        }
    };
    private LegoTabCallback tabCallback = new LegoTabCallback() {
        @Override
        public void refresh(long pageId, String itemId) {
            // A refresh always asks for page 1 with an empty extra.
            LegoTabFragment.this.dataModel.loadData(1, pageId, itemId, 1, "");
        }

        @Override
        public void loadPage(long pageId, String itemId, int page, String extra) {
            LegoTabFragment.this.dataModel.loadData(1, pageId, itemId, page, extra);
        }

        @Override
        public void onTabsLoaded(List<LegoTabItem> list) {
            // The same list object is cleared and refilled. A null or empty result leaves it
            // empty, and the navigation is still updated, so its tabs are cleared too.
            if (LegoTabFragment.this.tabs == null) {
                LegoTabFragment.this.tabs = new ArrayList<>();
            } else {
                LegoTabFragment.this.tabs.clear();
            }
            if (list != null && list.size() > 0) {
                LegoTabFragment.this.tabs.addAll(list);
            }
            LegoTabFragment.this.updateTabs();
        }

        @Override
        public void onPageInfo(String title, String tipText, String tipUrl, List<LegoPageData> list) {
            LegoTabFragment.this.title = title;
            LegoTabFragment.this.tipText = tipText;
            LegoTabFragment.this.tipUrl = tipUrl;
            LegoTabFragment.this.updateNavigationTitle();
            LegoTabFragment.this.selectCurrentTab(list);
        }

        @Override
        public void onLoadFinished() {
            LegoTabFragment.this.hideLoading(LegoTabFragment.this.getView());
        }
    };
    List<LegoTabItem> tabs = new ArrayList<>();
    /**
     * Pushes the cached title or tip and the tab list to the navigation again without reloading
     * anything.
     */
    private CustomMessageListener refreshListener = new CustomMessageListener(2016449) {
        @Override
        public void onMessage(CustomResponsedMessage<?> customResponsedMessage) {
            LegoTabFragment.this.updateNavigationTitle();
            LegoTabFragment.this.updateTabs();
        }
    };

    public void setNavigation(LegoNavigation navigation) {
        this.navigation = navigation;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * The tip replaces the title only when both the tip text and the tip URL are non-empty.
     * Otherwise the title is set, even if it is null.
     */
    private void updateNavigationTitle() {
        if (this.navigation != null) {
            if (!TextUtils.isEmpty(this.tipText) && !TextUtils.isEmpty(this.tipUrl)) {
                this.navigation.setTip(this.tipText, this.tipUrl);
            } else {
                this.navigation.setTitle(this.title);
            }
        }
    }

    private void updateTabs() {
        if (this.navigation != null) {
            this.navigation.setTabs(this.tabs);
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(2130903907, null);
        view.setDrawingCacheEnabled(false);
        return view;
    }

    @Override
    public void onPrimary() {
        super.onPrimary();
        // The first load needs onActivityCreated to have bound the tab host, and runs only while
        // the tab host reports that it needs loading.
        if (isPrimary() && this.tabHost != null && this.tabHost.needsLoad()) {
            this.tabHost.startLoad(this.pageId, this.itemId);
            showLoading(getView(), false, getResources().getDimensionPixelSize(2131296398));
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The model is created before the tab host gets its callbacks, so any request those
        // callbacks make finds a model in place.
        initDataModel();
        this.tabHost = (ScrollFragmentTabHost) getView().findViewById(2131693528);
        this.tabHost.setPageUniqueId(getUniqueId());
        this.tabHost.setCallbacks(this.dataCallback, this.tabCallback);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        registerListener(this.refreshListener);
    }

    private void initDataModel() {
        this.dataModel = LegoModelProvider.getInstance().createModel(getPageContext(), getUniqueId());
        this.dataModel.setCallback(new com.baidu.tieba.lego.model.LegoModelCallback() {
            @Override
            public void onDataLoaded(boolean ok, Message message, boolean needCache, long pageId, String itemId, int page) {
                // The title is refreshed even when loading fails, but the loading view is hidden
                // only on success.
                LegoTabFragment.this.updateNavigationTitle();
                if (ok) {
                    LegoTabFragment.this.hideLoading(LegoTabFragment.this.getView());
                }
                DataRes dataRes = (DataRes) message;
                // A successful but empty response (null data or null cards), arriving while the
                // tab host has no data, shows the refresh view and skips the tab host. All other
                // results, failures included, go to the tab host.
                if (ok && !LegoTabFragment.this.tabHost.hasData() && (dataRes == null || dataRes.cards == null)) {
                    if (LegoTabFragment.this.getPageContext() != null && LegoTabFragment.this.getPageContext().getResources() != null) {
                        LegoTabFragment.this.showNetRefreshView(LegoTabFragment.this.getView(), LegoTabFragment.this.getPageContext().getResources().getString(2131232641), false);
                        return;
                    }
                    return;
                }
                LegoTabFragment.this.tabHost.onDataLoaded(ok, pageId, itemId, dataRes, needCache, page);
            }

            @Override
            public void onError(long pageId, String itemId, String error, int page) {
                LegoTabFragment.this.hideLoading(LegoTabFragment.this.getView());
                // With no data shown yet, the error becomes a full refresh view whose message
                // includes error and page. Otherwise the error goes to the tab host.
                if (!LegoTabFragment.this.tabHost.hasData()) {
                    if (LegoTabFragment.this.getPageContext() != null && LegoTabFragment.this.getPageContext().getResources() != null) {
                        LegoTabFragment.this.showNetRefreshView(LegoTabFragment.this.getView(), LegoTabFragment.this.getPageContext().getResources().getString(2131232640, error, page), false);
                        return;
                    }
                    return;
                }
                LegoTabFragment.this.tabHost.onLoadError(pageId, itemId, error, page);
            }

            @Override
            public void onCacheLoaded(long pageId, String itemId, Message message, boolean ok) {
                LegoTabFragment.this.hideLoading(LegoTabFragment.this.getView());
                LegoTabFragment.this.tabHost.onCacheLoaded(pageId, itemId, (DataRes) message, ok);
            }
        });
    }

    /**
     * Selects the first entry whose pageId matches this fragment's pageId, or index 0 when none
     * match. For page ids [5, 7, 9], pageId 7 selects 1 and pageId 3 selects 0. When the count is
     * zero, the tab host is left untouched.
     */
    private void selectCurrentTab(List<LegoPageData> list) {
        int size = ListUtils.getCount(list);
        if (size > 0 && this.tabHost != null) {
            int selected = 0;
            int i = 0;
            while (true) {
                if (i >= size) {
                    break;
                } else if (list.get(i).pageId != this.pageId) {
                    i++;
                } else {
                    selected = i;
                    break;
                }
            }
            this.tabHost.setFirstPosition(selected);
            this.tabHost.setTabs(list, selected);
            this.tabHost.setCurrentTab(selected);
        }
    }

    /**
     * An existing loading view is reused, and only a new one is given the skin. A negative
     * marginTop uses the constructor without a margin.
     */
    private void showLoading(View view, boolean onTop, int marginTop) {
        if (this.loadingView == null) {
            if (marginTop < 0) {
                this.loadingView = new LoadingView(getActivity());
            } else {
                this.loadingView = new LoadingView(getActivity(), marginTop);
            }
            this.loadingView.onChangeSkinType();
        }
        this.loadingView.attachView(view, onTop);
    }

    private void hideLoading(View view) {
        if (this.loadingView != null) {
            // The view is dropped after detaching, so the next showLoading builds a new one.
            this.loadingView.dettachView(view);
            this.loadingView = null;
        }
    }

    /**
     * The refresh view is created once and reused until hideNetRefreshView drops it. Its click
     * reloads page 1 only if the model exists, then swaps the refresh view for the loading view.
     */
    public void showNetRefreshView(View view, String text, boolean refreshButtonVisible) {
        if (this.refreshView == null) {
            this.refreshView = new NetRefreshView(getPageContext().getPageActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LegoTabFragment.this.dataModel != null) {
                        LegoTabFragment.this.dataModel.loadData(1, LegoTabFragment.this.pageId, LegoTabFragment.this.itemId, 1, "");
                        LegoTabFragment.this.hideNetRefreshView();
                        LegoTabFragment.this.showLoading(LegoTabFragment.this.getView(), false, LegoTabFragment.this.getResources().getDimensionPixelSize(2131296398));
                    }
                }
            });
        }
        this.refreshView.setTopMargin(getResources().getDimensionPixelSize(2131296312));
        this.refreshView.setText(text);
        this.refreshView.attachView(view, refreshButtonVisible);
        this.refreshView.showRefreshButton();
    }

    private void hideNetRefreshView() {
        if (this.refreshView != null) {
            this.refreshView.dettachView(getView());
            this.refreshView = null;
        }
    }

    @Override
    public void onChangeSkinType(int skinType) {
        super.onChangeSkinType(skinType);
        // The tab host is null until onActivityCreated, so skin changes before then reach only the
        // base class.
        if (this.tabHost != null) {
            this.tabHost.onChangeSkinType(skinType);
        }
    }
}
