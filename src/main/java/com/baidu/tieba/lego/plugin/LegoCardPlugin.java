/*
 * Implements LegoPlugin without members, so its instances fit LegoPluginRegistry.register.
 */
package com.baidu.tieba.lego.plugin;

public class LegoCardPlugin implements LegoPlugin {
}
