package com.galdetix.plugin.api.plugin;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Sets a freshly installed plugin up and takes the bridges the host lends it.
 */
public interface IPluginSetupBridge {

    String KEY = "plugin_setup_bridge";

    /**
     * @param extra             host version (EXTRA_HOST_VERSION_NAME / EXTRA_HOST_VERSION_CODE)
     * @param pluginContext     the plugin's context
     * @param hostApplication   the host app
     */
    void setupPlugin(Bundle extra, Context pluginContext, Application hostApplication);

    void putHostBridge(String key, Object bridge);
}
