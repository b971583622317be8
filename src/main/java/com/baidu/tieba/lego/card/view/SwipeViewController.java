package com.baidu.tieba.lego.card.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.widget.SwipeBackLayout;
import com.baidu.tbadk.TbPageContext;

/**
 * The full-screen view that slides up over a lego list (a video opened from a card). While it is
 * shown the list may not scroll and the page may not be swiped back; the list is told which video
 * it shows.
 */
public class SwipeViewController implements LegoScrollController {
    private final View root;
    private SwipeBackLayout.SwipeControlInterface swipeControl;
    private PlayUrlListener playUrlListener;
    private VideoPlayer player;
    private boolean show;
    private boolean animating;
    private int listTop;

    public SwipeViewController(TbPageContext pageContext, View root) {
        this.root = root;
    }

    public void setSwipeControlInterface(SwipeBackLayout.SwipeControlInterface swipeControl) {
        this.swipeControl = swipeControl;
    }

    @Override
    public void setPlayUrlListener(PlayUrlListener listener) {
        this.playUrlListener = listener;
    }

    /** Shows the player's video in the view until it is hidden. */
    public void show(VideoPlayer player) {
        this.player = player;
        player.moveVideo((ViewGroup) this.root);
        show(player.getPlayUrl());
    }

    /** Slides the view up from the bottom; the list switches its playback to the url. */
    public void show(String playUrl) {
        this.show = true;
        this.root.setVisibility(View.VISIBLE);
        this.swipeControl.disableSwipeBack();
        animate(this.root.getHeight(), 0, false);
        if (this.playUrlListener != null) {
            this.playUrlListener.onPlayUrl(playUrl);
        }
    }

    /** Slides the view back down, then hides it. */
    public void close() {
        animate(0, this.root.getHeight(), true);
    }

    public void hide() {
        this.show = false;
        this.root.setVisibility(View.GONE);
        if (this.swipeControl != null) {
            this.swipeControl.enableSwipeBack();
        }
        if (this.player != null) {
            this.player.moveVideo((ViewGroup) this.player.getView());
            this.player = null;
        }
    }

    private void animate(float from, float to, final boolean hideAtEnd) {
        this.animating = true;
        this.root.setTranslationY(from);
        this.root.animate().translationY(to).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (hideAtEnd) {
                    hide();
                }
            }
        });
    }

    public boolean isShow() {
        return this.show;
    }

    public boolean isAnimating() {
        return this.animating;
    }

    /** In landscape the shown view covers the whole screen; in portrait it starts at the list. */
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.root.setY(0);
        } else {
            refreshLayout();
        }
    }

    public void destroy() {
        this.root.animate().cancel();
        this.playUrlListener = null;
    }

    @Override
    public boolean isScrollEnabled() {
        return !this.show;
    }

    @Override
    public void setListTop(int screenY) {
        this.listTop = screenY;
    }

    /** Keeps the view's top at the list's top on screen. */
    @Override
    public void refreshLayout() {
        if (!this.animating) {
            int[] parent = new int[2];
            ((View) this.root.getParent()).getLocationOnScreen(parent);
            this.root.setY(this.listTop - parent[1]);
        }
    }

    /** The view shows one video, not a list page, so the list's page does not move it. */
    @Override
    public void setCurrentPage(int page) {
    }
}
