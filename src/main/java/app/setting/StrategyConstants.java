/*
 * Groups string keys for mode, stage and type settings; ONLINE_MODE and ONLINE_TYPE share the
 * value "online".
 */
package app.setting;

/**
 * 策略常量类
 */
public class StrategyConstants {

    public static final String ONLINE_MODE = "online";
    public static final String STAGE_ONE = "st1";
    public static final String STAGE_TWO = "st2";
    public static final String STAGE_THREE = "st3";

    public static final String ONLINE_TYPE = "online";
    public static final String CUSTOM_TAG = "#custom#";
    public static final String ONE_KEY = "one_key";

}
