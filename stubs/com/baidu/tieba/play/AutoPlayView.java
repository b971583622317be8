package com.baidu.tieba.play;

import android.view.View;

/**
 * Stand-in for the host's interface of a view that a list's auto-play controller starts and stops.
 */
public interface AutoPlayView {
    void startPlay();

    void stopPlay();

    boolean isPlaying();

    /** The view whose on-screen share decides whether to play. */
    View getVideoContainer();

    String getPlayUrl();
}
