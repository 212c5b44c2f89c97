package app.permission2;

/**
 * 请求码类
 */
public class PermissionRequestCodes {

    /** 授权 */
    public static final int REQUEST_CODE_PERMISSION = 20000;
    /** 设置页面 */
    public static final int REQUEST_CODE_SETTINGS = 20002;
}
