package com.baidu.tieba.gesture;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Stand-in for the host's vertical drag detector. A finger moving up by more than the touch slop
 * is a scroll down (the content advances), moving down is a scroll up; lifting the finger is idle.
 */
public class ScrollGestureDetector {
    @SuppressWarnings("deprecation")
    private final int minDistance = ViewConfiguration.getTouchSlop();
    private Listener listener;
    private float lastY;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        int distance = (int) (lastY - event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (distance > minDistance) {
                    lastY = event.getY();
                    listener.onScrollDown(distance, minDistance);
                } else if (-distance > minDistance) {
                    lastY = event.getY();
                    listener.onScrollUp(-distance, minDistance);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onScrollIdle(Math.abs(distance), minDistance);
                break;
            default:
                break;
        }
    }

    public interface Listener {
        void onScrollDown(int scrollDistance, int minScrollDistance);

        void onScrollUp(int scrollDistance, int minScrollDistance);

        void onScrollIdle(int scrollDistance, int minScrollDistance);
    }
}
