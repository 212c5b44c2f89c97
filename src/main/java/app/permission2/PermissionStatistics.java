/*
 * Builds permission and privacy statistics event names by joining prefix, dialog, operation and
 * suffix constants with a permission's short name, then sends them through the log client from
 * ClientFactory. When startType or from is 0, the launch scene applies, split into first or normal
 * launch by showPermissionGuide; any other value means runtime, which may append "#" plus an extra
 * value. showPermissionGuide starts false, so launch events use the normal-launch prefix until
 * loadShowPermissionGuide runs. sendEvent drops events with a null context, an empty name or a
 * blocked name.
 */
package app.permission2;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.ILog2345Client;
import app.stat2.ClientFactory;

import java.util.Arrays;
import java.util.List;

import app.permission.PermissionLogger;

public class PermissionStatistics {
    /**
     * ui 标记
     */
    public static final String CLICK_SUFFIX = "#click#";
    /**
     * These pieces are joined with no separators, so each carries its own '#'. For example,
     * RUNTIME_PREFIX + SETTING_DIALOG + SUFFIX_GO_SETTING + CLICK_SUFFIX + "access_fine_location"
     * gives "runtime#setting_dialog#go_setting#click#access_fine_location".
     */
    public static final String SUFFIX_WARNING_DIALOG = "#warning_dialog";
    public static final String WARNING_DIALOG = "warning_dialog";
    public static final String SETTING_DIALOG = "setting_dialog";
    public static final String SUFFIX_GO_SETTING = "#go_setting";
    public static final String SUFFIX_NOT_SETTING = "#not_setting";
    public static final String KNOWN = "#known";
    public static final String CLOSE = "#close";
    public static final String AGREE = "#agree";
    public static final String DISAGREE = "#disagree";

    public static final String PRIVACY_DIALOG = "privacy_dialog";
    public static final String PRIVACY_WARNING_DIALOG = "privacy_warning_dialog";
    public static final String PRIVACY = "#privacy";
    public static final String PROTOCOL = "#protocol";
    public static final String TEENAGER = "#teenager";
    public static final String PRIVACY_SUMMARY = "#privacySummary";

    /**
     * 功能场景前缀
     */
    public static final String FIRST_LAUNCH_PREFIX = "first_launch#";
    public static final String NORMAL_LAUNCH_PREFIX = "normal_launch#";
    public static final String RUNTIME_PREFIX = "runtime#";

    /**
     * 获取权限时机标记
     */
    public static final String CALL_AUTHOR = "call_author";
    public static final String AUTHOR_SUCCESS = "author_success";
    public static final String GO_SETTING_PREFIX = "go_setting#";

    public static final String REQUEST_PREFIX = "request#";
    public static final String GRANTED_PREFIX = "granted#";
    public static final String DENIED_PREFIX = "denied#";
    public static final String FOREVER_DENIED_PREFIX = "forever_denied#";

    /**
     * Used by the permission show events. sendDialogShow appends a plain "#show" instead, with no
     * trailing '#'.
     */
    public static final String SHOW_SUFFIX = "#show#";

