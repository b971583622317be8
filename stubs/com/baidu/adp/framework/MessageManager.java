package com.baidu.adp.framework;

import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.task.CustomMessageTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host framework's message bus. Everything is delivered synchronously on the
 * calling thread; it needs no looper, so static initialisers can use it.
 */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();
    private final Map<Integer, CustomMessageTask> tasks = new HashMap<>();
    private final Map<Integer, List<CustomMessageListener>> listeners = new HashMap<>();
    private final Set<Integer> stickyCmds = new HashSet<>();
    // the last message of each sticky cmd, handed to listeners that register later
    private final Map<Integer, CustomResponsedMessage<?>> stickyMessages = new HashMap<>();

    public static MessageManager getInstance() {
        return instance;
    }

    public void registerTask(CustomMessageTask task) {
        tasks.put(task.getCmd(), task);
    }

    public void registerStickyMode(int cmd) {
        stickyCmds.add(cmd);
    }

    public void registerListener(CustomMessageListener listener) {
        List<CustomMessageListener> list = listeners.get(listener.getCmd());
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(listener.getCmd(), list);
        }
        list.add(listener);
        CustomResponsedMessage<?> sticky = stickyMessages.get(listener.getCmd());
        if (sticky != null) {
            listener.onMessage(sticky);
        }
    }

    public void unRegisterListener(CustomMessageListener listener) {
        List<CustomMessageListener> list = listeners.get(listener.getCmd());
        if (list != null) {
            list.remove(listener);
        }
    }

    public void dispatchResponsedMessage(CustomResponsedMessage<?> message) {
        if (stickyCmds.contains(message.getCmd())) {
            stickyMessages.put(message.getCmd(), message);
        }
        List<CustomMessageListener> list = listeners.get(message.getCmd());
        if (list != null) {
            // a copy, so a listener may unregister while being called
            for (CustomMessageListener listener : new ArrayList<>(list)) {
                listener.onMessage(message);
            }
        }
    }

    /** Runs the task registered for the message's cmd and dispatches its response, if any. */
    @SuppressWarnings("unchecked")
    public <T> void sendMessage(CustomMessage<T> message) {
        CustomMessageTask task = tasks.get(message.getCmd());
        if (task != null) {
            CustomResponsedMessage<?> response = ((CustomMessageTask.CustomRunnable<T>) task.getRunnable()).run(message);
            if (response != null) {
                dispatchResponsedMessage(response);
            }
        }
    }
}
