/*
 * Hosts a scrolling list of cards, loads its pages through a data model, and snaps the list to
 * page boundaries so each page starts at the top. onCreateView builds the views and wires the
 * scroll, touch, gesture and layout listeners. onActivityCreated then creates the model whose
 * callback feeds responses into the shared page data and back into the list. The setters (view
 * controller, top bar, ids, embedded, immersive, transition data, from) must run before
 * onCreateView, because view creation and the listeners read them directly. When embedded with
 * valid transition data, an image grows from the tapped card's rectangle into the page and shrinks
 * back on close.
 */
package com.baidu.tieba.lego.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.adp.base.PageContextUtil;
import com.baidu.adp.lib.handler.MainHandler;
import com.baidu.adp.lib.util.UtilHelper;
import com.baidu.tbadk.core.BaseFragment;
import com.baidu.tbadk.core.util.ListUtils;
import com.baidu.tbadk.core.util.LoginHelper;
import com.baidu.tbadk.core.view.NoNetworkView;
import com.baidu.tbadk.pagestate.LoadingView;
import com.baidu.tbadk.pagestate.NetRefreshView;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tieba.gesture.ScrollGestureDetector;
import com.baidu.tieba.lego.LegoListView;
import com.baidu.tieba.lego.LegoPageCallback;
import com.baidu.tieba.lego.LegoScrollListener;
import com.baidu.tieba.lego.LegoViewCallback;
import com.baidu.tieba.lego.card.model.BaseLegoCardInfo;
import com.baidu.tieba.lego.card.state.PageScrollState;
import com.baidu.tieba.lego.card.view.LegoScrollController;
import com.baidu.tieba.lego.card.view.PlaySwitchController;
import com.baidu.tieba.lego.card.view.PlayUrlListener;
import com.baidu.tieba.lego.data.LegoAction;
import com.baidu.tieba.lego.data.LegoRequestParam;
import com.baidu.tieba.recapp.RecAppManager;
import com.squareup.wire.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tbclient.Lego.DataRes;

/**
 * Fragment that owns the list, its loading and refresh overlays, the playback controller and the
 * optional transition images; the scroll listener below is its only writer of the visible-range
 * fields.
 */
public class LegoListFragment extends BaseFragment {

    private NoNetworkView noNetworkView;
    private LinearLayout contentLayout;
    /**
     * Created on first attach and set to null on detach, so each attach after a detach builds a
     * fresh view.
     */
    private LoadingView loadingView; // loading
    private NetRefreshView refreshView; // 刷新
    private LegoListView legoListView;
    /**
     * Transition images are only built when this is set, the fragment is embedded and the
     * transition info is valid.
     */
    private boolean transitionEnabled;
    private ImageView actionButton;
    private ImageView backButton;
    private com.baidu.tieba.lego.card.transition.TransitionHelper.TransitionInfo transitionInfo;
    private PlaySwitchController playController;
    private TbImageView transitionImage;
    private TbImageView detailImage;
    /**
     * Card rectangle taken from the transition info and moved up by the status bar height in
     * onCreateView; close animation reads it again.
     */
    private Rect rect;
    private int statusBarHeight;
    private LegoRequestParam requestParam;
    /**
     * Query parsed on every onPrimary call while non-empty; it is never cleared here.
     */
    private String pendingQuery;
    /**
     * Set once the first model response is accepted, so onPrimary stops showing the loading view
     * afterwards.
     */
    private boolean dataLoaded = false;
    private boolean immersive = false;
    /**
     * Static, so one set is shared by every instance of this fragment in the process.
     */
    public static Set<String> loadedIds = new HashSet<String>();
    /**
     * Last and first visible adapter positions from the latest onScroll, passed to the playback
     * controller; -1 until the first scroll callback.
     */
    private int lastVisibleItem = -1;
    private int firstVisibleItem = -1;
    /**
     * Set by the gesture listener: true after a downward gesture, false after an upward one;
     * decides whether a scroll marks items read.
     */
    private boolean userScrolling = false;
    /**
     * Mirrors the list's latest scroll state so callers can query it through getScrollState.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private View decorView = null;
    private int screenWidth;
    private String from;

    /**
     * Empties the shared id set in place, or recreates it if it was set to null, so later reads
     * never see null.
     */
    public static void resetLoadedIds() {
        if (loadedIds == null) {
            loadedIds = new HashSet<String>();
        } else {
            loadedIds.clear();
        }
    }

