/*
 * Event names and prebuilt event strings for push statistics. The strings are built once, when the
 * class loads, from StatKeys values, either with PropEvent.append or by filling a PropEvent and
 * calling toEventStr. StatisticUtils passes the location, WLAN, cellular and notification strings
 * to reportPropEvent, where NewPropEventParser splits them on '#' back into type, page, position
 * and event id.
 */
package app.push.stat;

import com.galdetix.push.common.statistic.PropEvent;

/**
 * The status events come in open and close pairs, and each reporting method in StatisticUtils
 * picks one string of a pair from a single boolean, so adding a status needs both strings here.
 */
public class PushStatEvents {

    /**
     * 消息到达事件
     */
    public static final String MESSAGE_RECEIVE_EVENT = "push_sdk_message_receive";

    /**
     * The arrive, open and dismiss names hold no '#', so if one were passed to reportPropEvent it
     * would fill only the type field and leave the event id unset.
     */
    public static final String NOTIFY_MESSAGE_ARRIVE_EVENT = "push_sdk_notify_message_arrive";


    public static final String NOTIFY_MESSAGE_OPEN_EVENT = "push_sdk_notify_message_open";

    public static final String NOTIFY_MESSAGE_DISMISS_EVENT = "push_sdk_notify_message_dismiss";


    /**
     * 推送显示
     */
    public static final String SDK_SHOW_EVENT = PropEvent.append(StatKeys.ReportKeys.TS,
            StatKeys.SettingKeys.SDK_TAG, StatKeys.DataBoxKeys.DATA_BOX_SWITCH, StatKeys.ClickAction.SHOW);

    /**
     * 推送点击
     */
    public static final String SDK_CLICKED_EVENT = PropEvent.append(StatKeys.ReportKeys.TS,
            StatKeys.SettingKeys.SDK_TAG, StatKeys.DataBoxKeys.DATA_BOX_SWITCH, StatKeys.ClickAction.CLICKED);


    /**
     * 通知栏开启事件
     */
    public static final String NOTIFY_OPENING_EVENT = new PropEvent().setType(StatKeys.ReportKeys.TS)
            .setPageName(StatKeys.SettingKeys.SDK_TAG)
            .setPosition(StatKeys.DataBoxKeys.DATA_BOX_SETTING_SWITCH)
            .setEventId(StatKeys.ClickAction.OPENING)
            .toEventStr();

    /**
     * 通知栏关闭事件
     */
    public static final String NOTIFY_CLOSED_EVENT = new PropEvent().setType(StatKeys.ReportKeys.TS)
            .setPageName(StatKeys.SettingKeys.SDK_TAG)
            .setPosition(StatKeys.DataBoxKeys.DATA_BOX_SETTING_SWITCH)
            .setEventId(StatKeys.ClickAction.CLOSED)
            .toEventStr();


    /**
     * wifi状态 开启事件
     */
    public static final String WLAN_OPEN_EVENT = new PropEvent().setType(StatKeys.ReportKeys.WLAN_PERMISSIONS)
            .setPageName(StatKeys.SettingKeys.WIRELESS_DATA_SETTING)
            .setEventId(StatKeys.ClickAction.OPEN)
            .toEventStr();

    /**
     * wifi状态 关闭事件
     */
    public static final String WLAN_CLOSE_EVENT = new PropEvent().setType(StatKeys.ReportKeys.WLAN_PERMISSIONS)
            .setPageName(StatKeys.SettingKeys.WIRELESS_DATA_SETTING)
            .setEventId(StatKeys.ClickAction.CLOSE)
            .toEventStr();


    /**
     * 流量状态 开启事件
     */
    public static final String CELLULAR_OPEN_EVENT = new PropEvent().setType(StatKeys.ReportKeys.CELLULAR_DATA_PERMISSIONS)
            .setPageName(StatKeys.SettingKeys.WIRELESS_DATA_SETTING)
            .setEventId(StatKeys.ClickAction.OPEN)
            .toEventStr();

    /**
     * 流量状态 关闭事件
     */
    public static final String CELLULAR_CLOSE_EVENT = new PropEvent().setType(StatKeys.ReportKeys.CELLULAR_DATA_PERMISSIONS)
            .setPageName(StatKeys.SettingKeys.WIRELESS_DATA_SETTING)
            .setEventId(StatKeys.ClickAction.CLOSE)
            .toEventStr();


    /**
     * 定位状态 开启事件
     */
    public static final String LOCATION_OPEN_EVENT = new PropEvent().setType(StatKeys.ReportKeys.LOCATION_PERMISSIONS)
            .setPageName(StatKeys.SettingKeys.LOCATION_SETTING)
            .setEventId(StatKeys.ClickAction.OPEN)
            .toEventStr();

    /**
     * 定位状态 关闭事件
     */
    public static final String LOCATION_CLOSE_EVENT = new PropEvent().setType(StatKeys.ReportKeys.LOCATION_PERMISSIONS)
            .setPageName(StatKeys.SettingKeys.LOCATION_SETTING)
            .setEventId(StatKeys.ClickAction.CLOSE)
            .toEventStr();


}
