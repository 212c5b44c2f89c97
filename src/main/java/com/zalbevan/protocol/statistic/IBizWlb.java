package com.zalbevan.protocol.statistic;

/**
 * The host's statistics client as handed to the ad plugin (see IBizHostBridge.getWlb).
 */
public interface IBizWlb {
}
