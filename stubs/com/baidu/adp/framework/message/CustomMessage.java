package com.baidu.adp.framework.message;

/**
 * Stand-in for the host framework's request message: a cmd and its data.
 */
public class CustomMessage<T> {
    private final int cmd;
    private final T data;

    public CustomMessage(int cmd, T data) {
        this.cmd = cmd;
        this.data = data;
    }

    public int getCmd() {
        return cmd;
    }

    public T getData() {
        return data;
    }
}
