package com.zalbevan.common.base;

import com.zalbevan.protocol.core.ICloudRewardVideo;

/**
 * The common part of the rewarded video wrappers.
 */
public abstract class BaseRewardVideo implements ICloudRewardVideo {

    /**
     * @return null: no price known
     */
    @Override
    public String getECPMLevel() {
        return null;
    }

    /**
     * @return false: show only after the network reports the ad ready
     */
    @Override
    public boolean supportShowWhenCached() {
        return false;
    }
}
