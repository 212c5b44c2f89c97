package com.zalbevan.shell.sdk.direct.entity;

/**
 * Display rules of a splash slot: showTime lists the start types the ad is shown for (for example
 * "1,2" for cold and hot starts), duringTime is how long the client counts down (ms).
 */
public class ShellDisplayConfig {

    public String showTime;
    public long duringTime;
}
