package com.baidu.tbadk.plugin;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the host's slot for the lego view plug-in registry (the host cannot name lego types).
 */
public class LegoViewPluginHolder {
    public static final AtomicReference<Object> registry = new AtomicReference<>();
}
