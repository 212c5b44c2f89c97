package com.galdetix.host.library;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.galdetix.host.library.parser.ComponentBean;
import com.galdetix.plugin.api.IBridgeProvider;

import java.util.List;

/**
 * An installed plugin: its context, its bridge provider, its package info and its receivers.
 */
public class PluginInfo {

    public Context context;
    public IBridgeProvider pluginBridgeProvider;
    public PackageInfo packageInfo;
    public List<ComponentBean> receivers;
}
