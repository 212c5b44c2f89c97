package com.zalbevan.shell.sdk.direct.entity;

import java.util.List;

/**
 * The shell strategy of one ad slot: its flows (the first one is used) and its display rules.
 * Native slots are keyed by the sub ad sense id, the others by the ad sense id.
 */
public class ShellAdConfigEntity {

    private String adSenseId;
    private String subAdSenseId;
    private List<ShellFlowConfig> commonConfList;
    private ShellDisplayConfig displayConfig;

    public String getAdSenseId() {
        return adSenseId;
    }

    public String getSubAdSenseId() {
        return subAdSenseId;
    }

    public List<ShellFlowConfig> getCommonConfList() {
        return commonConfList;
    }

    public ShellDisplayConfig getDisplayConfig() {
        return displayConfig;
    }

    /**
     * @return whether the strategy names at least one ad source to request
     */
    public boolean isAvailable() {
        if (commonConfList == null || commonConfList.isEmpty()) {
            return false;
        }
        ShellFlowConfig flow = commonConfList.get(0);
        if (flow == null || flow.getBiddingConfig() == null) {
            return false;
        }
        List<ShellAdChannelConfig> channels = flow.getBiddingConfig().getAdChannelList();
        return channels != null && !channels.isEmpty();
    }
}
