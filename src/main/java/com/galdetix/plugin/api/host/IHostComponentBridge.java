package com.galdetix.plugin.api.host;

/**
 * What the host offers a plugin for its components (activities, services, receivers). Handed to
 * the plugin under KEY.
 */
public interface IHostComponentBridge {

    String KEY = "host_component_bridge";
}
