/*
 * String keys and values shared by the push statistics code, grouped by role: SettingKeys and
 * DataBoxKeys supply page and position values, ReportKeys supply event types, ClickAction supplies
 * event ids, and ParamKeys name entries in an extra map. PushStatEvents combines the first four
 * into event strings, and StatisticUtils uses ParamKeys to edit the map passed to
 * reportCustomEvent.
 */
package app.push.stat;

public class StatKeys {

    //设置模块类型
    public static class SettingKeys {
        /**
         * 应用SDK类型
         */
        public static final String SDK_TAG = "tssdk";
        /**
         * 无线网络类型
         */
        public static final String WIRELESS_DATA_SETTING = "wirelessDataSetting";

        /**
         * 定位设置类型
         */
        public static final String LOCATION_SETTING = "locationSetting";
    }

    public static class DataBoxKeys {

        public static final String DATA_BOX_SWITCH = "tzlzs";

        public static final String DATA_BOX_SETTING_SWITCH = "tstzjszt";

    }

    public static class ParamKeys {

        public static final String TITLE = "title";
        public static final String MSG_ID = "msgid";
        public static final String CHANNEL = "channel";
        public static final String CHANNEL_USER_ID = "channeluserid";
        /**
         * Its value differs from AB_PARAMETER's; reportCustomEvent reads the entry under this key,
         * removes it from the map and passes it separately to StatEventBuilder.build.
         */
        public static final String AB_PERCEPTER = "abperemeter";
        public static final String AB_PARAMETER = "abparameter";
        public static final String AB_EXPERIMENT_ID = "abexperimentid";
        public static final String AB_GROUP_ID = "abgroupid";
        public static final String MSG_TYPE = "msgtype";
        /**
         * reportCustomEvent writes the event type under this key, overwriting any value the caller
         * put there.
         */
        public static final String REPORT_TYPE = "reporttype";
        public static final String TYPE = "type";
        public static final String RECOMMEND = "recommend";
        public static final String AB_TEST = "abtest";
        public static final String SDK_DATA_BOX = "sdkdatabox";
        public static final String RELATION_ID = "relationid";
        public static final String GROUP_ID = "groupid";
        public static final String CONTENT_KEY = "contentkey";
        public static final String CID = "cid";
        public static final String REG_ID = "regid";
        public static final String TIME = "time";
        public static final String UID = "uid";
    }

    /**
     * These values become the type field of the status events built in PushStatEvents.
     */
    public static class ReportKeys {
        public static final String TS = "ts";
        public static final String REPORT_REG_ID = "report_regid";
        public static final String REPORT_CID = "report_cid";
        /**
         * wifi状态设置
         */
        public static final String WLAN_PERMISSIONS = "WLANPermissions";
        /**
         * 流量状态设置
         */
        public static final String CELLULAR_DATA_PERMISSIONS = "cellularDataPermissions";


        /**
         * 定位权限状态设置
         */
        public static final String LOCATION_PERMISSIONS = "locationPermissions";
    }

    public static class ClickAction {

        /**
         * 点击
         */
        public static final String CLICKED = "clicked";

        public static final String SHOW = "show";

        /**
         * OPEN and CLOSE are the event ids of the WLAN, cellular and location events, while
         * OPENING and CLOSED are used by the notification events.
         */
        public static final String OPEN = "open";

        public static final String CLOSE = "close";

        /**
         * 开启
         */
        public static final String OPENING = "opening";

        /**
         * 关闭
         */
        public static final String CLOSED = "closed";

    }
}
