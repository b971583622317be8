/*
 * Implements LegoPlugin without members; LegoViewPluginRegistry accepts only this type.
 */
package com.baidu.tieba.lego.plugin;

public class LegoViewPlugin implements LegoPlugin {
}
