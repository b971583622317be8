package com.baidu.adp.framework.listener;

import com.baidu.adp.framework.message.CustomResponsedMessage;

/**
 * Stand-in for the host framework's listener for one message cmd.
 */
public abstract class CustomMessageListener {
    private final int cmd;

    public CustomMessageListener(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public abstract void onMessage(CustomResponsedMessage<?> responsedMessage);
}
