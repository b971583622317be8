package com.baidu.adp.lib.animation;

import android.view.animation.Animation;

/**
 * Stand-in for the host framework's animation listener with empty methods; users override what
 * they need.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
