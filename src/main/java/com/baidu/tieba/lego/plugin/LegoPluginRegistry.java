package com.baidu.tieba.lego.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered plugins, handed to the host through its holder.
 */
public class LegoPluginRegistry {
    private static final LegoPluginRegistry INSTANCE = new LegoPluginRegistry();
    public final List<LegoPlugin> plugins = new CopyOnWriteArrayList<>();

    public static LegoPluginRegistry getInstance() {
        return INSTANCE;
    }

    public void register(LegoPlugin plugin) {
        plugins.add(plugin);
    }
}
