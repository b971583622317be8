package com.baidu.tieba.lego.card.view;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.baidu.tieba.play.AutoPlayView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the video card that the list shows best, or the one asked for by its URL, and stops every
 * other; an inactive page plays nothing.
 */
public class PlaySwitchController {
    private final ListView listView;
    private boolean active = true;
    // the view last started, which the list may since have let go of (scrolled off, recycled)
    private AutoPlayView playing;

    public PlaySwitchController(ListView listView) {
        this.listView = listView;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** On idle (state 1) the most visible video plays; on scroll (2) videos gone off screen stop. */
    public void onListScroll(int first, int last, boolean markRead, int state) {
        if (state == 1) {
            startPlay();
        } else {
            List<AutoPlayView> views = videoViews();
            for (AutoPlayView view : views) {
                if (visibleShare(view) < 0.5f) {
                    view.stopPlay();
                }
            }
            if (this.playing != null && !views.contains(this.playing)) {
                this.playing.stopPlay();
            }
        }
    }

    public void switchTo(String url) {
        for (AutoPlayView view : videoViews()) {
            if (TextUtils.equals(url, view.getPlayUrl())) {
                play(view);
                return;
            }
        }
    }

    public void startPlay() {
        AutoPlayView best = null;
        float bestShare = 0.5f;
        for (AutoPlayView view : videoViews()) {
            float share = visibleShare(view);
            if (share >= bestShare) {
                best = view;
                bestShare = share;
            }
        }
        if (best != null) {
            play(best);
        }
    }

    public void stopPlay() {
        for (AutoPlayView view : videoViews()) {
            view.stopPlay();
        }
        if (this.playing != null) {
            this.playing.stopPlay();
        }
    }

    public void destroy() {
        stopPlay();
        this.active = false;
    }

    private void play(AutoPlayView target) {
        for (AutoPlayView view : videoViews()) {
            if (view != target) {
                view.stopPlay();
            }
        }
        if (this.playing != null && this.playing != target) {
            this.playing.stopPlay();
        }
        if (this.active && !target.isPlaying()) {
            target.startPlay();
            this.playing = target;
        }
    }

    private List<AutoPlayView> videoViews() {
        List<AutoPlayView> views = new ArrayList<>();
        for (int i = 0; i < this.listView.getChildCount(); i++) {
            View child = this.listView.getChildAt(i);
            if (child instanceof AutoPlayView) {
                views.add((AutoPlayView) child);
            }
        }
        return views;
    }

    /** The share of the video's height that is inside the list. */
    private float visibleShare(AutoPlayView view) {
        View container = view.getVideoContainer();
        Rect rect = new Rect();
        if (container == null || container.getHeight() == 0 || !container.getGlobalVisibleRect(rect)) {
            return 0f;
        }
        Rect list = new Rect();
        this.listView.getGlobalVisibleRect(list);
        return rect.intersect(list) ? (float) rect.height() / container.getHeight() : 0f;
    }
}
