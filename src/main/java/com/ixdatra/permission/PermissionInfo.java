/*
 * A serializable description of one permission: its name, a level, a retained value, and the texts
 * for its settings and retention screens.
 */
package com.ixdatra.permission;

import java.io.Serializable;

public class PermissionInfo implements Serializable {
    public static final String NAME_STORAGE = "STORAGE";
    public static final String NAME_PHONESTATE = "PHONESTATE";
    public static final int MUST_PERMISSION_LEVEL = 1;
    public static final int HOPE_PERMISSION_LEVEL = 0;

    public String name;

    /**
     * 是否是必须权限
     */
    public int level;

    public int retained;

    public String settingTitle;
    public String settingSubTitle;
    public String settingContent;
    public String retentionTitle;
    public String retentionSubTitle;
    public String retentionContent;
    public String appNameHolder;

    /**
     * STORAGE always counts as required, whatever its level. Any other name is required only at
     * level 1, so "PHONESTATE" at level 0 returns false.
     */
    public boolean isMustPermission() {
        return NAME_STORAGE.equals(name) || level == MUST_PERMISSION_LEVEL;
    }
}
