package com.baidu.tieba.pluginAdvertSDK;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
