/*
 * Shows the privacy-consent dialog and runs runtime permission requests through EPermission,
 * reporting each outcome to a PermissionCallback. Once PrivacyPrefs holds consent,
 * showPrivacyDialog skips the dialog. Otherwise it copies a PolicyInfo built from resources into a
 * main and a warning DialogConfig, and the agree callback stores consent, initialises SDKs and
 * reports granted. The request methods fill a ResourceConfig whose urls field holds permission
 * names and pass it to requestPermissions, which overlays an explanation for phone state first.
 * onPermissionResult removes that overlay and maps the result to the callback.
 */
package privacy;

import android.Manifest;
import android.app.Application;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.bootstrap.AppInitializer;
import app.bootstrap.AppRuntime;

import app.common.ActivityStateChecker;
import app.common.Logger;
import app.model.ResourceConfig;
import app.statistics.StatisticsEvent;
import app.statistics.StatisticsService;

import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.galdetix.epermission.EPermission;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.ixdatra.R;
import com.ixdatra.jsbridge.BridgeWebActivity;
import com.ixdatra.jsbridge.WebConfig;
import com.ixdatra.permission.CleanPmsPrivacyDialog;
import com.ixdatra.permission.CustomPermissionWarningDialog;
import com.ixdatra.permission.PermissionInfo;
import com.ixdatra.permission.PolicyInfo;

import java.util.ArrayList;
import java.util.List;

import permissiondialog.DialogAssets;
import permissiondialog.DialogConfig;

import callbacks.PermissionCallback;

public class PrivacyDialogHelper {

    /**
     * Plan types passed to requestPermissions and onPermissionResult. Only TYPE_PHONE_STATE
     * changes their behaviour, by showing and removing the overlay, and it is the only type
     * showPermissionAddView draws.
     */
    public static final int TYPE_STORAGE = 1;
    public static final int TYPE_CAMERA = 2;
    public static final int TYPE_PHONE_STATE = 3;


    /**
     * Preference key read by requestFirstStartPermissions. A missing key counts as true, and it is
     * set to false before the first phone-state request, so that request runs at most once for the
     * stored preferences.
     */
    public static final String FIRST_START_KEY = "p_first_start";

