/*
 * Drives a header made of a title text view, an arrow image and a SlidingTabLayout, all looked up
 * by id in the given view. show plays a lazily loaded in-animation on the title, and hide plays an
 * out-animation. One shared listener sets the title's final visibility and clickability when
 * either animation ends. isExpanded tracks which arrow image is showing, so onChangeSkinType can
 * restore the same one after a skin change.
 */
package com.baidu.tieba.lego.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.lib.animation.AnimationListenerAdapter;
import com.baidu.tbadk.core.util.SkinManager;
import com.baidu.tieba.R;

public class TabHeaderController {
    /**
     * A single listener serves both animations and tells them apart by comparing identity with the
     * cached inAnimation and outAnimation fields.
     */
    private AnimationListenerAdapter animationListener = new AnimationListenerAdapter() {
        @Override // com.baidu.adp.lib.animation.AnimationListenerAdapter
        public void onAnimationEnd(Animation animation) {
            if (TabHeaderController.this.titleView != null) {
                if (animation == TabHeaderController.this.inAnimation) {
                    TabHeaderController.this.titleView.setVisibility(View.VISIBLE);
                    TabHeaderController.this.titleView.setClickable(true);
                } else if (animation == TabHeaderController.this.outAnimation) {
                    TabHeaderController.this.titleView.setVisibility(View.GONE);
                    TabHeaderController.this.titleView.setClickable(false);
                }
            }
        }
    };
    private ImageView arrowView;
    private Animation inAnimation;
    /**
     * Starts true and is set false by show and true by hide. Each value matches the arrow image
     * that method sets, which onChangeSkinType picks again.
     */
    private boolean isExpanded = true;
    private Context mContext;
    private Animation outAnimation;
    private View rootView;
    private SlidingTabLayout tabLayout;
    private TextView titleView;

    /**
     * Any id not found leaves its field null; the title, arrow listener and tab layout paths check
     * for that.
     */
    public TabHeaderController(Context context, View view) {
        this.rootView = view;
        this.mContext = context;
        this.titleView = (TextView) view.findViewById(R.id.current_tag_title_view);
        this.arrowView = (ImageView) view.findViewById(R.id.arrow_view);
        this.tabLayout = (SlidingTabLayout) view.findViewById(R.id.header_tab_layout);
    }

    public void setArrowClickListener(View.OnClickListener listener) {
        if (this.arrowView != null) {
            this.arrowView.setOnClickListener(listener);
        }
    }

    public void setViewPager(ViewPager pager, int selectPosition) {
        if (this.tabLayout != null) {
            this.tabLayout.setViewPager(pager, selectPosition);
        }
    }

    public void onChangeSkinType(int skinType) {
        SkinManager.setBackgroundColor(this.rootView, 2131558950);
        SkinManager.setBackgroundColor(this.titleView, 2131558950);
        SkinManager.setViewTextColor(this.titleView, 2131559005, 1);
        if (this.isExpanded) {
            SkinManager.setImageResource(this.arrowView, 2130841285);
        } else {
            SkinManager.setImageResource(this.arrowView, 2130841287);
        }
        SkinManager.setBackgroundResource(this.arrowView, 2130841282);
        if (this.tabLayout != null) {
            this.tabLayout.onChangeSkinType(skinType);
        }
    }

    public void show() {
        this.isExpanded = false;
        if (this.titleView != null) {
            this.titleView.clearAnimation();
            // Made visible before the animation starts so the in-animation can be seen;
            // clickability is only turned on when it ends.
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.startAnimation(getInAnimation());
        }
        SkinManager.setImageResource(this.arrowView, 2130841287);
    }

    public void hide() {
        this.isExpanded = true;
        if (this.titleView != null) {
            this.titleView.clearAnimation();
            // The title stays visible while animating out and becomes GONE and unclickable in the
            // end callback.
            this.titleView.startAnimation(getOutAnimation());
        }
        SkinManager.setImageResource(this.arrowView, 2130841285);
    }

    private Animation getInAnimation() {
        // Loaded once on first use and reused afterwards, which keeps the identity check in the
        // listener valid.
        if (this.inAnimation == null) {
            this.inAnimation = AnimationUtils.loadAnimation(this.mContext, 2130968652);
            this.inAnimation.setAnimationListener(this.animationListener);
        }
        return this.inAnimation;
    }

    private Animation getOutAnimation() {
        if (this.outAnimation == null) {
            this.outAnimation = AnimationUtils.loadAnimation(this.mContext, 2130968653);
            this.outAnimation.setAnimationListener(this.animationListener);
        }
        return this.outAnimation;
    }
}
