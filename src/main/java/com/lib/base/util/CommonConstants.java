/*
 * Holds string constants used as keys. Each value is the lowercase form of its own constant name,
 * so a search for either one finds the other.
 */
package com.lib.base.util;

public interface CommonConstants {
    String NOTIFICATION_CHANNEL_CREATE_PREFIX = "notification_channel_create_prefix";
    String PERMISSION_PRIVACY_SUCCESS = "permission_privacy_success";
    String KEY_GUIDE_SHOW = "key_guide_show";
    String KEY_HOME_INFO_ENTITY = "key_home_info_entity";
    String COLLECT_NOTIFICATION_DIALOG_SHOW = "collect_notification_dialog_show";
    String HOME_NOTIFICATION_DIALOG_SHOW = "home_notification_dialog_show";
}
