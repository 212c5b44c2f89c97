/*
 * Fixed string names for pages, ad returns and popups, declared as interface constants and
 * therefore implicitly public static final. Values are exact, case-sensitive strings. Several
 * names come in pairs that differ only in case, such as homePage and homepage, and each spelling
 * is its own value. The whole interface is deprecated, and some members carry their own
 * deprecation mark as well.
 */
package com.melvinex.core.statistics.standardize;

/**
 * 页面命名
 *
 * @deprecated 禁止使用
 */
@Deprecated
public interface WlbPageName {


    /**
     * Not marked deprecated, unlike the group of short names below it.
     */
    String ALMANAC_PAGE = "huangLiPage";

    //插屏广告返回
    @Deprecated
    String WNLYCSGG = "wnlycsgg";
    @Deprecated
    String HLYCSGG = "hlycsgg";
    @Deprecated
    String HLYYCGG = "hlyycgg";
    @Deprecated
    String WNLYNLYCGG = "wnlynlycgg";

    //视频广告返回
    @Deprecated
    String WNLYTLGG = "wnlytlgg";
    @Deprecated
    String HLYTLGG1 = "hlytlgg1";
    @Deprecated
    String HLYTLGG2 = "hlytlgg2";

    //页面
    @Deprecated
    String WNL = "wnl";
    @Deprecated
    String HLY = "hly";
    @Deprecated
    String ALMANAC = "hl";
    @Deprecated
    String HLYFLZQ = "hlyflzq";
    @Deprecated
    String XXTZTC = "xxtztc";
    /**
     * SETTING, SETTING_PAGE and SETTINGS hold three distinct values, sz, settingsPage and
     * settings, so pick by value, not by name.
     */
    String SETTING = "sz";
    String TAB = "tab";

    String FLOAT_WINDOW = "floatWindow";

    String SECOND_FLOOR = "secondFloor";

    //搜索城市页
    String SEARCH_CITY_PAGE = "searchCityPage";

    //天气预警弹层
    String WEATHER_WARNING = "weatherWarning";

    // 工具栏
    String TOOLS_PAGE = "toolsPage";

    //小组件列表页
    String WIDGET_LIST_PAGE = "widgetListPage";

    // 添加城市
    String ADD_CITY_PAGE = "addCityPage";
    /**
     * ADD_CITY_PAGE and ADD_CITY_PAGE2 hold different strings, so they never compare equal.
     */
    String ADD_CITY_PAGE2 = "tjcsy";

    // 定位中
    String LOCATIONING = "locationing";

    //语音播报
    String VOICE_BROADCAST = "voiceBroadcast";

    //壁纸预览
    String WALLPAPER_PREVIEW = "wallpaperPreview";

    //天气首页
    String HOME_PAGE = "homePage";

    //天气小组件
    String WIDGET = "widget";

    //日历页
    String CALENDAR_PAGE = "calendarPage";

    String GUEST_HOME_PAGE = "guestHomePage";
    /**
     * The same word as HOME_PAGE in lower case; the two strings compare unequal.
     */
    String HOME_PAGE_ALL_LOW_CASE = "homepage";

    String UNLOGGED_PAGE = "wdly";
    String LOGGED_PAGE = "ydly";


    /**
     * 获取定位授权的
     */
    String LOCATION_GUIDE = "locationGuide";


    //问答(天气说)
    String WEATHER_TALK = "weatherTalk";

    //恋爱记录
    String LOVE_PAGE = "lovePage";

    //添加城市成功页
    String ADD_SUCCESS_PAGE = "addSuccessPage";

    //设置小组件页面
    String SET_WIDGET_PAGE = "setWidgetPage";

    // 选择IP
    String ASK_IP = "askIp";

    //IP切换列表/设置IP页
    String IP_SETTINGS = "ipSettings";

    /**
     * Note the mixed case in ipSettingpage. It differs from IP_SETTINGS and is identical to
     * WlbPosition.IP_SETTING_PAGE.
     */
    String IP_SETTING_PAGE = "ipSettingpage";


    //空气质量页面
    String AIR_QUALITY_PAGE = "airQualityPage";
    /**
     * This lowercase twin, and those for the 40-day and daily pages below, are separate values
     * from their camel-case forms.
     */
    String AIR_QUALITY_PAGE_LOWERCASE = "airqualitypage";

    //40日天气页面
    String FORTY_DAY_WEATHER_PAGE = "40DayWeatherPage";
    String FORTY_DAY_WEATHER_PAGE_LOWERCASE = "40dayweatherpage";

    //日常天气页面
    String DAILY_WEATHER_PAGE = "dailyWeatherPage";
    String DAILY_WEATHER_PAGE_LOWERCASE = "dailyweatherpage";

    //穿衣页面
    String DRESS_PAGE = "dressPage";

    //实时天气
    String NOW_PAGE = "nowPage";

    //短期降水
    String DAYTIME_SHORT_TERM_PRECIPITATION = "daytimeShortTermPrecipitation";
    String EVENING_SHORT_TERM_PRECIPITATION = "eveningShortTermPrecipitation";

    //设置页面
    String SETTING_PAGE = "settingsPage";

    //webView
    String WEB_VIEW = "webView";

    //自定义模板
    String THEME_PAGE = "themePage";

    String ALARM_CLOCK = "alarmClock";

    // 页面我的
    String MY_PAGE = "mypage";

    /**
     * Deprecated on its own, although it sits among current page names.
     */
    @Deprecated
    String WEATHER_PAGE = "weatherPage";

    // web跳转
    String WEB = "web";

    //温度的页面
    String TEMPERATURE = "temperature";

    String RAIN = "rain";

    //空气质量
    String AIR_QUALITY = "airQuality";

    //紫外线
    String ULTRAVIOLET = "ultraviolet";

    //生活指数
    String LIFE_INDEX = "shzs";

    String ABNORMAL_WEATHER = "abnormalWeather";

    String EVENING_WEATHER = "eveningWeather";
    String MORNING_WEATHER = "morningWeather";

    // 推送内容推荐
    String CONTENT_PUSH_PAGE = "contentPushPage";

    String SHARE_WINDOW = "shareWindow";

    String WALLPAPER_LIBRARY = "wallpaperLibrary";

    //轮播文案推荐
    String NOTICE_PAGE = "noticePage";

    String SETTINGS = "settings";


    //智能视频
    String SMART_VIDEO = "smartVideo";

    /**
     * SMART_VIDEO and SMART_VIDEO_PAGE differ; WlbPosition.SMART_VIDEO holds the same value as
     * SMART_VIDEO here.
     */
    String SMART_VIDEO_PAGE = "smartVideoPage";


}