    private com.baidu.tieba.lego.data.LegoPageData dataManager;
    private LegoPageCallback cardCallback;
    /**
     * Used without null checks by the touch, layout and scroll listeners and by isFullScreen, so
     * setViewController must run before the list is laid out or touched.
     */
    private LegoScrollController scrollController;
    private RelativeLayout topBar;
    private String itemId;
    private long dataId;
    private float detailOffset;
    /**
     * Embedded mode shows the top bar in portrait, adds the back button and transition, raises
     * list friction and drops the no-network banner.
     */
    private boolean embedded;
    private ScrollGestureDetector gestureDetector;
    private LegoScrollListener scrollListener = null;
    private com.baidu.tieba.lego.model.LegoModel dataModel;

    public int getScrollState() {
        return scrollState;
    }

    public void setCardCallback(LegoPageCallback cardCallback) {
        this.cardCallback = cardCallback;
    }

    /**
     * Registers the play listener so the controller can ask this fragment to switch the playing
     * url.
     */
    public void setViewController(LegoScrollController controller) {
        this.scrollController = controller;
        scrollController.setPlayUrlListener(playListener);
    }

    /**
     * Landscape always hides the top bar; portrait shows it only in embedded mode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null && topBar != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                topBar.setVisibility(View.GONE);
            } else {
                if (embedded) {
                    topBar.setVisibility(View.VISIBLE);
                } else {
                    topBar.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    /**
     * Full screen is defined as the scroll controller having scrolling disabled.
     */
    public boolean isFullScreen() {
        return !scrollController.isScrollEnabled();
    }

    /**
     * Returns the list's y position on screen, read from getLocationOnScreen's second element.
     */
    public int getListScreenY() {
        int[] listLoc = new int[2];
        legoListView.getLocationOnScreen(listLoc);
        return listLoc[1];
    }

    /**
     * Forwards the visible range to the playback controller, but only when the list and adapter
     * exist and the adapter holds at least one item, so no range is reported for an empty list.
     */
    private void updatePlayState(int scrollState, boolean markRead) {
        if (playController != null) {
            if (legoListView != null && legoListView.getListView() != null && legoListView.listAdapter != null && legoListView.listAdapter.getCount() != 0) {
                playController.onListScroll(firstVisibleItem, lastVisibleItem, markRead, scrollState);
            }
        }
    }

    /**
     * Relays url switch requests from the scroll controller to the playback controller, ignoring
     * them before the list has created one.
     */
    private PlayUrlListener playListener = new PlayUrlListener() {
        @Override
        public void onPlayUrl(String url) {
            if (playController != null) {
                playController.switchTo(url);
            }
        }
    };

    /**
     * Bridges list requests to the model; dataModel is created in onActivityCreated, so these
     * calls need that to have run.
     */
    private LegoViewCallback legoCallback = new LegoViewCallback() {
        @Override
        public void onRequest(int page, long pageId, String itemId, String extra) {
            dataModel.loadData(2, pageId, itemId, page, extra);
        }

        @Override
        public void onRefresh(long pageId, String itemId) {
            dataModel.loadCache(pageId, itemId);
        }
    };

    /**
     * Keeps the controller's list top in sync with the list's screen position after every layout
     * pass; the layout refresh is skipped in full screen.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
            scrollController.setListTop(getListScreenY());
            if (!isFullScreen()) {
                scrollController.refreshLayout();
            }
        }
    };

    /**
     * In full screen the touch is consumed, which stops the list from scrolling; otherwise events
     * go to the gesture detector and false lets the list handle them as usual.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!scrollController.isScrollEnabled()) {
                return true;
            } else {
                if (legoListView != null && v == legoListView.getListView() && gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
                return false;
            }
        }
    };

    /**
     * Only the scroll direction matters here: each gesture updates userScrolling, and idle
     * gestures leave it unchanged.
     */
    private ScrollGestureDetector.Listener gestureListener = new ScrollGestureDetector.Listener() {

        @Override
        public void onScrollDown(int scrollDistance, int minScrollDistance) {
            userScrolling = true;
        }

        @Override
        public void onScrollUp(int scrollDistance, int minScrollDistance) {
            userScrolling = false;
        }

        @Override
        public void onScrollIdle(int scrollDistance, int minScrollDistance) {

        }
    };