    // 黑名单事件
    public static final String[] BLOCKED_EVENTS = new String[]{
            RUNTIME_PREFIX + DENIED_PREFIX + "access_coarse_location",
            RUNTIME_PREFIX + DENIED_PREFIX + "access_coarse_location" + SUFFIX_WARNING_DIALOG,
            RUNTIME_PREFIX + GO_SETTING_PREFIX + GRANTED_PREFIX + "access_fine_location",
            RUNTIME_PREFIX + DENIED_PREFIX + "access_fine_location",
            RUNTIME_PREFIX + DENIED_PREFIX + "access_fine_location" + SUFFIX_WARNING_DIALOG,
            RUNTIME_PREFIX + FOREVER_DENIED_PREFIX + "access_coarse_location",
            RUNTIME_PREFIX + FOREVER_DENIED_PREFIX + "access_fine_location",
            RUNTIME_PREFIX + GO_SETTING_PREFIX + DENIED_PREFIX + "access_coarse_location",
            RUNTIME_PREFIX + GO_SETTING_PREFIX + DENIED_PREFIX + "access_fine_location",
            RUNTIME_PREFIX + FOREVER_DENIED_PREFIX + "access_fine_location",
            RUNTIME_PREFIX + GO_SETTING_PREFIX + DENIED_PREFIX + "access_coarse_location",
            RUNTIME_PREFIX + GO_SETTING_PREFIX + DENIED_PREFIX + "access_fine_location",
            RUNTIME_PREFIX + GRANTED_PREFIX + "access_fine_location" + SUFFIX_WARNING_DIALOG,
            RUNTIME_PREFIX + REQUEST_PREFIX + "access_coarse_location",
            RUNTIME_PREFIX + REQUEST_PREFIX + "access_coarse_location" + SUFFIX_WARNING_DIALOG,
            RUNTIME_PREFIX + REQUEST_PREFIX + "access_fine_location",
            RUNTIME_PREFIX + REQUEST_PREFIX + "access_fine_location" + SUFFIX_WARNING_DIALOG,
            RUNTIME_PREFIX + SETTING_DIALOG + SUFFIX_GO_SETTING + CLICK_SUFFIX + "access_coarse_location",
            RUNTIME_PREFIX + SETTING_DIALOG + SUFFIX_GO_SETTING + CLICK_SUFFIX + "access_fine_location",
            RUNTIME_PREFIX + SETTING_DIALOG + SUFFIX_NOT_SETTING + CLICK_SUFFIX + "access_coarse_location",
            RUNTIME_PREFIX + SETTING_DIALOG + SUFFIX_NOT_SETTING + CLICK_SUFFIX + "access_fine_location",
            RUNTIME_PREFIX + SETTING_DIALOG + SHOW_SUFFIX + "access_coarse_location",
            RUNTIME_PREFIX + SETTING_DIALOG + SHOW_SUFFIX + "access_fine_location",
            RUNTIME_PREFIX + WARNING_DIALOG + KNOWN + CLICK_SUFFIX + "access_coarse_location",
            RUNTIME_PREFIX + WARNING_DIALOG + KNOWN + CLICK_SUFFIX + "access_fine_location",
            RUNTIME_PREFIX + WARNING_DIALOG + SHOW_SUFFIX + "access_coarse_location",
            RUNTIME_PREFIX + WARNING_DIALOG + SHOW_SUFFIX + "access_fine_location",
            RUNTIME_PREFIX + GO_SETTING_PREFIX + GRANTED_PREFIX + "access_coarse_location",
            RUNTIME_PREFIX + GRANTED_PREFIX + "access_coarse_location",
            RUNTIME_PREFIX + GRANTED_PREFIX + "access_coarse_location" + SUFFIX_WARNING_DIALOG,
            RUNTIME_PREFIX + GRANTED_PREFIX + "access_fine_location"
    };
    /**
     * True selects the first-launch prefix for every launch-scene event built below.
     */
    public static boolean showPermissionGuide;

    public static void loadShowPermissionGuide() {
        // A missing stored value counts as true, so an install with nothing saved under this key
        // reports first-launch events.
        showPermissionGuide = PermissionSpUtils.getBoolean(SpKeys.SHOW_PERMISSION_GUIDE, true);
    }

