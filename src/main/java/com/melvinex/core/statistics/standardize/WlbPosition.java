/*
 * Fixed string names for positions within pages, such as floors, buttons, tabs and ad slots,
 * declared as implicitly public static final interface constants. The interface is deprecated as a
 * whole, and a few members are marked again. Many names share a value with WlbPageName, for
 * example TAB, HOME_PAGE and VOICE_BROADCAST. Others with the same constant name differ, such as
 * FLOAT_WINDOW and SETTING, so a constant's value must be checked rather than inferred from its
 * name.
 */
package com.melvinex.core.statistics.standardize;

/**
 * 打点位置命名
 */
@Deprecated
public interface WlbPosition {

    /**
     * Deprecated members stay in place, so existing references to them still compile.
     */
    @Deprecated
    String QX = "qx";
    @Deprecated
    String QD = "qd";
    String ASSISTANT = "assistant";
    @Deprecated
    String NR = "nr";
    @Deprecated
    String GD = "gd";
    /**
     * LUNAR_RIGHT, UNDER_LUNAR, NONGLI and LUNAR hold four different strings, and the name alone
     * does not show which one a caller needs.
     */
    String LUNAR_RIGHT = "rightNongLi";
    @Deprecated
    String RIGHT = "right";
    // rightFloat
    @Deprecated
    String RIGHT_FLOAT = "rightFloat";
    String LEFT = "left";
    @Deprecated
    String LEFT_FLOAT = "leftFloat";
    //日历页下方楼层
    String UNDER_CALENDAR = "underCalendar";
    //梦解析
    String UNDER_DREAM_MEAN = "underDreamMean";
    //点灯
    String UNDER_PRAY_LIGHT = "underDianDeng";
    //老黄历
    String UNDER_LUNAR = "underNongLi";
    //算命
    String UNDER_FORTUNE_TELL = "underDailyCs";
    //空气质量
    String UNDER_AIR_QUALITY = "underAirQuality";
    //悬浮窗口
    String UNDER_FLOAT_WINDOW = "underFloatWindow";
    String PHYSICAL_RETURN = "physicalReturn";
    String HOT_TOOLS = "hotTools";
    //用户指南页面
    String USE_TUTORIAL = "useTutorial";
    //开启语音引导的按钮
    String OPEN_VOICE_GUIDANCE = "openVoiceGuidance";
    //点灯
    String DIAN_DENG = "dianDeng";
    String TOAST = "toast";
    String ADD_CITY = "tjcs";

    //开启按钮打点
    String BUTTON_TO_OPEN = "buttonToOpen";
    //关闭按钮打点
    String BUTTON_TO_CLOSE = "buttonToClose";
    /**
     * CLOSE_BUTTON, BUTTON_TO_CLOSE, CLOSE and EXIT_BUTTON are four separate values.
     */
    String CLOSE_BUTTON = "closeButton";
    //每日宜忌页面
    String YI_JI = "yiJi";

    String FIRST_SCREEN = "firstScreen";

    String SECOND_SCREEN = "secondScreen";

    /**
     * Values may begin with a digit, here and in the day-count constants below; they are plain
     * strings, not identifiers.
     */
    String FORTY_EIGHT_AIR_QUALITY = "48hAirQuality";
    //切换背景
    String SWITCH_BACKGROUND = "switchBackground";

