package com.galdetix.plugin.api.plugin;

/**
 * A plugin's self check: a plugin that can run answers "success".
 */
public interface IPluginCheckBridge {

    String KEY = "plugin_check_bridge";

    String checkValue();
}
