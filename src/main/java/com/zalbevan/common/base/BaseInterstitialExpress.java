package com.zalbevan.common.base;

import com.zalbevan.protocol.core.ICloudInterstitialExpress;

/**
 * The common part of the interstitial express wrappers.
 */
public abstract class BaseInterstitialExpress implements ICloudInterstitialExpress {

    /**
     * @return null: no price known
     */
    @Override
    public String getECPMLevel() {
        return null;
    }

    @Override
    public boolean isDownload() {
        return getInteractionType() == BaseNative.INTERACTION_TYPE_DOWNLOAD;
    }

    @Override
    public void destroy() {
    }
}
