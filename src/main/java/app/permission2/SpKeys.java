/*
 * String keys for the permission module's stored preferences, plus a helper that derives a key for
 * each function. Values are used as given, so changing one stops data saved under the old key from
 * being found.
 */
package app.permission2;

public class SpKeys {

    /** 按功能名称生成的键 */
    public static String functionKey(String function) {
        // Example: "camera" gives "function_camera". A null function gives "function_null", so all
        // such calls share one key.
        return "function_" + function;
    }
    /** 标识首次显示弹窗 */
    public static final String IS_FIRST_SHOW = "is_first_show";
    /** 隐私协议弹窗 */
    public static final String SHOW_PRIVACY_AGREEMENT = "show_privacy_agreement_key";
    /** 权限引导页面 */
    public static final String SHOW_PERMISSION_GUIDE = "show_permission_guide_key";
    /** 权限结果立刻展示 */
    public static final String SHOW_RESULT_AFTER_REQUEST = "show_result_after_request_key";
    /** 请求权限的次数 */
    public static final String REQUEST_PERMISSION_COUNT = "request_permission_count_key";
    /** 权限申请弹窗首次展示 */
    public static final String PERMISSION_DIALOG_FIRST_SHOW = "permission_dialog_first_show_key";
    /** 从设置返回时权限申请弹窗首次展示 */
    public static final String PERMISSION_DIALOG_FROM_SETTING_FIRST_SHOW = "permission_dialog_from_setting_first_show_key";

    /** 是否需要重新加载数据 */
    public static final String NEED_RELOAD_DATA = "sp_need_reload_data";
    /** SDK 版本 */
    public static final String SDK_VERSION = "sp_sdk_version_key";
}
