/*
 * Groups the constants the upgrade component shares: mode and status codes, event type strings,
 * storage key strings, error codes with matching messages, action codes and prompt levels.
 * Everything is static and a compile-time constant, so nothing here holds state.
 */
package com.jaltetor.upgradecore.constant;

public class UpdateConstant {

    public static final int MODE_NONE = 0;
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_SILENT = 1;

    // 事件分发出去的类型
    public static final String TYPE_UPDATE = "update";
    public static final String TYPE_ERROR = "error";

    // 更新状态变量
    public static final int STATUS_NONE = 0;
    /**
     * The status values rise from 0 to 3 in the order listed, from none through pending and
     * running to finished.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_FINISHED = 3;

    // 升级提醒模块一些关键信息的key
    public static final String KEY_REQUEST_TIMES = "UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES";
    /**
     * These strings serve as storage keys. Once values have been saved under a key it must stay
     * unchanged, or the stored data can no longer be found.
     */
    public static final String KEY_INTERVAL_DAYS = "UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS";
    public static final String KEY_IGNORE_TIMES = "UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES";
    public static final String KEY_VERSION_NAME = "UPDATE_TIPS_CACHE_KEY_VERSION_NAME";
    public static final String KEY_TADAY_OPEN_TIMES = "UPDATE_TADAY_OPEN_TIMES";
    public static final String KEY_POPUP_DATE = "UPDATE_POPUP_DATE";
    public static final String KEY_IGNORE_TIHS_VERSION = "IGNORE_TIHS_VERSION";
    public static final String KEY_IGNORE_G_DOWNLOAD = "IGNORE_G_DOWNLOAD";
    public static final String KEY_FIRST_INSTALL_APK = "is_first_install_apk";

    // 升级模块参数是否启用标识
    public static final int FLAG_ENABLED = 1;
    // 升级模块参数未配置的默认表示
    public static final int FLAG_DEFAULT = 1;

    /**
     * Fields of a nested interface are implicitly public static final, so callers write
     * SP_KEY.FIRST_START_TIME without needing an instance.
     */
    public interface SP_KEY {
        String FIRST_START_TIME = "first_start_time";
        String IGNORE_TIME = "ignore_time";
    }

    /**
     * 升级组件的错误码
     *
     */
    public interface ErrorCode {

        /**
         * 网络连接失败
         */
        public final static int netErrorCode = 601;

        /**
         * context 为空错误
         */
        public final static int contextErrorCode = 602;
        /**
         * 升级配置错误
         */
        public final static int configErrorCode = 603;
        /**
         * 下载参数错误
         */
        public final static int downloadParamErrorCode = 604;
        /**
         * 下载新包失败
         */
        public final static int downloadErrorCode = 605;

        /**
         * md5 校验失败
         */
        public final static int md5IllegalErrorCode = 606;
        /**
         * 写入渠道信息失败
         */
        public final static int writeChannelInfoErrorCode = 607;
        /**
         * 数据已失效
         */
        public final static int invalidErrorCode = 608;

        /**
         * Each message pairs with the code that shares its prefix, so netErrorString goes with
         * netErrorCode 601 and invalidErrorString with invalidErrorCode 608. Adding an error needs
         * both entries. The explicit public final static modifiers change nothing inside an
         * interface.
         */
        public final static String netErrorString = "网络错误";
        public final static String contextErrorString = "context为空错误";
        public final static String configErrorString = "升级配置错误";
        public final static String downloadParamErrorString = "url或者md5错误";
        public final static String downloadErrorString = "下载新包失败";
        public final static String md5IllegalErrorString = "md5校验失败";
        public final static String writeChannelInfoErrorString = "写入渠道信息失败";
        public final static String invalidErrorString = "数据已失效";
    }

    /*-----------行为动作 ---------------*/
    public static final int ACTION_NONE = 0;
    /**
     * The action codes run from 0 to 4 without gaps. ACTION_NONE is 0, like MODE_NONE, STATUS_NONE
     * and LEVEL_NONE, so an int field left at zero reads as "none".
     */
    public static final int ACTION_SHOW = 1;
    public static final int ACTION_DOWNLOAD = 2;
    public static final int ACTION_INSTALL = 3;
    public static final int ACTION_CANCEL = 4;

    /**
     * 升级提示的等级
     */
    public static final int LEVEL_NONE = 0;
    /**
     * The levels take the distinct values 0 to 3, so a level can be stored and compared as a plain
     * int.
     */
    public static final int LEVEL_NORMAL = 1;
    public static final int LEVEL_FORCE = 2;
    public static final int LEVEL_SILENT = 3;
}
