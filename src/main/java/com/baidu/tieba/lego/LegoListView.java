/*
 * Shows a lego page's cards in a ListView and drives its paging. setData replaces the adapter's
 * cards and records the page number; requestedPage then gates requestNextPage, so page n+1 is
 * asked for once and again only after its data arrives and raises the page number. getView queues
 * requestNextPage each time the last card is drawn. The two message-bus listeners registered in
 * the constructor stay until onDestory removes them.
 */
package com.baidu.tieba.lego;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.core.BaseFragmentActivity;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tieba.lego.action.LegoActionManager;
import com.baidu.tieba.lego.card.CardFactory;
import com.baidu.tieba.lego.card.model.BaseLegoCardInfo;
import com.baidu.tieba.lego.card.model.ICardInfo;
import com.baidu.tieba.lego.card.view.BaseCardView;
import com.baidu.tieba.lego.card.view.PlaySwitchController;
import com.baidu.tieba.lego.data.LegoPageData;

import java.util.ArrayList;
import java.util.List;

/**
 * A lego page's card list. It asks its callback for the first page when it gets a page without
 * cards, and for the next page when the list shows its last card; it redraws its cards when the
 * skin changes while it is in the foreground, and when a card's action is done.
 */
public class LegoListView extends FrameLayout {
    public final LegoListAdapter listAdapter = new LegoListAdapter();
    private final ListView listView;
    private final PlaySwitchController playSwitchController;
    private LegoPageData pageData;
    private LegoViewCallback callback;
    private BdUniqueId uniqueId;
    /**
     * The page last asked for; it equals the shown page while no request is pending.
     */
    private int requestedPage;
    /**
     * Skin changes redraw only while this is true; setViewForeground redraws at once to show
     * changes that came while in the background.
     */
    private boolean foreground;
    private final CustomMessageListener skinListener = new CustomMessageListener(TbadkCoreApplication.CMD_SKIN_TYPE_CHANGE) {
        @Override
        public void onMessage(CustomResponsedMessage<?> message) {
            if (foreground) {
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    private final CustomMessageListener actionListener = new CustomMessageListener(LegoActionManager.CMD_ACTION_DONE) {
        @Override
        public void onMessage(CustomResponsedMessage<?> message) {
            listAdapter.notifyDataSetChanged();
        }
    };

    public LegoListView(Context context, boolean immersive) {
        super(context);
        this.listView = new ListView(context);
        this.listView.setDivider(null);
        this.listView.setVerticalScrollBarEnabled(!immersive);
        this.listView.setAdapter(this.listAdapter);
        addView(this.listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.playSwitchController = new PlaySwitchController(this.listView);
        MessageManager.getInstance().registerListener(this.skinListener);
        MessageManager.getInstance().registerListener(this.actionListener);
    }

    public ListView getListView() {
        return this.listView;
    }

    public PlaySwitchController getPlaySwitchController() {
        return this.playSwitchController;
    }

    public void setFriction(float friction) {
        this.listView.setFriction(friction);
    }

    public void setUniqueId(BdUniqueId uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setCallback(LegoViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the page's cards. A first set without cards asks for the cached copy and page 1,
     * after the current call, so that the caller can finish setting up first, unless the page
     * holds cards by then.
     */
    public void setData(final LegoPageData data, boolean first) {
        this.pageData = data;
        // requestedPage follows the page of the data just set, which lets requestNextPage ask for
        // the page after it.
        this.requestedPage = data.getPage();
        this.listAdapter.setCards(data.getCardList());
        if (first && !data.hasData()) {
            // Marking page 1 requested at once keeps requestNextPage idle until page 1's data
            // arrives, even if the last card is drawn before the post runs.
            this.requestedPage = 1;
            post(new Runnable() {
                @Override
                public void run() {
                    // a page that got its data meanwhile (a pending query) keeps it
                    if (callback != null && !pageData.hasData()) {
                        callback.onRefresh(data.pageId, data.itemId);
                        callback.onRequest(1, data.pageId, data.itemId, "");
                    }
                }
            });
        }
    }

    private void requestNextPage() {
        // Example: page 2 shown, more to come and requestedPage 2: it asks for page 3 and sets
        // requestedPage to 3, so further last-card draws send nothing until page 3's data is set.
        // A null callback or page, or no more pages, sends nothing.
        if (this.callback != null && this.pageData != null && this.pageData.hasMore() && this.requestedPage == this.pageData.getPage()) {
            this.requestedPage = this.pageData.getPage() + 1;
            this.callback.onRequest(this.requestedPage, this.pageData.pageId, this.pageData.itemId, "");
        }
    }

    public void setViewForeground() {
        this.foreground = true;
        this.listAdapter.notifyDataSetChanged();
    }

    public void setViewBackGround() {
        this.foreground = false;
    }

    public void onDestory() {
        MessageManager.getInstance().unRegisterListener(this.skinListener);
        MessageManager.getInstance().unRegisterListener(this.actionListener);
    }

    /** The cards, each drawn by the card view that its type gets from CardFactory. */
    public class LegoListAdapter extends BaseAdapter {
        private final List<BaseLegoCardInfo> cards = new ArrayList<>();
        /**
         * Passed to each card view that getView binds.
         */
        private String from;

        public void setFrom(String from) {
            this.from = from;
        }

        /**
         * Copies the list's items, so later changes to the caller's list don't show until the next
         * set.
         */
        void setCards(List<BaseLegoCardInfo> list) {
            this.cards.clear();
            this.cards.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.cards.size();
        }

        @Override
        public Object getItem(int position) {
            return this.cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Masks to the low four bits so every type falls in 0-15, the range getViewTypeCount
            // declares; card type 17 maps to 1 and shares views with type 1.
            return this.cards.get(position).getCardType() & 15;
        }

        @Override
        public int getViewTypeCount() {
            return 16;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseLegoCardInfo card = this.cards.get(position);
            // A recycled view is reused when it is a card view; otherwise the factory builds one,
            // and the context must be a BaseFragmentActivity for the cast.
            BaseCardView view = convertView instanceof BaseCardView ? (BaseCardView) convertView
                    : CardFactory.getInstance().createCardView(((BaseFragmentActivity) getContext()).getPageContext(), card, position);
            // Posted so the request runs after this layout pass rather than inside getView.
            if (position == getCount() - 1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestNextPage();
                    }
                });
            }
            // A null from the factory gets an empty placeholder so the list still has a row.
            if (view == null) {
                return new View(getContext());
            }
            view.setStatPosition(position);
            view.setFrom(this.from);
            view.bindData((ICardInfo) card);
            return view;
        }
    }
}
