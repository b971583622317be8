/*
 * Shows a bar of cards that hides while the attached list scrolls and fades back in after
 * scrolling stops. As a scroll listener, an idle state posts showRunnable after 1 second, unless
 * the bar is already visible or isVideoLandscape is set. Touch scrolling or flinging cancels any
 * pending show and sets the bar to GONE. The fade animator makes the view visible when it starts
 * and then raises alpha to 1 over a second. isShowing is only a flag stored for callers through
 * setIsShow and isShow, and destory clears both flags and cancels any pending show.
 */
package com.baidu.tieba.lego.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.baidu.tieba.lego.LegoScrollListener;
import com.baidu.tieba.lego.card.model.ICardInfo;
import com.baidu.tieba.lego.card.view.BaseCardView;
import com.baidu.tieba.lego.card.view.ButtonCardView;

public class LegoBottomView extends RelativeLayout implements LegoScrollListener {
    private ObjectAnimator fadeAnimator;
    private boolean isShowing;
    private boolean isVideoLandscape;
    private Runnable showRunnable;

    public LegoBottomView(Context context) {
        super(context);
        this.fadeAnimator = null;
        this.showRunnable = null;
        this.isShowing = false;
        this.isVideoLandscape = false;
        init();
    }

    public LegoBottomView(Context context, AttributeSet attr) {
        super(context, attr);
        this.fadeAnimator = null;
        this.showRunnable = null;
        this.isShowing = false;
        this.isVideoLandscape = false;
        init();
    }

    public LegoBottomView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.fadeAnimator = null;
        this.showRunnable = null;
        this.isShowing = false;
        this.isVideoLandscape = false;
        init();
    }

    private void init() {
        // Alpha runs through 0, 0.5 and 1 over 1000 ms, so the bar reaches full opacity about two
        // seconds after scrolling stops.
        this.fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 0.5f, 1.0f);
        this.fadeAnimator.setDuration(1000L);
        this.fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is restored when the fade begins, because scrolling set the view to
                // GONE.
                LegoBottomView.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // One Runnable instance is reused so that removeCallbacks can find and cancel a pending
        // show.
        this.showRunnable = new Runnable() {
            @Override
            public void run() {
                LegoBottomView.this.fadeAnimator.start();
            }
        };
    }

    public void addCard(BaseCardView cardView, ICardInfo info) {
        // Data is bound before the card is added. A ButtonCardView also gets a background alpha of
        // 0.3.
        cardView.bindData(info);
        if (cardView instanceof ButtonCardView) {
            ((ButtonCardView) cardView).setBackgroundAlpha(0.3f);
        }
        addView(cardView);
    }

    /**
     * Clears both flags and cancels a delayed show that is still queued.
     */
    public void destory() {
        this.isShowing = false;
        this.isVideoLandscape = false;
        removeCallbacks(this.showRunnable);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Existing callbacks are removed before posting, so repeated idle events schedule
            // only one show.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Nothing is queued when the bar is already visible or while isVideoLandscape is
                // true.
                if (getVisibility() != View.VISIBLE && !this.isVideoLandscape) {
                    removeCallbacks(this.showRunnable);
                    postDelayed(this.showRunnable, 1000L);
                    return;
                }
                return;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // A show still queued by an earlier idle event is dropped while scrolling.
                removeCallbacks(this.showRunnable);
                setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    public boolean isShow() {
        return this.isShowing;
    }

    public void setIsShow(boolean isShow) {
        this.isShowing = isShow;
    }

    /**
     * Any pending show is cancelled first; while the flag is true, later idle events queue nothing
     * new.
     */
    public void setIsVideoLandscape(boolean isVideoLandscape) {
        removeCallbacks(this.showRunnable);
        this.isVideoLandscape = isVideoLandscape;
    }
}
