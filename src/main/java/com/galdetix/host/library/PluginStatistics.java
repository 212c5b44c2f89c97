/*
 * Forwards check, download, install and event results to a listener registered per plugin name; a
 * report for a name with no listener is dropped.
 */
package com.galdetix.host.library;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件统计
 */
public class PluginStatistics {

    /** 统计回调监听器，按插件名称存储 */
    public static ConcurrentHashMap<String, OnStatisticListener> sListeners = new ConcurrentHashMap<String, OnStatisticListener>();

    public static void setListener(String pluginName, OnStatisticListener listener){
        if(listener == null || TextUtils.isEmpty(pluginName)){
            return;
        }
        // A second call with the same name replaces the earlier listener.
        sListeners.put(pluginName, listener);
    }

    // reportCheck --------------------

    public static void reportCheck(String pluginName, String result){
        OnStatisticListener listener = sListeners.get(pluginName);
        if(listener != null){
            // The first argument is always "host", and the second names the report kind: check,
            // download or install.
            listener.onStatistic("host", "check", pluginName, result);
        }
    }

    // reportDownload --------------------

    public static void reportDownload(String pluginName, String result){
        OnStatisticListener listener = sListeners.get(pluginName);
        if(listener != null){
            listener.onStatistic("host", "download", pluginName, result);
        }
    }

    // reportInstall --------------------

    public static void reportInstall(String pluginName, String result){
        OnStatisticListener listener = sListeners.get(pluginName);
        if(listener != null){
            listener.onStatistic("host", "install", pluginName, result);
        }
    }

    // reportEvent --------------------

    public static void reportEvent(String pluginName, String event){
        OnStatisticListener listener = sListeners.get(pluginName);
        if(listener != null){
            // Events use the one-argument callback with the plugin name appended: event
            // "event_install_success" for plugin "demo" becomes "event_install_success_demo".
            listener.onStatistic(event + "_" + pluginName);
        }
    }

    /** 移除监听器 */
    public static void removeListener(String pluginName){
        sListeners.remove(pluginName);
    }
}
