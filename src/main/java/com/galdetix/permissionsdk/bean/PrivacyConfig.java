package com.galdetix.permissionsdk.bean;

import java.io.Serializable;

import permissiondialog.DialogConfig;

/**
 * How the privacy dialog was brought up: by the user from an update prompt, or forced.
 * With either flag set, EPermission shows the dialog even when consent is already stored.
 */
public class PrivacyConfig implements Serializable {
    /**
     * 是否是用户手动更新弹出的
     */
    public boolean userFromUpdateShow;
    /**
     * 是否是强制弹出的
     */
    public boolean forceShow;
    /**
     * Texts (and optionally the dialog) of the consent dialog.
     */
    public transient DialogConfig privacyUIConfig;
    /**
     * Texts of the retention dialog shown after a first "disagree"; null skips it.
     */
    public transient DialogConfig privacyWarningUIConfig;

    public PrivacyConfig() {
    }
}
