package com.zalbevan.shell.sdk.direct.entity;

import java.util.List;

/**
 * The ad sources a flow requests, all at once; the first answer wins.
 */
public class ShellBiddingConfig {

    private List<ShellAdChannelConfig> adChannelList;

    public List<ShellAdChannelConfig> getAdChannelList() {
        return adChannelList;
    }
}
