package com.baidu.tbadk.core.data;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the host's lego switch, turned on by the lego module once it is installed.
 */
public class LegoFlags {
    public static final AtomicBoolean legoEnabled = new AtomicBoolean(false);
}
