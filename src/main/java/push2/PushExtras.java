/*
 * Defines string constants used as keys and names for push-message extras, with no logic.
 */
package push2;

/**
 * PushExtras 集中维护推送消息相关的字段名常量。
 */
public class PushExtras {

    public static final String EXTRA_NAME = "JMessageExtra";

    public static final String KEY_MESSAGE = "key_message";

    /**
     * This differs from KEY_JMSG_ID, so the two name separate entries.
     */
    public static final String KEY_MSG_ID = "msg_id";

    public static final String KEY_JMSG_ID = "_jmsgid_";

    /**
     * This holds the same value as KEY_ROM_TYPE, so both constants read and write one entry.
     */
    public static final String KEY_ROM_TYPE_LEGACY = "rom_type";

    public static final String KEY_MSG_ID_ACTION = "cn.jpush.android.MSG_ID";

    public static final String KEY_PUSH_ACTIVITY_BUNDLE = "m_push_activity_bundle";
    public static final String KEY_PUSH_ACTIVITY_MESSAGE = "m_push_activity_message";

    public static final String KEY_ROM_TYPE = "rom_type";

    public static final String KEY_N_TITLE = "n_title";

    public static final String KEY_M_CONTENT = "m_content";

    public static final String KEY_N_CONTENT = "n_content";

    public static final String KEY_N_EXTRAS = "n_extras";

}
