package com.baidu.adp.widget;

/**
 * Stand-in for the host framework's swipe-back layout; only its control interface is used.
 */
public class SwipeBackLayout {
    /** Implemented by pages whose swipe-back gesture can be switched on and off. */
    public interface SwipeControlInterface {
        void enableSwipeBack();

        void disableSwipeBack();
    }
}