    String SET_BUTTON = "setButton";
    String NOTICE_BOARD = "noticeBoard";
    // 自动播报
    String AUTO_BROADCAST = "autobroadcast";
    // tab切换时播报
    String TAB_BROADCAST = "tabBroadcast";
    // 引导弹层
    String GUIDE_WINDOW = "guideWindow";
    /**
     * Same constant name as WlbPageName.FLOAT_WINDOW but a different value: floatingWindow here,
     * floatWindow there.
     */
    String FLOAT_WINDOW = "floatingWindow";
    String WEATHER_MAP = "weatherMap";
    String WEATHER_BACKGROUND = "weatherBackground";
    /**
     * Same value as WlbPageName.AIR_QUALITY, so the two constants are equal as strings.
     */
    String AIR_QUALITY = "airQuality";
    @Deprecated
    String DATE = "rq";
    String SHOW_MORE = "showMore";
    String BACK_WEATHER = "backWeather";
    //天气预警详情页面
    String WARNING_DETAIL = "warningDetail";
    // 天气图icon
    String WEATHER_ICON = "weatherIcon";
    String UNDER_WEATHER_INDEX = "underWeatherIndex";
    String UNDER_HEADER_AIR_QUALITY = "underKqzl";
    /**
     * Shares shzs with WlbPageName.LIFE_INDEX, but differs from LIVING_INDEX below, which is
     * lifeIndex.
     */
    String BELOW_LIVING_INDEX = "shzs";
    // 40日
    String BELOW_FORTY_WEATHER = "under40dayWeather";
    String BELOW_HISTORY_WEATHER = "underHistoryWeather";
    // 今明天气
    String BELOW_TODAY_TOMORROW = "jmtq";
    // 15日
    String BELOW_15_DAYS = "15dtq";
    // 24时
    String BELOW_24_HOURS = "24htq";
    String BELOW_WEATHER_VIDEO = "underWeatherVideo";
    // 空白区
    String BLANK_AREA = "blankarea";
    String OFF_SOUND = "offSound";
    // 底部楼层
    String BOTTOM = "bottom";
    String UNDER_HOT_TOOLS = "underHotTools";
    // 气泡
    String BUBBLE = "bubble";
    String NO_BUBBLE = "noBubble";
    String NONGLI = "nongLi";
    String LEFT_SIDE = "leftSide";
    String LUNAR = "nl";
    // 刷新
    String REFRESH = "refresh";
    String OPEN = "open";
    String USE = "use";
    // 退出
    String QUIT = "quit";
    String TODAY = "today";
    String CHOOSE = "choose";
    String CONFIRM = "confirm";
    String ACTION = "action";
    String SETTING = "setting";
    // 取消
    String CANCEL = "cancel";
    String MORE = "more";
    String AREA = "area";
    // 继续
    String CONTINUE_BUTTON = "continueButton";
    // 分享
    String SHARE = "share";
    String AREA1 = "area1";
    String AREA2 = "area2";
    /**
     * In these day-count positions, FORTY_DAYS_WEATHER is 40dayWeather while BELOW_FORTY_WEATHER
     * is under40dayWeather.
     */
    String THREE_DAY_WEATHER = "3dayWeather";
    String FIFTEEN_DAYS_WEATHER = "15dayWeather";
    String FORTY_DAYS_WEATHER = "40dayWeather";
    String EXIT_BUTTON = "exitButton";
    String CLOSE = "close";

