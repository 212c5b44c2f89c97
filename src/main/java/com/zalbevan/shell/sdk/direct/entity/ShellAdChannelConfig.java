package com.zalbevan.shell.sdk.direct.entity;

/**
 * One ad source of a flow: the network (SdkChannel id), its slot id there, how long to wait for
 * it (ms) and the price set for it on the server (0 when the network's own price counts).
 */
public class ShellAdChannelConfig {

    private int channelId;
    private String slotId;
    private int timeout;
    private float adPrice;

    public int getChannelId() {
        return channelId;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getTimeout() {
        return timeout;
    }

    public float getAdPrice() {
        return adPrice;
    }
}
