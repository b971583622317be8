package com.baidu.adp.framework.message;

/**
 * Stand-in for the host framework's dispatched message: a cmd and its data.
 */
public class CustomResponsedMessage<T> {
    private final int cmd;
    private final T data;

    public CustomResponsedMessage(int cmd) {
        this(cmd, null);
    }

    public CustomResponsedMessage(int cmd, T data) {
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
