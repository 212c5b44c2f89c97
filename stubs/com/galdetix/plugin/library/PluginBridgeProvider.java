// Stand-in for the ad plugin's bridge provider (the plugin "cloudAds", shipped apart from the app as a dex
// file that the plugin host com.galdetix.host loads). The host finds this class through the plugin's
// class loader, which hands the lookup on to the app's. It offers the plugin's self check ("success"), its
// setup (it keeps the bridges the host lends it) and its ad loader, PluginLoadManager.
package com.galdetix.plugin.library;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.galdetix.plugin.api.IBridgeProvider;
import com.galdetix.plugin.api.plugin.IPluginCheckBridge;
import com.galdetix.plugin.api.plugin.IPluginSetupBridge;
import com.zalbevan.protocol.sdk.ILoadManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginBridgeProvider implements IBridgeProvider {

    private static final PluginBridgeProvider INSTANCE = new PluginBridgeProvider();

    /** The bridges the host lent the plugin, by key. */
    public final Map<String, Object> hostBridges = new ConcurrentHashMap<>();
    private final Map<String, Object> bridges = new ConcurrentHashMap<>();

    private PluginBridgeProvider() {
        bridges.put(IPluginCheckBridge.KEY, (IPluginCheckBridge) () -> "success");
        bridges.put(IPluginSetupBridge.KEY, new IPluginSetupBridge() {
            @Override
            public void setupPlugin(Bundle extra, Context pluginContext, Application hostApplication) {
            }

            @Override
            public void putHostBridge(String key, Object bridge) {
                if (key != null && bridge != null) {
                    hostBridges.put(key, bridge);
                }
            }
        });
        bridges.put(ILoadManager.KEY, new PluginLoadManager());
    }

    public static PluginBridgeProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public <T> T getBridge(String key, Class<T> clz) {
        Object bridge = key == null ? null : bridges.get(key);
        return clz != null && clz.isInstance(bridge) ? clz.cast(bridge) : null;
    }
}
