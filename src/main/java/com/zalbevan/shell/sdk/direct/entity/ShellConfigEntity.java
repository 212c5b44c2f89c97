/*
 * Holds three independent lists of slot strategies, one per ad type. The getters return each field
 * as set, with no conversion of null to an empty list, so callers have to check every list for
 * null.
 */
package com.zalbevan.shell.sdk.direct.entity;

import java.util.List;

/**
 * The shell strategies of all ad slots, by ad type.
 */
public class ShellConfigEntity {

    /**
     * Per ShellAdConfigEntity, native entries are told apart by their sub ad sense id.
     */
    private List<ShellAdConfigEntity> nativeConfig;
    private List<ShellAdConfigEntity> splashConfig;
    private List<ShellAdConfigEntity> interstitialConfig;

    public List<ShellAdConfigEntity> getNativeConfig() {
        return nativeConfig;
    }

    public List<ShellAdConfigEntity> getSplashConfig() {
        return splashConfig;
    }

    public List<ShellAdConfigEntity> getInterstitialConfig() {
        return interstitialConfig;
    }
}
