/*
 * Holds the fixed strings that make up upgrade analytics reports: the project name and key for the
 * log client builder, the stage names and stage values that StatisticsUtil.sendExpEvent sends as
 * page name and position, the parameter keys, and the values stored under them. StaticsEngine
 * picks values from these nested holders, and StatisticsUtil.sendExpEvent adds the app version and
 * experiment keys to every map it sends.
 */
package com.jaltetor.upgradecore.statistics;

public class StatisticsConstants {
    /**
     * Passed with APP_KEY to the StatisticBootstrap builder in StatisticsUtil on each send.
     */
    public static final String PROJECT_NAME = "upgrade_sdk";
    public static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Values of ParamKey.NET_TYPE; StaticsEngine chooses WIFI when NetStateUtils reports Wi-Fi and
     * MOBILE_G otherwise.
     */
    public static class NetType {
        public static final String WIFI = "WiFi";
        public static final String MOBILE_G = "G";
    }

    /**
     * Values of ParamKey.RESULT; START is sent only by the request-start and download-start
     * reports.
     */
    public static class ResultState {
        public static final String START = "start";
        public static final String SUCCESS = "success";
        public static final String FAILURE = "failure";
    }

    /**
     * Values of ParamKey.INFO: NEED and NO_NEED describe the check outcome, FULL and PATCH the
     * kind of package downloaded.
     */
    public static class UpdateInfo {
        public static final String NEED = "need";
        public static final String NO_NEED = "noneed";
        public static final String FULL = "full";
        public static final String PATCH = "patch";
        public static final String NOT_EXIST = "notexist";
        public static final String MD5_NULL = "md5null";
        public static final String READ_CHANNEL_FAIL = "readchannelfail";
    }

    /**
     * Text values for failure causes; StaticsEngine puts any non-empty reason it receives under
     * ParamKey.REASON.
     */
    public static class FailReason {
        public static final String INTERNET_UNAVAILABLE = "internetunavailable";
        public static final String REQUEST_FAILED = "requestfailed";
        public static final String PARSING_FAILED = "parsingfailed";
        public static final String LESS_TIME_INTERVAL = "lesstimeinterval";
        public static final String CLICK_CANCEL = "clickcancel";
        public static final String FILE_EMPTY = "fileempty";
        public static final String BLACKLIST = "blacklist";
        public static final String IGNORE_VERSION = "ignoreversion";
        public static final String CLOUD_IGNORE_VERSION = "cloudignoreversion";
        public static final String CHECK_MD5 = "checkmd5";
        public static final String WITHIN_24_HOURS = "within24hours";
    }

    /**
     * Used by sendExpEvent as the event name of every experiment event, so these reports share one
     * event name.
     */
    public static class PageName {
        public static final String APP_UPGRADE = "appupgrade";
    }

    /**
     * Sent as the page name of an experiment event, marking which stage of the upgrade flow it
     * reports.
     */
    public static class EventName {

        public static final String INIT_APK = "initapk";

        public static final String REQUEST = "request";
        public static final String PACKAGE_READY = "packageready";
        public static final String PACKAGE_NOT_READY = "packagenotready";
        public static final String IGNORED = "ignored";
        public static final String DOWNLOAD = "download";
        public static final String CHECK_FILE="checkfile";
        public static final String MERGE = "merge";
        public static final String SHOW = "show";
        public static final String CLICK = "click";
        public static final String CANCEL = "cancel";
        public static final String IGNORE = "ignore";
        public static final String WARNING_CLICK = "warningclick";
        public static final String WARNING_CANCEL = "warningcancel";
        public static final String INSTALL = "install";
    }

    /**
     * Sent as the position of an experiment event: INITIATIVE or PASSIVE for manual or automatic
     * checks, DOWNLOAD or DOWNLOAD_FAIL for whether the package was ready at the dialog, FORCE for
     * forced upgrades.
     */
    public static class EventValue {
        public static final String PASSIVE = "passive";
        public static final String INITIATIVE = "initiative";

        public static final String DOWNLOAD = "download";
        public static final String DOWNLOAD_FAIL = "downloadfail";

        public static final String FORCE = "force";
        public static final String LAST = "last";

        public static final String FROM_FULL = "fromfull";
        public static final String FROM_DIFF = "fromdiff";
        public static final String FROM_UNKNOWN = "fromunknow";
    }

    /**
     * Keys of the map passed to sendExpEvent; APP_VERSION_CODE, APP_VERSION_NAME and EXP_ID are
     * filled by sendExpEvent itself, the target version keys from the update response.
     */
    public static class ParamKey {
        public static final String APP_VERSION_CODE = "APPVersionCode";
        public static final String APP_VERSION_NAME = "APPVersionName";
        public static final String TAR_VERSION_NAME = "tarVersionName";
        public static final String TAR_VERSION_CODE = "tarVersionCode";
        public static final String EXP_ID = "expID";

        public static final String NET_TYPE = "netType";
        public static final String RESULT = "result";
        public static final String REASON = "reason";


        public static final String INFO = "info";

        public static final String DOWNLOAD_RETURN = "downloadreturn";

    }
}
