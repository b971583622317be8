/*
 * Holds one process-wide list of LegoViewPlugin instances in a copy-on-write list, so readers can
 * iterate while others register; register appends in order and keeps duplicates.
 */
package com.baidu.tieba.lego.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered plugins, handed to the host through its holder.
 */
public class LegoViewPluginRegistry {
    private static final LegoViewPluginRegistry INSTANCE = new LegoViewPluginRegistry();
    public final List<LegoViewPlugin> plugins = new CopyOnWriteArrayList<>();

    public static LegoViewPluginRegistry getInstance() {
        return INSTANCE;
    }

    public void register(LegoViewPlugin plugin) {
        plugins.add(plugin);
    }
}
