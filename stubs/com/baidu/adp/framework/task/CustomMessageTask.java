package com.baidu.adp.framework.task;

import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;

/**
 * Stand-in for the host framework's task: the code that MessageManager.sendMessage runs for a cmd.
 */
public class CustomMessageTask {
    private final int cmd;
    private final CustomRunnable<?> runnable;

    public CustomMessageTask(int cmd, CustomRunnable<?> runnable) {
        this.cmd = cmd;
        this.runnable = runnable;
    }

    public int getCmd() {
        return cmd;
    }

    public CustomRunnable<?> getRunnable() {
        return runnable;
    }

    public void setType(TASK_TYPE type) {
        // SYNCHRONIZED is the only type: every task runs on the sender's thread.
    }

    public enum TASK_TYPE {
        SYNCHRONIZED
    }

    public interface CustomRunnable<T> {
        CustomResponsedMessage<?> run(CustomMessage<T> customMessage);
    }
}
