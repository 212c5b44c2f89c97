/*
 * Builds the clickable agreement text for a privacy dialog. A string resource formatted with the
 * app label, or a title and placeholder taken from DialogConfig, has each placeholder replaced in
 * turn by up to four agreement titles. Each title found is wrapped in a PrivacyClickableSpan
 * carrying the link color and the listener, if that listener is an InnerPrivacyCallback. On an
 * exception the builder is returned as built so far, which may be empty or lack some spans.
 */
package app.permission2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

import permissiondialog.DialogConfig;
import span.PrivacyClickableSpan;

/**
 * 隐私协议文字构建工具类
 */
public class PrivacyTextBuilder {

    public static final String PLACEHOLDER = "#HOLDER#";
    public static final String PRIVACY_POLICY_TITLE = "《Example隐私政策》";
    public static final String USER_AGREEMENT_TITLE = "《用户协议》";
    public static final String MINOR_PROTECTION_TITLE = "《青少年信息保护协议》";
    public static final String PRIVACY_SUMMARY_TITLE = "《隐私政策摘要》";

    /**
     * Returns the label the package manager shows for this app, or null if the context is null or
     * the lookup throws.
     */
    public static String getAppName(Context context) {
        if (null == context) {
            return null;
        }
        String packageName = context.getPackageName();
        String appName = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                CharSequence applicationLabel = packageManager.getApplicationLabel(applicationInfo);
                appName = String.valueOf(applicationLabel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appName;
    }

    public static SpannableStringBuilder buildPrivacyText(Context context, int contentResId, DialogConfig dialogConfig, OnConfirmClickListener privacyCallback) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (null == context) {
            return builder;
        }
        // Any other listener type is dropped, so the spans get a null callback.
        InnerPrivacyCallback innerPrivacyCallback = (privacyCallback instanceof InnerPrivacyCallback) ? (InnerPrivacyCallback) privacyCallback : null;
        try {
            String appName = getAppName(context);
            // The app name fills up to three format arguments; a resource that uses fewer ignores
            // the rest.
            String title = context.getString(contentResId, appName, appName, appName);
            String privacyPolicy = PRIVACY_POLICY_TITLE;
            String userAgreement = USER_AGREEMENT_TITLE;
            String minorProtection = MINOR_PROTECTION_TITLE;
            String privacySummary = PRIVACY_SUMMARY_TITLE;
            String placeHolder = PLACEHOLDER;
            // Default link color, replaced below by a non-zero dialogConfig.type.
            int color = Color.parseColor("#3097FD");
            if (null != dialogConfig) {
                // Title and placeholder are taken from the config only as a pair, so a config with
                // just one of them keeps both defaults.
                if (!TextUtils.isEmpty(dialogConfig.title) && !TextUtils.isEmpty(dialogConfig.message)) {
                    title = dialogConfig.title;
                    placeHolder = dialogConfig.message;
                }
                if (0 != dialogConfig.type) {
                    color = dialogConfig.type;
                }
                if (!TextUtils.isEmpty(dialogConfig.positiveText)) {
                    privacyPolicy = dialogConfig.positiveText;
                }
                if (!TextUtils.isEmpty(dialogConfig.negativeText)) {
                    userAgreement = dialogConfig.negativeText;
                }
                if (!TextUtils.isEmpty(dialogConfig.permission)) {
                    minorProtection = dialogConfig.permission;
                }
                if (!TextUtils.isEmpty(dialogConfig.group)) {
                    privacySummary = dialogConfig.group;
                }
            }
            // 依次把占位符替换为各协议标题，并记录标题位置
            if (-1 != title.indexOf(placeHolder)) {
                // Example: "Read #HOLDER# and #HOLDER#" becomes "Read 《Example隐私政策》 and 《用户协议》"
                // after two steps. The third and fourth titles are then found only if the text
                // already contains them. Since replaceFirst always takes the leftmost placeholder,
                // later replacements happen to the right, so each start index stays valid for the
                // final text.
                title = title.replaceFirst(placeHolder, privacyPolicy);
            }
            int privacyPolicyStart = title.indexOf(privacyPolicy);
            if (-1 != title.indexOf(placeHolder)) {
                title = title.replaceFirst(placeHolder, userAgreement);
            }
            int userAgreementStart = title.indexOf(userAgreement);
            if (-1 != title.indexOf(placeHolder)) {
                title = title.replaceFirst(placeHolder, minorProtection);
            }
            int minorProtectionStart = title.indexOf(minorProtection);
            if (-1 != title.indexOf(placeHolder)) {
                title = title.replaceFirst(placeHolder, privacySummary);
            }
            int privacySummaryStart = title.indexOf(privacySummary);
            builder.append(title);
            // A title not found in the text gets no span. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge out of the link.
            if (-1 != privacyPolicyStart) {
                // The first argument, 0 to 3, tells the spans for the four titles apart.
                builder.setSpan(new PrivacyClickableSpan(0, color, innerPrivacyCallback), privacyPolicyStart, privacyPolicyStart + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (-1 != userAgreementStart) {
                builder.setSpan(new PrivacyClickableSpan(1, color, innerPrivacyCallback), userAgreementStart, userAgreementStart + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (-1 != minorProtectionStart) {
                builder.setSpan(new PrivacyClickableSpan(2, color, innerPrivacyCallback), minorProtectionStart, minorProtectionStart + minorProtection.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (-1 != privacySummaryStart) {
                builder.setSpan(new PrivacyClickableSpan(3, color, innerPrivacyCallback), privacySummaryStart, privacySummaryStart + privacySummary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }
}
