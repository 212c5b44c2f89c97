package com.zalbevan.common.base;

import com.zalbevan.protocol.core.ICloudFullScreenVideo;

/**
 * The common part of the full-screen video wrappers.
 */
public abstract class BaseFullScreenVideo implements ICloudFullScreenVideo {

    /**
     * @return null: no price known
     */
    @Override
    public String getECPMLevel() {
        return null;
    }

    @Override
    public void destroy() {
    }
}
