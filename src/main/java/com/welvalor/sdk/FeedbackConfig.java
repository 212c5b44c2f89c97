package com.welvalor.sdk;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Settings of the feedback SDK, filled through {@link FeedbackConfigApplier} and read by the
 * feedback screens and {@link com.welvalor.sdk.api.FeedbackApi}.
 */
public class FeedbackConfig {

    private static final FeedbackConfig INSTANCE = new FeedbackConfig();

    /** Theme of the feedback screens (a framework theme without title bar unless one is given). */
    private int themeId = android.R.style.Theme_Material_Light_NoActionBar;
    private boolean immersive;
    private boolean lightStatusBar = true;
    private Intent successIntent;
    private boolean permissionRequestEnabled;

    /** Texts of the form, index 0 for the feedback form and 1 for the problem form. */
    private final String[] headTitles = new String[2];
    private final String[] pictureTitles = new String[2];
    private final String[] contactTitles = new String[2];

    private String qq;
    private String qqKey;
    private String wechat;
    private String editHint;
    private String contactHint;
    /** Fewest characters the feedback text must hold. */
    private int minInputLength;

    private String appId;
    private String appKey;
    private String passId;

    public static FeedbackConfig getInstance() {
        return INSTANCE;
    }

    public int getThemeId() {
        return themeId;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    /** The screen opened after a problem was sent; a new intent each time, or null. */
    public Intent getSuccessIntent() {
        return successIntent == null ? null : new Intent(successIntent);
    }

    public boolean isPermissionRequestEnabled() {
        return permissionRequestEnabled;
    }

    public String getHeadTitle(int index) {
        return pick(headTitles, index);
    }

    public String getPictureTitle(int index) {
        return pick(pictureTitles, index);
    }

    public String getContactTitle(int index) {
        return pick(contactTitles, index);
    }

    public String getQq() {
        return qq;
    }

    public String getQqKey() {
        return qqKey;
    }

    public String getWechat() {
        return wechat;
    }

    public String getEditHint() {
        return editHint;
    }

    public String getContactHint() {
        return contactHint;
    }

    /** The length the form checks the text against (the fewest characters allowed). */
    public int getMinInputLength() {
        return minInputLength;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPassId() {
        return passId == null ? "" : passId;
    }

    private static String pick(String[] values, int index) {
        return index >= 0 && index < values.length ? values[index] : null;
    }

    // ------------------------------------------------------------ written by FeedbackConfigApplier

    void setAppKey(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    void setPassId(String passId) {
        this.passId = TextUtils.isEmpty(passId) ? "" : passId;
    }

    void setMinInputLength(int length) {
        this.minInputLength = Math.max(0, length);
    }

    void setPermissionRequestEnabled(boolean enabled) {
        this.permissionRequestEnabled = enabled;
    }
}
