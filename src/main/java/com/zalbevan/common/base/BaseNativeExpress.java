package com.zalbevan.common.base;

import android.content.Context;

import com.zalbevan.protocol.core.ICloudNativeExpress;

/**
 * The common part of the native express wrappers.
 */
public abstract class BaseNativeExpress implements ICloudNativeExpress {

    @Override
    public void destroy() {
    }

    /**
     * @return null: no price known
     */
    @Override
    public String getECPMLevel() {
        return null;
    }

    @Override
    public boolean isAvailable(Context context, long loadTimeMillis) {
        return AdValidity.isValid(loadTimeMillis);
    }

    @Override
    public boolean isDownload() {
        return getInteractionType() == BaseNative.INTERACTION_TYPE_DOWNLOAD;
    }
}