    /**
     * All lowercase, like BLANK_AREA, AUTO_BROADCAST and GET_COINS_BUTTON; case is part of the
     * value, so changing it gives a different string.
     */
    String WINDOW_BUTTON = "windowbutton";
    String TOMORROW_WEATHER = "tomorrowWeather";
    /**
     * Three 24-hour names hold three different strings: 24hWeather here, 24htq for BELOW_24_HOURS
     * and 24xstq for TWENTYFOUR_HOURS_WEATHER.
     */
    String TWENTY_FOUR_WEATHER = "24hWeather";
    String TIME = "time";
    // 生活指数
    String LIVING_INDEX = "lifeIndex";
    /**
     * EXPRESS_AD and the EXPRESS_AD_UNDER_ constants share the xxlAd prefix in their values, each
     * followed by its slot name.
     */
    String EXPRESS_AD = "xxlAd";
    String WEATHER_SOUNDS = "weatherSounds";
    String TOOLS = "tools";
    String SURROUNDING = "surrounding";
    String SEVEN_DAY_WEATHER = "7dayWeather";
    String EXPRESS_AD_UNDER_LIVING_INDEX = "xxlAdUnderLifeIndex";
    String EXPRESS_AD_UNDER_FORTY_DAYS_WEATHER = "xxlAdUnder40Day";
    String EXPRESS_AD_UNDER_TWENTY_FOUR_WEATHER = "xxlAdUnder24h";
    String EXPRESS_AD_UNDER_FIFTEEN_DAYS_WEATHER = "xxlAdUnder15Day";
    // 添加桌面小组件
    String ADD_WIDGET_BUTTON = "addWidgetButton";
    // 壁纸
    String WALLPAPER = "wallpaper";
    String SET_BACKGROUND = "setBackground";
    String ENTER = "enter";
    String ALARM_ACTIVATION = "alarmActivation";
    String SET_WIDGET_BUTTON = "setWidgetButton";
    // 权限
    String PERMISSION = "permission";
    String EXPRESS_AD_UNDER_WEATHER_MAP = "xxlAdUnderWeatherMap";
    String EXPRESS_AD_UNDER_AIR_QUALITY = "xxlAdUnderAirQuality";
    String EXPRESS_AD_UNDER_FLOAT_WINDOW = "xxlAdUnderFloatWindow";
    String BTL_ICON = "btlIcon";
    String DOWNLOAD = "download";
    String SPLASH_EYE_AD = "kpdjxsc";
    String TRANSPARENCY = "transparency";
    // 不再提醒
    String NO_REMINDERS = "noReminders";

    // 去开启-定位
    String LOCATION_PERMISSION_DISABLE = "dwqxwkq";
    String CHECK_DAILY_WEATHER_DETAIL = "ckmrxq";
    String BTL_TEXT_LINK_PICT = "btlTextLinkPict";

    /**
     * From here to the end, the constants are sorted by name. Several repeat WlbPageName values
     * exactly, including ALARM_CLOCK, HOME_PAGE, IP_SETTING_PAGE, SMART_VIDEO, TAB,
     * VOICE_BROADCAST and WEATHER_WARNING.
     */
    String ALARM_CLOCK = "alarmClock";
    String BATTERY_GUIDANCE = "batteryGuidance";
    String CHOOSE_IP = "chooseIp";
    String DAILY_INDEX_PAGE = "dailyIndexPage";
    String DESKTOP_ONLY_GUIDANCE = "desktopOnlyGuidance";
    String END = "end";
    /**
     * The value is dailyCs, while UNDER_FORTUNE_TELL above is underDailyCs.
     */
    String FORTUNE_TELL = "dailyCs";
    String GET_COINS_BUTTON = "getcoinsbutton";
    String HOME_PAGE = "homePage";
    String HOUR_WEATHER = "hourWeather";
    String IP_SETTING_PAGE = "ipSettingpage";
    String MINUTE_RAIN = "minuteRain";
    String NEWS = "news";
    String NEW_GUEST_GUIDE = "newGuestGuide";
    String NEW_USER_GUIDE = "newUserGuide";
    String OPERATION_TOPIC_PAGE = "operationTopicPage";
    String PUSH = "push";
    String REAL_TIME_WEATHER = "realTimeWeather";
    String REWARDED_VIDEO = "rewardedVideo";
    String SETTING_IP_TOPIC = "settingIpTopic";
    String SMART_VIDEO = "smartVideo";
    String START_RING = "startRing";
    String SWITCH_WIDGET_STYLE = "switchWidgetStyle";
    String TAB = "tab";
    String TODAY_WEATHER = "todayWeather";
    String TWENTYFOUR_HOURS_WEATHER = "24xstq";
    String UNDER_WEATHER_MAP = "underWeatherMap";
    String USE_NOW_BUTTON = "useNowButton";
    String VOICE_BROADCAST = "voiceBroadcast";
    String WEATHER = "weather";
    String WEATHER_TALK_TAB = "weatherTalkTab";
    String WEATHER_WARNING = "weatherWarning";

}
