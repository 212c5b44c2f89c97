package com.zalbevan.common.base;

import com.zalbevan.protocol.core.ICloudDraw;

/**
 * The common part of the draw ad wrappers.
 */
public abstract class BaseDraw implements ICloudDraw {

    /**
     * @return null: no price known
     */
    @Override
    public String getECPMLevel() {
        return null;
    }

    @Override
    public boolean isAvailable(long loadTimeMillis) {
        return AdValidity.isValid(loadTimeMillis);
    }

    @Override
    public void destroy() {
    }
}