    public static void sendEvent(Context context, String event) {
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        }
        // 获取blocked events，如果有的话return不发送
        List<String> blockEventList = Arrays.asList(BLOCKED_EVENTS);
        // Only the lowercased form is compared, and every blocked entry is lowercase. So
        // "RUNTIME#REQUEST#ACCESS_FINE_LOCATION" is dropped just as its lowercase spelling is.
        if (blockEventList.contains(event.toLowerCase())) {
            return;
        }
        ILog2345Client client = ClientFactory.getClient(context);
        // With no client for this context, the event is dropped and the debug log below is
        // skipped.
        if (client == null) {
            return;
        }
        client.onEvent(event);
        PermissionLogger.debug(event);
    }

    public static void sendAuthorSuccess(Context context) {
        // With showPermissionGuide true this sends "first_launch#author_success", otherwise
        // "normal_launch#author_success"; there is no runtime variant.
        sendEvent(context, showPermissionGuide ? FIRST_LAUNCH_PREFIX + AUTHOR_SUCCESS : NORMAL_LAUNCH_PREFIX + AUTHOR_SUCCESS);
    }

    public static void sendCallAuthor(Context context) {
        // Uses the same scene choice as sendAuthorSuccess, giving "first_launch#call_author" or
        // "normal_launch#call_author".
        sendEvent(context, showPermissionGuide ? FIRST_LAUNCH_PREFIX + CALL_AUTHOR : NORMAL_LAUNCH_PREFIX + CALL_AUTHOR);
    }

    public static void sendDeniedEvent(Context context, String suffix, String name, int startType, String involveValue) {
        // 自行包裹了 try catch
        name = extractSimpleName(name);
        String event;
        // startType 为 0 时按启动场景统计
        if (startType == 0) {
            if (showPermissionGuide) {
                event = FIRST_LAUNCH_PREFIX + DENIED_PREFIX + name + suffix;
            } else {
                event = NORMAL_LAUNCH_PREFIX + DENIED_PREFIX + name + suffix;
            }
        } else {
            // 运行中
            event =  RUNTIME_PREFIX + DENIED_PREFIX + name + suffix +
                    (TextUtils.isEmpty(involveValue) ? "" : "#" + involveValue);
        }
        // Example: suffix "#warning_dialog", name "android.permission.CAMERA", startType 1 and
        // involveValue "home" send "runtime#denied#CAMERA#warning_dialog#home". With startType 0
        // and the guide flag set, the event is "first_launch#denied#CAMERA#warning_dialog".
        sendEvent(context, event);
    }

    public static void sendClickEvent(Context context, String name, String dialog, String operation, int startType, String involveValue) {
        // 自行包裹了 try catch
        name = extractSimpleName(name);
        String event;
        if (startType == 0) {
            if (showPermissionGuide) {
                // Here the dialog and operation come before the name. For example,
                // "warning_dialog", "#known" and "CAMERA" give
                // "first_launch#warning_dialog#known#click#CAMERA".
                event = FIRST_LAUNCH_PREFIX + dialog + operation + CLICK_SUFFIX + name;
            } else {
                event = NORMAL_LAUNCH_PREFIX + dialog + operation + CLICK_SUFFIX + name;
            }
        } else {
            event = RUNTIME_PREFIX + dialog + operation + CLICK_SUFFIX + name +
                    (TextUtils.isEmpty(involveValue) ? "" : "#" + involveValue);
        }
        sendEvent(context, event);
    }

    public static void sendShowEvent(Context context, String name, String dialog, int startType, String involveValue) {
        // 自行包裹了 try catch
        name = extractSimpleName(name);
        String event;
        if (startType == 0) {
            if (showPermissionGuide) {
                // Example: dialog "setting_dialog" and name "CAMERA" at launch, with the guide
                // flag set, give "first_launch#setting_dialog#show#CAMERA".
                event = FIRST_LAUNCH_PREFIX + dialog + SHOW_SUFFIX + name;
            } else {
                event = NORMAL_LAUNCH_PREFIX + dialog + SHOW_SUFFIX + name;
            }
        } else {
            event = RUNTIME_PREFIX + dialog + SHOW_SUFFIX + name +
                    (TextUtils.isEmpty(involveValue) ? "" : "#" + involveValue);
        }
        sendEvent(context, event);
    }

    public static void sendForeverDeniedEvent(Context context, String suffix, String name, int startType, String involveValue) {
        // 自行包裹了 try catch
        name = extractSimpleName(name);
        String event;
        if (startType == 0) {
            if (showPermissionGuide) {
                // Same layout as the denied event with the forever_denied# marker, such as
                // "normal_launch#forever_denied#CAMERA" plus the suffix when the guide flag is
                // off.
                event = FIRST_LAUNCH_PREFIX + FOREVER_DENIED_PREFIX + name + suffix;
            } else {
                event = NORMAL_LAUNCH_PREFIX + FOREVER_DENIED_PREFIX + name + suffix;
            }
        } else {
            event = RUNTIME_PREFIX + FOREVER_DENIED_PREFIX + name + suffix +
                    (TextUtils.isEmpty(involveValue) ? "" : "#" + involveValue);
        }
        sendEvent(context, event);
    }

    public static void sendGrantedEvent(Context context, String suffix, String name, int startType, String involveValue) {
        // 自行包裹了 try catch
        name = extractSimpleName(name);
        String event;
        if (startType == 0) {
            if (showPermissionGuide) {
                event = FIRST_LAUNCH_PREFIX + GRANTED_PREFIX + name + suffix;
            } else {
                event = NORMAL_LAUNCH_PREFIX + GRANTED_PREFIX + name + suffix;
            }
        } else {
            // Granted events follow the denied layout, such as "runtime#granted#CAMERA" followed
            // by the suffix and an optional "#" plus involveValue.
            event = RUNTIME_PREFIX + GRANTED_PREFIX + name + suffix +
                    (TextUtils.isEmpty(involveValue) ? "" : "#" + involveValue);
        }
        sendEvent(context, event);
    }

    public static void sendRequestEvent(Context context, String suffix, String name, int startType, String involveValue) {
        // 自行包裹了 try catch
        name = extractSimpleName(name);
        String event;
        if (startType == 0) {
            if (showPermissionGuide) {
                event = FIRST_LAUNCH_PREFIX + REQUEST_PREFIX + name + suffix;
            } else {
                event = NORMAL_LAUNCH_PREFIX + REQUEST_PREFIX + name + suffix;
            }
        } else {
            // 运行中
            event =  RUNTIME_PREFIX + REQUEST_PREFIX + name + suffix +
                    (TextUtils.isEmpty(involveValue) ? "" : "#" + involveValue);
        }
        // Example: a runtime request for "android.permission.ACCESS_FINE_LOCATION" with an empty
        // suffix and no involve value builds "runtime#request#ACCESS_FINE_LOCATION". That
        // lowercases to a blocked entry, so it is not sent.
        sendEvent(context, event);
    }

    public static void sendPrivacyAgree(Context context) {
        // Sends "privacy_dialog#agree", with no scene prefix and no permission name.
        sendEvent(context, PRIVACY_DIALOG + AGREE);
    }

    public static void sendDialogClick(Context context, String dialog, String operation) {
        // Uses "#click" without the trailing '#' of CLICK_SUFFIX, so PRIVACY_DIALOG and PRIVACY
        // give "privacy_dialog#privacy#click".
        sendEvent(context, dialog + operation + "#click");
    }

    public static void sendDialogShow(Context context, String dialog) {
        // For example, PRIVACY_WARNING_DIALOG gives "privacy_warning_dialog#show".
        sendEvent(context, dialog + "#show");
    }

    /**
     * 前往设置中授予前授权失败
     * @param context 上下文
     */
    public static void sendGoSettingDenied(Context context, String name, int from, String dialogGoSetting) {
        // 自行包裹了 try catch
        name = extractSimpleName(name);
        String event;
        // from takes the role of startType, with 0 meaning launch. Only the runtime form carries
        // dialogGoSetting, so "CAMERA" and "setting_dialog" give
        // "runtime#go_setting#denied#CAMERA#setting_dialog".
        if (from == 0) {
            if (showPermissionGuide) {
                event = FIRST_LAUNCH_PREFIX + GO_SETTING_PREFIX + DENIED_PREFIX + name;
            } else {
                event = NORMAL_LAUNCH_PREFIX + GO_SETTING_PREFIX + DENIED_PREFIX + name;
            }
        } else {
            event = RUNTIME_PREFIX + GO_SETTING_PREFIX + DENIED_PREFIX + name +
                    (TextUtils.isEmpty(dialogGoSetting) ? "" : "#" + dialogGoSetting);
        }
        sendEvent(context, event);
    }

    /**
     * 前往设置中授予前授权成功
     * @param context 上下文
     */
    public static void sendGoSettingGranted(Context context, String name, int from, String dialogGoSetting) {
        // 自行包裹了 try catch
        name = extractSimpleName(name);
        String event;
        // Mirror of sendGoSettingDenied with granted#, such as
        // "first_launch#go_setting#granted#CAMERA" at launch with the guide flag set.
        if (from == 0) {
            if (showPermissionGuide) {
                event = FIRST_LAUNCH_PREFIX + GO_SETTING_PREFIX + GRANTED_PREFIX + name;
            } else {
                event = NORMAL_LAUNCH_PREFIX + GO_SETTING_PREFIX + GRANTED_PREFIX + name;
            }
        } else {
            event = RUNTIME_PREFIX + GO_SETTING_PREFIX + GRANTED_PREFIX + name +
                    (TextUtils.isEmpty(dialogGoSetting) ? "" : "#" + dialogGoSetting);
        }
        sendEvent(context, event);
    }

    public static String extractSimpleName(String name) {
        // Empty input returns null, not an empty string.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String simpleName = null;
        try {
            String[] split = name.split("\\.");
            if (null != split && split.length > 0) {
                // Keeps the text after the last dot, and a name with no dots comes back whole.
                // "a.b." yields "b" because split drops trailing empty strings, and a name made
                // only of dots gives an empty array and so null.
                simpleName = split[split.length - 1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simpleName;
    }
}