    /**
     * requestStoragePermission copies index 0 and index 1 into each request, so both entries must
     * exist.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * requestCameraPermission assigns this array itself to configUI.urls, so every camera request
     * refers to this shared public array.
     */
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    /**
     * requestPhoneStatePermission reads index 0 only.
     */
    public static final String[] PHONE_STATE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };


    /**
     * A null activity reports onPermissionsGranted(null). An exception thrown while building or showing the
     * dialog is only logged, and the callback is not called.
     */
    public static void showPrivacyDialogSafely(FragmentActivity activity, PermissionCallback callback) {
        // A null activity skips the dialog and treats the request as granted, so the caller's flow
        // goes on. A null callback is simply ignored here.
        if (activity == null) {
            if (callback != null) callback.onPermissionsGranted(null);
            return;
        }
        // If consent is already stored, a null callback reaches invokeGrantedCallback unchecked,
        // and the resulting exception also ends in this catch.
        try {
            showPrivacyDialog(activity, callback);
        } catch (Exception e) {
            Logger.error("showPolicyDialog:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void showPrivacyDialog(FragmentActivity activity, PermissionCallback callback) {
        // An invalid activity ends the call with no callback at all, so callers get neither
        // granted nor denied in that case.
        if (ActivityStateChecker.isActivityInvalid(activity)) {
            return;
        }
        // Once consent is stored, callers continue through onPermissionsGranted, the same path taken after the
        // user agrees.
        if (PrivacyPrefs.isPrivacyAgreed()) {
            invokeGrantedCallback(callback);
            return;
        }
        // PolicyInfo supplies every text of both dialogs, and its fields are copied under other
        // names below. For example, text becomes configUI.title and replaceHolder becomes message.
        PolicyInfo policyInfo = buildPolicyInfo();
        PrivacyConfig privacyConfig = new PrivacyConfig();
        // configUI describes the main consent dialog and is also given to CleanPmsPrivacyDialog
        // through setPrivacyConfig. The dialog is then stored back in configUI.dialog, so the two
        // refer to each other.
        DialogConfig configUI = new DialogConfig();
        configUI.heading = policyInfo.title;
        configUI.title = policyInfo.text;
        configUI.message = policyInfo.replaceHolder;
        configUI.positiveText = policyInfo.privacyPolicyText;
        configUI.negativeText = policyInfo.userAgreementText;
        configUI.link = policyInfo.supplementText;
        configUI.permission = policyInfo.teenagerText;
        configUI.group = policyInfo.privacySummaryText;
        CleanPmsPrivacyDialog cleanPmsPrivacyDialog = new CleanPmsPrivacyDialog();
        // The highlight text is a literal, not a string resource, so it does not change with
        // locale or with the policy_* strings.
        String highlightStr = "请您阅读并同意《隐私政策》、《用户协议》与《青少年个人信息保护协议》,我们也向您提供《隐私协议摘要》";
        cleanPmsPrivacyDialog.setHighlightText(highlightStr);
        cleanPmsPrivacyDialog.setPrivacyConfig(configUI);
        configUI.dialog = cleanPmsPrivacyDialog;
        configUI.cancelable = true;
        // When getResources() returns null, the agree and disagree texts and both margins keep
        // their DialogConfig defaults.
        Resources resources = activity.getResources();
        if (resources != null) {
            List<String> phoneStatePermissions = new ArrayList<>(3);
            configUI.disagreeText = resources.getString(R.string.policy_disagree);
            configUI.agreeText = resources.getString(R.string.policy_agree);
            // getDimension returns a float in pixels and the cast truncates it. For example,
            // 13.75px becomes 13.
            configUI.marginTop = (int) resources.getDimension(R.dimen.default_fivedp);
            configUI.marginBottom = (int) resources.getDimension(R.dimen.default_fivedp);
        }
        // warningUI goes into privacyWarningUIConfig. Unlike configUI, it uses retentionText as
        // its title and sets no link, permission, dialog or margin fields.
        DialogConfig warningUI = new DialogConfig();
        warningUI.heading = policyInfo.title;
        warningUI.title = policyInfo.retentionText;
        warningUI.message = policyInfo.replaceHolder;
        warningUI.positiveText = policyInfo.privacyPolicyText;
        warningUI.negativeText = policyInfo.userAgreementText;
        warningUI.group = policyInfo.privacySummaryText;
        privacyConfig.privacyUIConfig = configUI;
        privacyConfig.privacyWarningUIConfig = warningUI;
        // forceShow is true and userFromUpdateShow is false when EPermission decides whether to
        // show the dialog. Users who already agreed returned earlier through the isPrivacyAgreed
        // check.
        privacyConfig.userFromUpdateShow = false;
        privacyConfig.forceShow = true;
        cleanPmsPrivacyDialog.setConfig(privacyConfig);
        // The show event is sent before EPermission is called, so it is recorded even if the
        // library then shows no dialog.
        StatisticsService.sendEvent(new StatisticsEvent()
                .setPropEvent("show")
                .setType("agreement")
                .setPageName("start_page"));
        EPermission.checkAndShowPrivacyDialogIfNeed(activity, privacyConfig, new OnPrivacyCallback() {
            @Override
            public void onPrivacyAndProtocolAgreed() {
                // Consent is stored before SDK initialisation and the callback. A later
                // showPrivacyDialog call therefore goes straight to onPermissionsGranted, even if
                // a following step throws.
                PrivacyPrefs.setPrivacyAgreed(true);
                // The cast needs AppRuntime.getContext() to return the Application instance; any
                // other Context type throws ClassCastException here.
                AppInitializer.initSdks((Application) AppRuntime.getContext());
                // skipPermissionRequest only forwards to invokeGrantedCallback, so no runtime
                // permission is requested at this point.
                skipPermissionRequest(callback);
            }

            @Override
            public void onPrivacySummaryClick() {
                // Each click handler checks the activity again because it runs after the dialog
                // appeared, and the activity can have become invalid in between.
                if (ActivityStateChecker.isActivityInvalid(activity)) {
                    return;
                }
                showPrivacySummary();
            }

            @Override
            public void onDisagreeClick() {
                if (ActivityStateChecker.isActivityInvalid(activity)) {
                    return;
                }
                // Disagreeing closes the activity without calling the PermissionCallback, so the
                // caller receives neither granted nor denied.
                activity.finish();
                StatisticsService.sendEvent(new StatisticsEvent()
                        .setPropEvent("click")
                        .setType("agreement")
                        .setPageName("start_page")
                        .setColumn1("disagree"));
            }

            @Override
            public void onUserProtocolClick() {
                if (ActivityStateChecker.isActivityInvalid(activity)) {
                    return;
                }
                openUserAgreementPage();
            }

            @Override
            public void onPrivacyPolicyClick() {
                if (ActivityStateChecker.isActivityInvalid(activity)) {
                    return;
                }
                openPrivacyPolicyPage();
            }

            @Override
            public void onTeenagerProtocolClick() {
                if (ActivityStateChecker.isActivityInvalid(activity)) {
                    return;
                }
                openTeenagerPolicyPage();
            }

            @Override
            public void onAgreeClick() {
                // This handler only records the click. Storing consent and reporting granted
                // happen in onPrivacyAndProtocolAgreed.
                StatisticsService.sendEvent(new StatisticsEvent()
                        .setPropEvent("click")
                        .setType("agreement")
                        .setPageName("start_page")
                        .setColumn1("agree"));
            }

            // Errors reported by the library are ignored, and no callback is invoked for them.
            @Override
            public void onError() {
            }
        });
    }

    /**
     * Builds a one-element list for the storage permission, with retention and settings texts.
     * Each call reads the strings again through AppRuntime.getContext().
     */
    public static ArrayList<PermissionInfo> buildStoragePermissionInfos() {
        ArrayList<PermissionInfo> infos = new ArrayList<>();
        PermissionInfo info = new PermissionInfo();
        info.level = 1;
        info.name = "STORAGE";
        info.retentionTitle = AppRuntime.getContext().getString(R.string.permission_title);
        info.retentionSubTitle = AppRuntime.getContext().getString(R.string.permission_storage_retention_subtitle);
        info.retentionContent = AppRuntime.getContext().getString(R.string.permission_storage_retention_content);
        info.settingTitle = AppRuntime.getContext().getString(R.string.permission_title);
        info.settingSubTitle = AppRuntime.getContext().getString(R.string.permission_storage_setting_subtitle);
        info.settingContent = AppRuntime.getContext().getString(R.string.permission_storage_setting_content);
        info.appNameHolder = AppRuntime.getContext().getString(R.string.permission_appname_holder);
        infos.add(info);
        return infos;
    }

    public static PolicyInfo buildPolicyInfo() {
        PolicyInfo info = new PolicyInfo();
        info.title = AppRuntime.getContext().getString(R.string.policy_title);
        // Html.fromHtml parses the formatted content, and String.valueOf flattens it to plain
        // text, so any markup is dropped. The same literal fills both format arguments.
        info.text = String.valueOf(
                Html.fromHtml(AppRuntime.getContext().getString(R.string.policy_content_new, "豆花短剧", "豆花短剧"))
        );
        info.replaceHolder = AppRuntime.getContext().getString(R.string.policy_replace_holder);
        info.privacyPolicyText = AppRuntime.getContext().getString(R.string.policy_privacy_text);
        info.userAgreementText = AppRuntime.getContext().getString(R.string.policy_user_agreement_text);
        info.teenagerText = AppRuntime.getContext().getString(R.string.policy_youth_privacy_text);
        info.privacySummaryText = AppRuntime.getContext().getString(R.string.policy_summary_text);
        // Both links stay null. The click callbacks open the pages through the open*Page methods
        // instead.
        info.privacyPolicyLink = null;
        info.userAgreementLink = null;
        info.retentionText = AppRuntime.getContext().getString(R.string.policy_retention_text);
        info.appNameHolder = AppRuntime.getContext().getString(R.string.policy_appname_holder);
        return info;
    }

    /**
     * Replaces the app name placeholder in the content with the app name.
     */
    public static String replaceAppName(String content, String holder) {
        // Null or empty content is returned unchanged, so null stays null. An empty holder also
        // returns the content as is, since replaceAll with an empty pattern would insert the name
        // between every character: "ab" would become "NaNbN".
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(holder)) {
            return content;
        }
        // holder is read as a regular expression and the app name as a replacement string. For
        // example, a holder "a.b" also matches "axb", and a $ or \ in the name changes the output.
        return content.replaceAll(holder, AppRuntime.getContext().getString(R.string.app_name));
    }

    /**
     * Turns the EPermission result into exactly one callback call: denied when a denied entry
     * matches this request, granted otherwise. grantedResults and forever are never read, so a
     * null or empty deniedResults always gives granted. callback and configUI must be non-null;
     * requestPermissions ensures this before the request starts.
     */
    public static void onPermissionResult(int planType,
                                          FragmentActivity activity,
                                          ResourceConfig configUI, PermissionCallback callback,
                                          ResourceConfig[] grantedResults,
                                          ResourceConfig[] deniedResults,
                                          boolean forever) {
        // The phone-state overlay added by requestPermissions is removed first, whatever the
        // result.
        if (planType == TYPE_PHONE_STATE) {
            removePermissionAddView(activity);
        }
        if (deniedResults != null && deniedResults.length > 0) {
            for (ResourceConfig deniedResult : deniedResults) {
                // && binds tighter than ||. The urls arrays are compared by reference, not by
                // content. A match in deniedResults reports onPermissionsDenied(null, null) and stops the
                // loop.
                if (deniedResult.urls != null && configUI.urls == deniedResult.urls
                        || !TextUtils.isEmpty(deniedResult.url) && deniedResult.url.equals(configUI.url)) {
                    // Both lists are passed as null, so the callback cannot tell which permissions
                    // were denied.
                    callback.onPermissionsDenied(null, null);
                    return;
                }
            }
        }
        // Reached when no denied entry matches, for example when every denied entry has a
        // different urls array and a url that is empty or unequal to configUI.url.
        callback.onPermissionsGranted(null);
    }

    /**
     * Opens the policy page without common parameters. setStatusBarFontDark(true) and
     * setNavBarColorDark(false) are set here and in openUserAgreementPage only; the summary and
     * teenager pages keep the WebConfig defaults.
     */
    public static void openPrivacyPolicyPage() {
        BridgeWebActivity.start("https://cdn.example/agreement/p_28/agree_402.html",
                WebConfig.create()
                        .setShowTitleBar(true)
                        .setTitle(R.string.str_user_secret)
                        .setAppendCommonParams(false)
                        .setStatusBarFontDark(true)
                        .setNavBarColorDark(false));
    }

    /**
     * The dialog's summary click reaches openPrivacySummary through this method.
     */
    public static void showPrivacySummary() {
        openPrivacySummary();
    }

    public static void openPrivacySummary() {
        BridgeWebActivity.start("https://cdn.example/agreement/p_28/agree_401.html",
                WebConfig.create()
                        .setShowTitleBar(true)
                        .setTitle(R.string.str_summary_secret)
                        .setAppendCommonParams(false));
    }

    public static void openUserAgreementPage() {
        BridgeWebActivity.start("https://cdn.example/agreement/p_28/agree_403.html",
                WebConfig.create()
                        .setShowTitleBar(true)
                        .setTitle(R.string.str_user_agree)
                        .setAppendCommonParams(false)
                        .setStatusBarFontDark(true)
                        .setNavBarColorDark(false));
    }

    public static void openTeenagerPolicyPage() {
        BridgeWebActivity.start("https://cdn.example/agreement/p_28/agree_404.html",
                WebConfig.create()
                        .setShowTitleBar(true)
                        .setTitle(R.string.str_youth_user_secret)
                        .setAppendCommonParams(false));
    }

    /**
     * Grants without requesting any permission; this is the path taken right after the user agrees
     * in the consent dialog.
     */
    public static void skipPermissionRequest(PermissionCallback callback) {
        invokeGrantedCallback(callback);
    }

    /**
     * Precondition: callback is non-null. The granted list is always reported as null.
     */
    public static void invokeGrantedCallback(PermissionCallback callback) {
        callback.onPermissionsGranted(null);
    }

    // Overlays an explanation of the requested permission on the activity's content view.
    public static void showPermissionAddView(FragmentActivity activity, int type) {
        // Each check returns silently, so the overlay is added only when the activity is valid and
        // its content view is a FrameLayout.
        if (ActivityStateChecker.isActivityInvalid(activity)) {
            return;
        }
        final Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        final View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        final View contentView = decorView.findViewById(android.R.id.content);
        if (!(contentView instanceof FrameLayout)) {
            return;
        }
        FrameLayout flContainer = (FrameLayout) contentView;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The view is inflated against the container without attaching it. It is added below only
        // when the type has content, so other types leave the screen unchanged.
        View addView = inflater.inflate(R.layout.layout_permission_add, flContainer, false);
        ImageView ivAdd = addView.findViewById(R.id.iv_add);
        TextView tvTitle = addView.findViewById(R.id.tv_title);
        TextView tvDesc = addView.findViewById(R.id.tv_desc);
        int icon = 0;
        String title = null;
        String desc = null;
        // Only TYPE_PHONE_STATE has an icon and texts. For TYPE_STORAGE, TYPE_CAMERA or any other
        // value, icon stays 0 and the method returns before adding the view.
        switch (type) {
            case TYPE_PHONE_STATE:
                icon = R.drawable.icon_empower_mobile;
                title = "设备信息";
                desc = "用于进行设备标识，确认用户是否状态正常，保障数据安全";
                break;
        }
        if (icon == 0 || title == null || desc == null) {
            return;
        }
        ivAdd.setImageResource(icon);
        tvTitle.setText(title);
        tvDesc.setText(desc);

        // Added as the last child, the overlay covers the content at full size. Each call adds
        // another overlay, and removePermissionAddView removes one per call.
        flContainer.addView(addView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static void removePermissionAddView(FragmentActivity activity) {
        if (ActivityStateChecker.isActivityInvalid(activity)) {
            return;
        }
        final Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        final View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        final View contentView = decorView.findViewById(android.R.id.content);
        if (!(contentView instanceof FrameLayout)) {
            return;
        }
        FrameLayout flContainer = (FrameLayout) contentView;
        // The lookup searches anywhere under the content view, but removeView detaches only a
        // direct child of flContainer. So fl_permission_add_view must be the id of the inflated
        // layout's root for removal to work.
        View addView = contentView.findViewById(R.id.fl_permission_add_view);
        if (addView == null) {
            return;
        }
        flContainer.removeView(addView);
    }

    public static void requestStoragePermission(FragmentActivity activity, PermissionCallback callback) {
        if (ActivityStateChecker.isActivityInvalid(activity)) {
            return;
        }
        ResourceConfig configUI = new ResourceConfig();
        // A new array is made on each call. onPermissionResult compares denied urls against this
        // exact array reference.
        configUI.urls = new String[]{STORAGE_PERMISSIONS[0], STORAGE_PERMISSIONS[1]};
        // Storage and phone-state requests set preload to false, while the camera request sets it
        // to true.
        configUI.useCache = true;
        configUI.preload = false;
        requestPermissions(activity, configUI, callback, TYPE_STORAGE);
    }

    public static void requestPhoneStatePermission(FragmentActivity activity,
                                                   PermissionCallback callback) {
        if (ActivityStateChecker.isActivityInvalid(activity)) {
            return;
        }
        ResourceConfig configUI = new ResourceConfig();
        configUI.urls = new String[]{PHONE_STATE_PERMISSIONS[0]};
        configUI.useCache = true;
        configUI.preload = false;
        requestPermissions(activity, configUI, callback, TYPE_PHONE_STATE);
    }

    public static void requestCameraPermission(FragmentActivity activity,
                                               PermissionCallback callback) {
        // Unlike the storage and phone-state requests, this rejects a null callback before the
        // warning dialog is built. A null callback would otherwise be rejected only later, in
        // requestPermissions.
        if (ActivityStateChecker.isActivityInvalid(activity) || callback == null) {
            return;
        }
        ResourceConfig configUI = new ResourceConfig();
        configUI.urls = CAMERA_PERMISSIONS;
        configUI.useCache = true;
        configUI.preload = true;
        // startInfo holds the camera retention texts, the background and the warning dialog, and
        // becomes configUI.startListener. settingInfo, which holds the settings texts, becomes
        // endListener.
        DialogAssets startInfo = new DialogAssets();
        String appNameHolder = AppRuntime.getContext().getString(R.string.permission_appname_holder);
        startInfo.title = AppRuntime.getContext().getString(R.string.permission_camera_retention_subtitle);
        startInfo.message = replaceAppName(AppRuntime.getContext().getString(R.string.permission_camera_retention_content), appNameHolder);
        startInfo.background = ContextCompat.getDrawable(activity, R.drawable.bg_permission_camera);
        CustomPermissionWarningDialog warningDialog = new CustomPermissionWarningDialog();
        warningDialog.setWarningInfo(startInfo);
        warningDialog.setOnConfirmClickListener(new OnConfirmClickListener() {
            @Override
            public void onNegativeClick(View view) {
                // The dialog is dismissed only while the activity is valid and the dialog is
                // showing. onPermissionsDenied is reported either way.
                if (!ActivityStateChecker.isActivityInvalid(activity) && warningDialog.isShowing()) {
                    warningDialog.dismissAllowingStateLoss();
                }
                callback.onPermissionsDenied(null, null);
            }

            // The positive button does nothing here. The request's result reaches the callback
            // only through onPermissionResult.
            @Override
            public void onPositiveClick(View view) {
            }
        });
        // startInfo.dialog is set after the listener, so the dialog placed in configUI already has
        // its negative-click handler.
        startInfo.dialog = warningDialog;
        configUI.startListener = startInfo;
        DialogAssets settingInfo = new DialogAssets();
        settingInfo.title = AppRuntime.getContext().getString(R.string.permission_title);
        settingInfo.subtitle = replaceAppName(AppRuntime.getContext().getString(R.string.permission_camera_setting_subtitle), appNameHolder);
        settingInfo.message = replaceAppName(AppRuntime.getContext().getString(R.string.permission_camera_setting_content), appNameHolder);
        configUI.endListener = settingInfo;

        requestPermissions(activity, configUI, callback, TYPE_CAMERA);
    }

    public static void requestFirstStartPermissions(FragmentActivity activity) {
        // The default is TRUE, so a missing key counts as a first start.
        boolean isFirstStart = SharedPrefAccessor.getInstance().getBoolean(FIRST_START_KEY, Boolean.TRUE);
        if (isFirstStart) {
            // The flag is cleared before the request, so even if requestPhoneStatePermission
            // returns early for an invalid activity, no later start tries again.
            SharedPrefAccessor.getInstance().saveBoolean(FIRST_START_KEY, false);
            // Both outcomes are ignored, so the result has no effect on the caller.
            requestPhoneStatePermission(activity, new PermissionCallback() {
                @Override
                public void onPermissionsDenied(List<String> permissions, List<String> ids) {
                }

                @Override
                public void onPermissionsGranted(List<String> permissions) {
                }
            });
        }
    }

    /**
     * This is the shared entry for every request method. It returns with no callback when the
     * activity is invalid or when callback or configUI is null; otherwise the result goes to
     * onPermissionResult with the same planType and configUI.
     */
    public static void requestPermissions(FragmentActivity activity,
                                          ResourceConfig configUI,
                                          PermissionCallback callback,
                                          int planType) {
        if (ActivityStateChecker.isActivityInvalid(activity)) {
            return;
        }
        if (callback == null || configUI == null) {
            return;
        }
        // The overlay is shown before the request and removed in onPermissionResult, so it stays
        // up while the request is pending.
        if (planType == TYPE_PHONE_STATE) {
            showPermissionAddView(activity, planType);
        }

        // The lambda captures activity, configUI, callback and planType. grantedResults and
        // forever are passed on but never used by onPermissionResult.
        EPermission.requestPermission(activity, (grantedResults, deniedResults, forever) -> {
            PrivacyDialogHelper.onPermissionResult(planType, activity, configUI, callback, grantedResults, deniedResults, forever);
        }, configUI);
    }

}
