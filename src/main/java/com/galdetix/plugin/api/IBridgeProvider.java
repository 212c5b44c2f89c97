package com.galdetix.plugin.api;

/**
 * Gives the bridges (interfaces shared by host and plugin) a plugin offers, by key.
 */
public interface IBridgeProvider {

    /**
     * @return the bridge registered under key, or null when there is none of that type
     */
    <T> T getBridge(String key, Class<T> clz);
}
