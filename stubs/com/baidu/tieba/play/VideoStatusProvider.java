package com.baidu.tieba.play;

/**
 * Stand-in for the host's interface of a video that is told when it is shown, hidden or released
 * and reports its play state.
 */
public interface VideoStatusProvider {
    void onVisible();

    void onInvisible();

    void onRelease();

    boolean isPlayStarted();

    int getCurrentPosition();
}