    /**
     * Detects when scrolling crosses from one card page into another and smooth-scrolls to a snap
     * position; the previous first and last items remember the range from the prior callback.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        private int previousFirstItem = 0;
        private int previousLastItem = 0;
        // True from the moment a snap scroll is posted until the idle handler has placed the list
        // and updated playback, which blocks new snaps meanwhile.
        private boolean autoScrolling = false;
        private int scrollTarget = -1;
        private int scrollOffset = 0;

        // Stores the state, clears any focused view in the window as soon as a touch scroll
        // starts, and on idle finishes a pending snap.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            LegoListFragment.this.scrollState = scrollState;
            if (SCROLL_STATE_TOUCH_SCROLL == scrollState && decorView != null) {
                View focusView = decorView.findFocus();
                if (focusView != null) {
                    focusView.clearFocus();
                }
            }
            if (scrollState == SCROLL_STATE_IDLE) {
                // Playback is re-evaluated at every idle, whether or not a snap was running.
                updatePlayState(1, userScrolling);
                if (autoScrolling) {
                    scrollController.setCurrentPage(PageScrollState.currentPage);
                    // The smooth scroll may not land exactly, so the list is set to the target and
                    // offset directly once scrolling stops.
                    legoListView.getListView().setSelectionFromTop(scrollTarget, scrollOffset);
                    scrollController.refreshLayout();
                    // Posted so playback is updated after the new selection has been laid out;
                    // only then is the snap flag cleared.
                    legoListView.getListView().post(new Runnable() {
                        public void run() {
                            updatePlayState(1, userScrolling);
                            autoScrolling = false;
                        }
                    });
                }
            }
            // The external listener is told last, after this fragment's own handling.
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        // Does nothing in full screen or before the list has a first child; otherwise refreshes
        // layout, decides whether to mark items read, checks for a page crossing and records the
        // new range.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!scrollController.isScrollEnabled() || legoListView == null || legoListView.getListView() == null
                    || legoListView.getListView().getChildAt(0) == null) {
                return;
            }
            scrollController.refreshLayout();
            boolean markRead = false;
            boolean scrollUp = false;
            // Items are marked read when the first visible item changed or the user is not
            // scrolling down, unless the last visible item is unchanged and the user is not
            // scrolling down.
            if (firstVisibleItem != previousFirstItem || !userScrolling) {
                markRead = true;
            }
            if (firstVisibleItem + visibleItemCount - 1 == previousLastItem && !userScrolling) {
                markRead = false;
            }
            boolean autoScroll = false;
            // A new last item beyond the previous last means the list moved down; a smaller first
            // item means it moved up. Example: previous range 3..5, now first 3 with 4 visible
            // gives last 6 > 5, so downward.
            if (previousLastItem < firstVisibleItem + visibleItemCount - 1) {
                scrollUp = false; // down
                autoScroll = true;
            } else if (previousFirstItem > firstVisibleItem) {
                scrollUp = true; // up
                autoScroll = true;
            }
            // when a page boundary is crossed, snap the list to the start of the new page
            if (autoScroll) {
                if (!autoScrolling) {
                    BaseAdapter adapter = getAdapter();
                    if (!scrollUp) {
                        // Compares the pages of the second-to-last and last visible items; with
                        // first 3 and 4 visible that is positions 5 and 6, and pages 1 and 2 snap
                        // the list to position 6 at offset 0 and make page 2 current. A page of 0
                        // on either side means no snap.
                        if (adapter != null && adapter.getCount() > firstVisibleItem + visibleItemCount - 1) {
                            int pos = firstVisibleItem + visibleItemCount - 1 - 1;
                            if (pos < 0) {
                                pos = 0;
                            }
                            int page1 = 0;
                            Object item1 = adapter.getItem(pos);
                            if (item1 instanceof BaseLegoCardInfo) {
                                page1 = ((BaseLegoCardInfo) item1).getPage();
                            }
                            int page2 = 0;
                            Object item2 = adapter.getItem(firstVisibleItem + visibleItemCount - 1);
                            if (item2 instanceof BaseLegoCardInfo) {
                                page2 = ((BaseLegoCardInfo) item2).getPage();
                            }
                            if (page1 != 0 && page2 != 0 && page1 < page2) {
                                autoScrolling = true;
                                scrollTarget = firstVisibleItem + visibleItemCount - 1;
                                scrollOffset = 0;
                                PageScrollState.currentPage = page2;
                                // Posted to run after the current scroll callback; the smooth
                                // scroll takes 400 ms.
                                legoListView.getListView().post(new Runnable() {
                                    public void run() {
                                        legoListView.getListView().smoothScrollToPositionFromTop(scrollTarget,
                                                scrollOffset, 400);
                                    }
                                });
                            }
                        }
                    } else {
                        // Upward case: the first visible item and the one after it belong to
                        // different pages, so the user has moved back into the earlier page.
                        int nextIndex = firstVisibleItem + 1;
                        if (adapter != null && adapter.getCount() > nextIndex) {
                            Object item1 = adapter.getItem(firstVisibleItem);
                            int page1 = 0;
                            if (item1 instanceof BaseLegoCardInfo) {
                                page1 = ((BaseLegoCardInfo) item1).getPage();
                            }
                            Object item2 = adapter.getItem(nextIndex);
                            int page2 = 0;
                            if (item2 instanceof BaseLegoCardInfo) {
                                page2 = ((BaseLegoCardInfo) item2).getPage();
                            }
                            // page1 is nonzero only when item1 is a BaseLegoCardInfo, so the cast
                            // below holds.
                            if (page1 != 0 && page2 != 0 && page1 < page2) {
                                int scrollTo = firstVisibleItem - 1;
                                double totalRatio = ((BaseLegoCardInfo) item1).getRatio();
                                int gotoPos = firstVisibleItem;
                                // Walks backwards while items stay on page1, summing their ratios
                                // and remembering the earliest position, which is the start of
                                // that page.
                                while (scrollTo >= 0) {
                                    item1 = adapter.getItem(scrollTo);
                                    if (item1 instanceof BaseLegoCardInfo) {
                                        if (((BaseLegoCardInfo) item1).getPage() != page1) {
                                            break;
                                        } else {
                                            totalRatio += ((BaseLegoCardInfo) item1).getRatio();
                                            gotoPos = scrollTo;
                                            scrollTo--;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                                autoScrolling = true;
                                // Above a total ratio of 2.67 the list snaps to the item after the
                                // first visible one with an offset of 1.78 screen widths; for a
                                // 1080 px wide screen that is (int)(1922.4 + 0.5) = 1922 px.
                                // Otherwise it snaps to the page start at offset 0.
                                if (totalRatio > 2.67) {
                                    scrollTarget = firstVisibleItem + 1;
                                    DisplayMetrics dm = UtilHelper.getDisplayMetrics(getActivity());
                                    scrollOffset = (int) (1.78 * dm.widthPixels + 0.5);
                                } else {
                                    scrollTarget = gotoPos;
                                    scrollOffset = 0;
                                }
                                PageScrollState.currentPage = page1;
                                legoListView.getListView().post(new Runnable() {
                                    public void run() {
                                        legoListView.getListView().smoothScrollToPositionFromTop(scrollTarget,
                                                scrollOffset, 400);
                                    }
                                });
                            }
                        }
                    }
                }
            }
            // Stored for the next callback; after a snap with a positive offset the remembered
            // last item is one less, which shifts the next downward comparison by one.
            previousFirstItem = firstVisibleItem;
            previousLastItem = firstVisibleItem + visibleItemCount - 1;
            if(scrollOffset > 0){
                previousLastItem = previousLastItem - 1;
            }
            // Publishes the range used by updatePlayState; playback gets it immediately only when
            // this scroll marks items read.
            LegoListFragment.this.firstVisibleItem = firstVisibleItem;
            LegoListFragment.this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            if (markRead) {
                updatePlayState(2, userScrolling);
            }
        }
    };

    /**
     * Posted 200 ms after resume and removed on pause and destroy, so playback starts only if the
     * fragment is still resumed.
     */
    private Runnable delayedPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (playController != null) {
                playController.startPlay();
            }
        }
    };

    public void setScrollListener(LegoScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setTopBar(RelativeLayout topBar) {
        this.topBar = topBar;
    }

    /**
     * Builds a frame holding a vertical content layout with the optional network banner and the
     * list, then adds the transition images on top when they apply.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenWidth = UtilHelper.getScreenWidth(getActivity());
        FrameLayout mainLayout = new FrameLayout(getActivity());
        contentLayout = new LinearLayout(getActivity());
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        noNetworkView = new NoNetworkView(getActivity());
        // The network banner is only added outside embedded mode, and its visibility reflects
        // connectivity at creation time.
        if (!embedded) {
            contentLayout.addView(noNetworkView);
            if (UtilHelper.isNetOk()) {
                noNetworkView.setVisibility(View.GONE);
            } else {
                noNetworkView.setVisibility(View.VISIBLE);
            }
        }
        legoListView = createListView(legoCallback);
        legoListView.setDrawingCacheEnabled(false);
        // The request carries the page and item ids set before creation; the shared page data is
        // built from it and handed to the list.
        requestParam = new LegoRequestParam();
        requestParam.pageId = dataId;
        requestParam.itemId = itemId;
        dataManager = new com.baidu.tieba.lego.data.LegoPageData(requestParam);

        legoListView.setData(dataManager, true);
        contentLayout.addView(legoListView);

        legoListView.getListView().setOnScrollListener(mOnScrollListener);
        legoListView.getListView().addOnLayoutChangeListener(layoutChangeListener);
        legoListView.getListView().setOnTouchListener(touchListener);
        gestureDetector = new ScrollGestureDetector();
        gestureDetector.setListener(gestureListener);
        // Taken from the list, so the controller exists only after the list is created; lifecycle
        // methods still check it for null.
        playController = legoListView.getPlaySwitchController();

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(contentLayout, params1);
        
        // Embedded mode requires setTopBar to have been called, because topBar is used here
        // without a null check.
        if (embedded) {
            topBar.setVisibility(View.VISIBLE);
            actionButton = (ImageView) topBar.findViewById(2131693517);
            // Grows each button's touch area by 20 on every side; the action button stays hidden
            // until updateActionButton finds a matching action.
            UtilHelper.expandTouchArea(getActivity(), actionButton, 20, 20, 20, 20);
            actionButton.setVisibility(View.GONE);
            backButton = (ImageView) topBar.findViewById(2131690343);
            UtilHelper.expandTouchArea(getActivity(), backButton, 20, 20, 20, 20);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeWithAnimation();
                }
            });
            getBaseFragmentActivity().setSwipeBackEnabled(false);

            // Starts the list hidden behind an image placed exactly over the tapped card's
            // rectangle, then animates that image out to full width.
            if (transitionEnabled && transitionInfo != null && transitionInfo.isValid()) {
                mainLayout.setBackgroundColor(getActivity().getResources().getColor(2131558555));
                // status bar height
                statusBarHeight = UtilHelper.getStatusBarHeight(getActivity());
                rect = transitionInfo.rect;
                // Rectangle edges are moved up by the status bar height before being used as
                // margins and translations; this changes the rectangle held by the transition
                // info.
                rect.top = rect.top - statusBarHeight;
                rect.bottom = rect.bottom - statusBarHeight;
                transitionImage = new TbImageView(getActivity());
                transitionImage.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.right - rect.left, rect.bottom - rect.top);
                params.setMargins(rect.left, rect.top, 0, 0);
                transitionImage.setLayoutParams(params);
                transitionImage.startLoad(transitionInfo.picUrl, 17, false);
                mainLayout.addView(transitionImage, params);

                if (transitionInfo.hasDetail()) {
                    Rect detailRect = transitionInfo.detailRect;
                    // Width scale from card to screen; for a 360 px wide card on a 1080 px screen
                    // it is 3, so a 200 px tall card becomes 600 px tall.
                    float scale = (float) screenWidth / (rect.right - rect.left);
                    detailOffset = UtilHelper.getDimens(getActivity(), 2131296275);
                    float imageHeight = scale * (rect.bottom - rect.top);
                    detailImage = new TbImageView(getActivity());
                    detailImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Detail image is full screen width and keeps the detail rectangle's aspect
                    // ratio: a 300 by 150 detail rectangle gives 1080 × 0.5 = 540 px high.
                    params = new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth
                            * ((detailRect.bottom - detailRect.top) * 1.0 / (detailRect.right - detailRect.left))));
                    // Placed below the scaled card image plus detailOffset; the reveal animation
                    // then slides it up by detailOffset so it ends directly under the image.
                    params.setMargins(0, (int) (imageHeight + detailOffset), 0, 0);
                    detailImage.setLayoutParams(params);
                    detailImage.startLoad(transitionInfo.detailPicUrl, 17, false);
                    mainLayout.addView(detailImage, params);
                    detailImage.setVisibility(View.GONE);
                }

                animateImageToRect(rect);
                contentLayout.setVisibility(View.GONE);
            }
            
            RecAppManager.getInstance().getStatReporter().reportPageShow(dataId, itemId, from);

        } else {
            if (topBar != null) {
                topBar.setVisibility(View.GONE);
            }
        }
        // Saved so a touch scroll can clear whatever view holds focus in the window.
        Activity activity = getActivity();
        if (activity != null) {
            decorView = activity.getWindow().getDecorView();
        }
        return mainLayout;
    }

    /**
     * Scales the image from its top-left pivot by screenWidth over card width while moving it by
     * minus left and minus top, so its corner reaches the frame origin and its width fills the
     * screen, over 500 ms.
     */
    private void animateImageToRect(final Rect rect) {
        float scale = (float) screenWidth / (rect.right - rect.left);
        float tranX = -rect.left;
        float tranY = rect.top;
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(transitionImage, "scaleX", 1f, scale);
        ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(transitionImage, "scaleY", 1f, scale);

        ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(transitionImage, "translationX", tranX);
        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(transitionImage, "translationY", -tranY);
        transitionImage.setPivotX(0);
        transitionImage.setPivotY(0);
        as.setDuration(500);
        as.play(animatorX1).with(animatorY1).with(animatorX2).with(animatorY2);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                contentLayout.setVisibility(View.GONE);
                transitionImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // With detail data, the content stays hidden while the detail image is revealed;
                // otherwise the list is shown and the image removed.
                if (transitionInfo.hasDetail()) {
                    contentLayout.setVisibility(View.GONE);
                    animateDetailReveal();
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    transitionImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        as.start();
    }

    /**
     * Slides the detail image up by detailOffset while fading it in over 500 ms; when it ends both
     * images go away and the list appears.
     */
    private void animateDetailReveal() {
        detailImage.setVisibility(View.VISIBLE);
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(detailImage, "translationY", -detailOffset);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(detailImage, "alpha", 0f, 1f);

        as.setDuration(500);
        as.play(animatorY).with(animatorAlpha);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                contentLayout.setVisibility(View.GONE);
                transitionImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                detailImage.setVisibility(View.GONE);
                transitionImage.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        as.start();
    }

    /**
     * Without a detail image the activity finishes at once; otherwise the card image is reloaded,
     * moved and shrunk by 1 over scale for 200 ms while the list and detail are hidden, and the
     * activity finishes when that animation ends.
     */
    public void closeWithAnimation() {
        if (detailImage == null) {
            getActivity().finish();
        } else {
            transitionImage.startLoad(transitionInfo.picUrl, 17, false);
            // translate the card to top of device
            float translateXBy = rect.left;
            float translateYBy = rect.top - statusBarHeight; // status bar
            float scale = ((float) screenWidth / (rect.right - rect.left));
            AnimationSet as = new AnimationSet(false);
            TranslateAnimation ta = new TranslateAnimation(0, translateXBy, 0, translateYBy);
            ScaleAnimation sa = new ScaleAnimation(1f, 1f / scale, 1f, 1f / scale);
            transitionImage.setPivotX(0.5f);
            transitionImage.setPivotY(0.5f);
            as.addAnimation(ta);
            as.addAnimation(sa);
            as.setDuration(200);
            transitionImage.startAnimation(as);
            as.setFillAfter(true);
            as.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    contentLayout.setVisibility(View.GONE);
                    if (transitionInfo.hasDetail()) {
                        detailImage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * The list is built from immersive, from and embedded, so their setters must be called before
     * onCreateView; embedded mode multiplies the default scroll friction by 12.
     */
    private LegoListView createListView(LegoViewCallback legoCallBack) {
        LegoListView listView = new LegoListView(getPageContext().getPageActivity(), immersive);
        listView.listAdapter.setFrom(from);
        if (embedded) {
            listView.setFriction(ViewConfiguration.getScrollFriction() * 12);
        }
        listView.setUniqueId(getUniqueId());
        listView.setCallback(legoCallBack);
        return listView;
    }

    /**
     * Shows the action button for an action of type 2 with a non-empty scheme; if several match,
     * the last one's click listener wins. An empty list hides the button, and a list with no match
     * leaves it unchanged.
     */
    private void updateActionButton(List<LegoAction> actionList) {
        if (actionButton != null) {
            if (ListUtils.isEmpty(actionList)) {
                actionButton.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < actionList.size(); i++) {
                    if (actionList.get(i).type == 2) {
                        final LegoAction item = actionList.get(i);
                        if (!TextUtils.isEmpty(actionList.get(i).scheme)) {
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Logged-out users are sent to login instead of running the
                                    // action.
                                    if (mIsLogin) {
                                        if (cardCallback != null) {
                                            cardCallback.onActionClick(item);
                                        }
                                    } else {
                                        LoginHelper.startLogin(LegoListFragment.this.getActivity());
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * A parsed pending query is shown at once and skips the loading view; otherwise the loading
     * view appears if the fragment is attached, primary and has no data yet.
     */
    @Override
    public void onPrimary() {
        super.onPrimary();
        if (!TextUtils.isEmpty(pendingQuery)) {
            dataManager.parseQuery(pendingQuery);
            if (dataManager.hasParsedData()) {
                updateActionButton(dataManager.getActionList());
                legoListView.setData(dataManager, true);
                return;
            }
        }
        if (isAdded() && isPrimary() && !dataLoaded) {
            showLoading();
        }
    }

    /**
     * The loading view is only attached while the network is up, but the list is always brought to
     * the foreground.
     */
    private void showLoading() {
        if (UtilHelper.isNetOk()) {
            attachLoadingView(this.getView(), false, this.getResources().getDimensionPixelSize(2131296398));
        }
        legoListView.setViewForeground();
    }

    /**
     * The model needs the page context, so it is created here after the activity exists; the list
     * callback and refresh button depend on it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initDataModel();

    }

    /**
     * The callback detaches the loading view only on success, accepts failures and responses with
     * cards, and shows the refresh view for a successful response without cards.
     */
    private void initDataModel() {
        dataModel = com.baidu.tieba.lego.provider.LegoModelProvider.getInstance().createModel(getPageContext(), getUniqueId());
        dataModel.setCallback(new com.baidu.tieba.lego.model.LegoModelCallback() {
            @Override
            public void onDataLoaded(boolean result, Message message, boolean needCache, long pageId, String itemId, int page) {
                if (result) {
                    detachLoadingView(getView());
                }
                DataRes dataRes = (DataRes) message;
                // Failures go to the page data too, so its handleResponse decides how an
                // unsuccessful result changes the stored pages.
                if (!result || dataRes != null && dataRes.cards != null) {
                    dataLoaded = true;
                    dataManager.handleResponse(result, dataRes, needCache, page);
                    // Main and sub titles are sent together only when both are non-empty;
                    // otherwise the single title is used.
                    if (!TextUtils.isEmpty(dataManager.getMainTitle()) && !TextUtils.isEmpty(dataManager.getSubTitle())) {
                        if (cardCallback != null) {
                            cardCallback.setTitles(dataManager.getMainTitle(), dataManager.getSubTitle());
                        }
                    } else {
                        if (cardCallback != null) {
                            cardCallback.setTitle(dataManager.getTitle());
                        }
                    }
                    if (cardCallback != null) {
                        cardCallback.setActions(dataManager.getActionList());
                    }

                    legoListView.setData(dataManager, false);
                    // The top bar action button is only updated in immersive embedded mode; other
                    // callers get the actions through cardCallback.
                    if (immersive && embedded) {
                        updateActionButton(dataManager.getActionList());
                    }

                } else {
                    if (getPageContext() != null && getPageContext().getResources() != null) {
                        showNetRefreshView(getView(), getPageContext().getResources().getString(
                                2131232641), false);
                    }
                }
            }

            // On error the loading view is removed; existing data is redrawn, and only a page
            // without data shows the refresh view, whose text is formatted with the error and page
            // number.
            @Override
            public void onError(long pageId, String itemId, String error, int page) {
                detachLoadingView(getView());
                if (dataManager.hasData()) {
                    legoListView.setData(dataManager, false);
                } else {
                    if (getPageContext() != null && getPageContext().getResources() != null) {
                        showNetRefreshView(getView(), getPageContext().getResources().getString(2131232640, error, page), false);
                    }
                }
            }

            @Override
            public void onCacheLoaded(long pageId, String itemId, Message message, boolean result) {
            }
        });
    }

    /**
     * Reuses the current loading view if one exists; a negative margin selects the constructor
     * without a top margin.
     */
    private void attachLoadingView(View parentView, boolean onTop, int marginTop) {
        if (loadingView == null) {
            if (marginTop < 0) {
                loadingView = new LoadingView(getActivity());
            } else {
                loadingView = new LoadingView(getActivity(), marginTop);
            }
            loadingView.onChangeSkinType();
        }
        loadingView.attachView(parentView, onTop);
    }

    private void detachLoadingView(View parentView) {
        if (loadingView != null) {
            loadingView.dettachView(parentView);
            loadingView = null;
        }
    }

    /**
     * The refresh view is created once with a click handler that reloads page 1 with an empty
     * extra and swaps itself for the loading view; each call resets margin and text and reattaches
     * it.
     */
    public void showNetRefreshView(View parent, String text, boolean refreshButtonVisible) {
        if (refreshView == null) {
            refreshView = new NetRefreshView(getPageContext().getPageActivity(), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dataModel != null) {
                        dataModel.loadData(2, requestParam.pageId, requestParam.itemId, 1, "");
                        detachRefreshView();
                        attachLoadingView(getView(), false, getResources().getDimensionPixelSize(2131296398));
                    }
                }
            });
        }
        refreshView.setTopMargin(getResources().getDimensionPixelSize(2131296312));
        refreshView.setText(text);
        refreshView.attachView(parent, refreshButtonVisible);
        refreshView.showRefreshButton();
    }

    private void detachRefreshView() {
        if (refreshView != null) {
            refreshView.dettachView(getView());
            refreshView = null;
        }
    }

    /**
     * Stops playback and cancels any pending delayed start so nothing plays while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        legoListView.setViewBackGround();
        if (playController != null) {
            playController.setActive(false);
            playController.stopPlay();
        }
        MainHandler.getHandler().removeCallbacks(delayedPlayRunnable);
    }

    /**
     * Reactivates the controller and restarts playback after 200 ms through the delayed runnable.
     */
    @Override
    public void onResume() {
        super.onResume();
        legoListView.setViewForeground();
        if (playController != null) {
            playController.setActive(true);
            MainHandler.getHandler().postDelayed(delayedPlayRunnable, 200);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        legoListView.onDestory();
        if (playController != null) {
            playController.destroy();
        }
        MainHandler.getHandler().removeCallbacks(delayedPlayRunnable);
    }

    /**
     * Reapplies the skin to the network banner and the top bar before the base fragment handles
     * the change.
     */
    @Override
    public void onChangeSkinType(int skinType) {
        if (noNetworkView != null) {
            com.baidu.adp.base.PageContext pageContext = PageContextUtil.getPageContext(getActivity());
            noNetworkView.onChangeSkinType(pageContext, skinType);
        }
        if (topBar != null) {
            getBaseFragmentActivity().getLayoutMode().onModeChanged(topBar);
        }
        super.onChangeSkinType(skinType);
    }

    public void setPendingQuery(String query) {
        pendingQuery = query;
    }

    /**
     * Transition parse must return an object, because the detail is parsed into it immediately;
     * call before onCreateView so the transition is built.
     */
    public void setTransitionData(String transition, String detail) {
        transitionInfo = com.baidu.tieba.lego.card.transition.TransitionHelper.TransitionInfo.parse(transition);
        transitionInfo.parseDetail(detail);
    }

    public void setTransitionEnabled(boolean enabled) {
        transitionEnabled = enabled;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Null before the list is created, which the downward snap check already handles.
     */
    public BaseAdapter getAdapter() {
        return legoListView == null ? null : legoListView.listAdapter;
    }

    public PlaySwitchController getPlaySwitchController() {
        return playController;
    }
}
