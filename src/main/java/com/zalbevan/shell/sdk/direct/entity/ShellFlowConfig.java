package com.zalbevan.shell.sdk.direct.entity;

/**
 * One flow of a slot's strategy.
 */
public class ShellFlowConfig {

    private ShellBiddingConfig biddingConfig;

    public ShellBiddingConfig getBiddingConfig() {
        return biddingConfig;
    }
}
