package com.jaltetor.upgradecore.bean;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.upgradecore.constant.UpdateConstant;

/**
 * A version check's reply together with the SDK's state for it: whether the check was manual and
 * whether (and where) the new package is already downloaded and verified. Passed to the upgrade
 * screen as an Intent extra.
 */
public class UnityUpdateResponse extends UpgradeResponse {

    private static final long serialVersionUID = 1L;

    public boolean fromManualCheck;
    public boolean tagApkReady;
    /** The verified package on disk, when tagApkReady. */
    public String apkPath;

    public boolean isFromManualCheck() {
        return fromManualCheck;
    }

    public void setFromManualCheck(boolean fromManualCheck) {
        this.fromManualCheck = fromManualCheck;
    }

    public boolean isTagApkReady() {
        return tagApkReady;
    }

    public String getApkPath() {
        return apkPath;
    }

    /** Marks the package at path as downloaded and verified; null marks it as not ready. */
    public void setApkReady(String path) {
        this.apkPath = path;
        this.tagApkReady = path != null;
    }

    public boolean isForce() {
        return update_level == UpdateConstant.LEVEL_FORCE;
    }

    public boolean isSilent() {
        return update_level == UpdateConstant.LEVEL_SILENT;
    }

    /** A patch is offered with its checksum. */
    public boolean hasPatch() {
        return patch_url != null && !patch_url.isEmpty() && patch_md5 != null && !patch_md5.isEmpty();
    }
}
