package com.baidu.tieba.lego.plugin;

/**
 * A part of the lego module that the host reaches through a plugin registry.
 */
public interface LegoPlugin {
}
