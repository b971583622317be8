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

/**
 * Tab container for page type 1. It loads tabs through a model and relays the results to the tab
 * host and the navigation bar.
 */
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
        public void onRequest(int i, long j, String str, String str2) {
            // Next-page loads pass 2 as the first argument, while refresh and page loads below
            // pass 1. The callback's page argument moves to fourth position.
            LegoTabFragment.this.dataModel.loadData(2, j, str, i, str2);
        }

        @Override
        public void onRefresh(long j, String str) {
            LegoTabFragment.this.dataModel.loadCache(j, str);
        }
    };
    private LegoTabCallback tabCallback = new LegoTabCallback() {
        @Override
        public void refresh(long j, String str) {
            // Same as loadPage with page 1 and an empty last argument.
            LegoTabFragment.this.dataModel.loadData(1, j, str, 1, "");
        }

        @Override
        public void loadPage(long j, String str, int i, String str2) {
            LegoTabFragment.this.dataModel.loadData(1, j, str, i, str2);
        }

        @Override
        public void onTabsLoaded(List<LegoTabItem> list) {
            // The list is cleared and refilled in place. A null or empty input yields an empty
            // list, and the navigation is updated either way.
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
        public void onPageInfo(String str, String str2, String str3, List<LegoPageData> list) {
            LegoTabFragment.this.title = str;
            LegoTabFragment.this.tipText = str2;
            LegoTabFragment.this.tipUrl = str3;
            LegoTabFragment.this.updateNavigationTitle();
            LegoTabFragment.this.selectCurrentTab(list);
        }

        @Override
        public void onLoadFinished() {
            LegoTabFragment.this.hideLoading(LegoTabFragment.this.getView());
        }
    };
    List<LegoTabItem> tabs = new ArrayList<>();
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

    public void setPageId(long j) {
        this.pageId = j;
    }

    public void setItemId(String str) {
        this.itemId = str;
    }

    /**
     * The tip is used only when both its text and url are non-empty. Otherwise the title is set,
     * which may be null.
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
        View inflate = layoutInflater.inflate(2130903907, null);
        inflate.setDrawingCacheEnabled(false);
        return inflate;
    }

    @Override
    public void onPrimary() {
        super.onPrimary();
        // tabHost is null until onActivityCreated, so earlier onPrimary calls do nothing. A load
        // starts only when the host reports it needs one.
        if (isPrimary() && this.tabHost != null && this.tabHost.needsLoad()) {
            this.tabHost.startLoad(this.pageId, this.itemId);
            showLoading(getView(), false, getResources().getDimensionPixelSize(2131296398));
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs before the host gets its callbacks, because those callbacks call dataModel.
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
        // The model uses the fragment's unique id, the same id given to the tab host.
        this.dataModel = LegoModelProvider.getInstance().createModel(getPageContext(), getUniqueId());
        this.dataModel.setCallback(new com.baidu.tieba.lego.model.LegoModelCallback() {
            @Override
            public void onDataLoaded(boolean z, Message message, boolean z2, long j, String str, int i) {
                LegoTabFragment.this.updateNavigationTitle();
                if (z) {
                    LegoTabFragment.this.hideLoading(LegoTabFragment.this.getView());
                }
                DataRes dataRes = (DataRes) message;
                // When the first flag is set, the host has no data and the response carries no
                // cards, a refresh view is shown instead of forwarding to the host.
                if (z && !LegoTabFragment.this.tabHost.hasData() && (dataRes == null || dataRes.cards == null)) {
                    if (LegoTabFragment.this.getPageContext() != null && LegoTabFragment.this.getPageContext().getResources() != null) {
                        LegoTabFragment.this.showNetRefreshView(LegoTabFragment.this.getView(), LegoTabFragment.this.getPageContext().getResources().getString(2131232641), false);
                        return;
                    }
                    return;
                }
                LegoTabFragment.this.tabHost.onDataLoaded(z, j, str, dataRes, z2, i);
            }

            @Override
            public void onError(long j, String str, String str2, int i) {
                LegoTabFragment.this.hideLoading(LegoTabFragment.this.getView());
                // With no data shown yet, the error becomes a full refresh view whose message
                // includes str2 and i. Otherwise the error goes to the tab host.
                if (!LegoTabFragment.this.tabHost.hasData()) {
                    if (LegoTabFragment.this.getPageContext() != null && LegoTabFragment.this.getPageContext().getResources() != null) {
                        LegoTabFragment.this.showNetRefreshView(LegoTabFragment.this.getView(), LegoTabFragment.this.getPageContext().getResources().getString(2131232640, str2, Integer.valueOf(i)), false);
                        return;
                    }
                    return;
                }
                LegoTabFragment.this.tabHost.onLoadError(j, str, str2, i);
            }

            @Override
            public void onCacheLoaded(long j, String str, Message message, boolean z) {
                LegoTabFragment.this.hideLoading(LegoTabFragment.this.getView());
                LegoTabFragment.this.tabHost.onCacheLoaded(j, str, (DataRes) message, z);
            }
        });
    }

    private void selectCurrentTab(List<LegoPageData> list) {
        int size = ListUtils.getCount(list);
        if (size > 0 && this.tabHost != null) {
            // Picks the first entry whose pageId matches this fragment's; with no match, index 0
            // is used. Example: pageIds 11, 42, 7 with pageId 42 selects 1. A null or empty list
            // changes nothing.
            int i = 0;
            int i2 = 0;
            while (true) {
                if (i2 >= size) {
                    break;
                } else if (list.get(i2).pageId != this.pageId) {
                    i2++;
                } else {
                    i = i2;
                    break;
                }
            }
            this.tabHost.setFirstPosition(i);
            this.tabHost.setTabs(list, i);
            this.tabHost.setCurrentTab(i);
        }
    }

    private void showLoading(View view, boolean z, int i) {
        // A negative size uses the default constructor. The view is reused until hideLoading drops
        // it, so the next show creates a fresh one.
        if (this.loadingView == null) {
            if (i < 0) {
                this.loadingView = new LoadingView(getActivity());
            } else {
                this.loadingView = new LoadingView(getActivity(), i);
            }
            this.loadingView.onChangeSkinType();
        }
        this.loadingView.attachView(view, z);
    }

    private void hideLoading(View view) {
        if (this.loadingView != null) {
            this.loadingView.dettachView(view);
            this.loadingView = null;
        }
    }

    public void showNetRefreshView(View view, String str, boolean z) {
        if (this.refreshView == null) {
            // Retry reloads page 1 for this page and item, removes the refresh view and shows
            // loading. It does nothing before the model exists.
            this.refreshView = new NetRefreshView(getPageContext().getPageActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    if (LegoTabFragment.this.dataModel != null) {
                        LegoTabFragment.this.dataModel.loadData(1, LegoTabFragment.this.pageId, LegoTabFragment.this.itemId, 1, "");
                        LegoTabFragment.this.hideNetRefreshView();
                        LegoTabFragment.this.showLoading(LegoTabFragment.this.getView(), false, LegoTabFragment.this.getResources().getDimensionPixelSize(2131296398));
                    }
                }
            });
        }
        // Margin and message are applied on every call, including when the view is reused.
        this.refreshView.setTopMargin(getResources().getDimensionPixelSize(2131296312));
        this.refreshView.setText(str);
        this.refreshView.attachView(view, z);
        this.refreshView.showRefreshButton();
    }

    private void hideNetRefreshView() {
        if (this.refreshView != null) {
            this.refreshView.dettachView(getView());
            this.refreshView = null;
        }
    }

    @Override
    public void onChangeSkinType(int i) {
        super.onChangeSkinType(i);
        if (this.tabHost != null) {
            this.tabHost.onChangeSkinType(i);
        }
    }
}
