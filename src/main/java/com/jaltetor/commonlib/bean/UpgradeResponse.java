package com.jaltetor.commonlib.bean;

import java.io.Serializable;

/**
 * The server's reply to a version check, as passed to ICheckUpdateCallback.onResponse: the data of
 * the reply envelope. Field names are those of the server's JSON.
 */
public class UpgradeResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 1 when a newer version is offered. */
    public int need_update;
    /** Version code of the new version. */
    public String version;
    /** Version name of the new version, as shown to the user. */
    public String user_version;
    /** UpdateConstant.LEVEL_NORMAL, LEVEL_FORCE or LEVEL_SILENT. */
    public int update_level;
    public String title;
    /** The update notes. */
    public String content;
    /** Optional picture shown at the top of the prompt. */
    public String image_url;
    /** The full package. */
    public String downurl;
    public String md5;
    public long size;
    /** A patch from the installed package to the new one, when the server has one. */
    public String patch_url;
    public String patch_md5;
    public long patch_size;
    /** How often the prompt may show again (UpdateUtil.checkTipsCache): 0 always, 1 requests, 2 days, 3 ignores. */
    public int notice_type;
    public int notice_num;
    /** Prompts a day at most (0 = no limit). */
    public int max_alert;
    /** No prompt this many days after the app was installed or updated. */
    public int quiet_days;
    /** 1: after the download, come back to the prompt to install instead of installing at once. */
    public int is_download_return;
    /** The experiment the server put this reply in, sent with the statistics. */
    public String test_id;

    public boolean isNeedUpdate() {
        return need_update == 1;
    }

    public String getVersion() {
        return version;
    }

    public String getUser_version() {
        return user_version;
    }

    public int getUpdate_level() {
        return update_level;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    public String getPatch_url() {
        return patch_url;
    }

    public String getPatch_md5() {
        return patch_md5;
    }

    public long getPatch_size() {
        return patch_size;
    }

    public int getNotice_type() {
        return notice_type;
    }

    public int getNotice_num() {
        return notice_num;
    }

    public int getMax_alert() {
        return max_alert;
    }

    public int getQuiet_days() {
        return quiet_days;
    }

    public int getIs_download_return() {
        return is_download_return;
    }

    public String getTest_id() {
        return test_id;
    }

    /** The version code as a number, or 0 when it is not one. */
    public long getVersionCode() {
        try {
            return version == null ? 0 : Long.parseLong(version.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
