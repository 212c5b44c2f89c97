/*
 * Collects string names for statistics events: splash timing, timeout and no-callback events split
 * by hot or cold start and single or double splash, location results, a widget event, exception
 * captures, API request names and ad events. The values are plain constants; the two FORMAT
 * strings are templates with one %s slot, and the four PREFIX strings end in an underscore and
 * match the start of the splash names, e.g. HOT_SINGLE_SPLASH_PREFIX plus timeout gives
 * hot_single_splash_timeout.
 */
package app.stat;

/**
 * 数据统计事件名称存放
 */
public class StatEventNames {

    /**
     * Splash duration names; the hot single variant is declared at the end of the class, next to
     * the timeout names.
     */
    public static final String HOT_DOUBLE_SPLASH_SPEND_TIME = "hot_double_splash_spend_time";
    public static final String COLD_SINGLE_SPLASH_SPEND_TIME = "cold_single_splash_spend_time";
    public static final String COLD_DOUBLE_SPLASH_SPEND_TIME = "cold_double_splash_spend_time";

    public static final String HOT_SINGLE_SPLASH_NO_CALLBACK = "hot_single_splash_no_callback";
    public static final String HOT_DOUBLE_SPLASH_NO_CALLBACK = "hot_double_splash_no_callback";
    public static final String COLD_SINGLE_SPLASH_NO_CALLBACK = "cold_single_splash_no_callback";
    public static final String COLD_DOUBLE_SPLASH_NO_CALLBACK = "cold_double_splash_no_callback";

    /**
     * Location outcome names for the overall result, local fix, server fix and server address,
     * each with a success and a failed value.
     */
    public static final String LOCATE_RESULT_FAILED = "locate_result_failed";
    public static final String LOCATE_RESULT_SUCCESS = "locate_result_success";

    public static final String LOCATE_RESULT_LOCAL_FIX_SUCCESS = "locate_result_local_fix_success";
    public static final String LOCATE_RESULT_LOCAL_FIX_FAILED = "locate_result_local_fix_failed";
    public static final String LOCATE_RESULT_SERVER_FIX_SUCCESS = "locate_result_server_fix_success";
    public static final String LOCATE_RESULT_SERVER_FIX_FAILED = "locate_result_server_fix_failed";

    public static final String LOCATE_RESULT_SERVER_ADDRESS_SUCCESS = "locate_result_server_address_success";
    public static final String LOCATE_RESULT_SERVER_ADDRESS_FAILED = "locate_result_server_address_failed";

    public static final String CORE_APP_LOCATE_GAODE = "core_app_locate_gaode";

    public static final String WIDGET_ADD_CITY_SHOW = "widget_add_city_show";

    //灰度模式
    public static final String GRAY_MODE = "gray_mode";
    //fragment异常捕获
    public static final String FRAGMENT_EXCEPTION = "fragment_exception";
    //RXJAVA异常捕获
    public static final String RXJAVA_EXCEPTION = "rxJava_exception";
//   事务提交异常
    public static final String MIGRATION_CONTROLLER_EXCEPTION = "migrationController_exception";

    /**
     * 接口
     */
    // 请求总共
    public final static String REQ_TOTAL = "req_total";
    // 请求错误
    public final static String REQ_ERROR = "req_error";
    // 闪屏请求
    public final static String SPLASH = "splash";
    // 天气总接口
    public final static String API_WEATHER_MAIN = "api_weather_main";
    // 40日天气
    public final static String API_WEATHER_40DAY = "api_weather_40day";
    // 15日天气
    public final static String API_WEATHER_15DAY = "api_weather_15day";
    // 实时天气
    public final static String API_WEATHER_REALTIME = "api_weather_realtime";
    // 天气小组件
    public final static String API_WEATHER_WIDGET = "api_weather_widget";
    /**
     * Name for the daily detail weather API, alongside the other api_weather keys.
     */
    public final static String API_WEATHER_DAILY_DETAIL = "api_weather_daily_detail";

    /**
     * Ad event names for shown results, cold and warm splash, interstitial, self-rendered and
     * interstitial reward video ads.
     */
    public static final String AD_RESULT_SHOW = "ad_result_show";

    public static final String AD_SPLASH_COLD = "ad_splash_cold";
    public static final String AD_SPLASH_WARM = "ad_splash_warm";
    public static final String AD_INTERSTITIAL = "ad_interstitial";

    /**
     * With String.format, a value x gives ad_weather_express_type_(x); the parentheses stay in the
     * name literally.
     */
    public static final String AD_WEATHER_EXPRESS_TYPE_FORMAT = "ad_weather_express_type_(%s)";
    public static final String AD_WEATHER_INTERACTION_TYPE_FORMAT = "ad_weather_interaction_type_(%s)";
    public static final String AD_SDK_SELF_RENDER = "ad_sdk_self_render";
    public static final String AD_INTERSTITIAL_REWARD_VIDEO = "ad_interstitial_reward_video";

    /**
     * Each prefix plus a suffix such as spend_time, timeout or no_callback reproduces a constant
     * in this class, so names built from prefixes and the ready constants give identical strings.
     */
    public static final String HOT_SINGLE_SPLASH_PREFIX = "hot_single_splash_";
    public static final String HOT_DOUBLE_SPLASH_PREFIX = "hot_double_splash_";
    public static final String COLD_SINGLE_SPLASH_PREFIX = "cold_single_splash_";
    public static final String COLD_DOUBLE_SPLASH_PREFIX = "cold_double_splash_";

    //各个广告类型的时间上报 冷热启动，广告类型分组
    public static final String HOT_SINGLE_SPLASH_TIMEOUT = "hot_single_splash_timeout";
    public static final String HOT_DOUBLE_SPLASH_TIMEOUT = "hot_double_splash_timeout";
    public static final String COLD_SINGLE_SPLASH_TIMEOUT = "cold_single_splash_timeout";
    public static final String COLD_DOUBLE_SPLASH_TIMEOUT = "cold_double_splash_timeout";
    public static final String HOT_SINGLE_SPLASH_SPEND_TIME = "hot_single_splash_spend_time";

}
