package com.zendevan.config;

import com.zendevan.library1.model.UcLoginType;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings for the user center, handed to UserCenterSDK.init. Every setter returns this.
 */
public class UcDefaultConfig {

    /** The login page's look. */
    public static class UiOption {
        public int buttonTextColor = 0xFFFFFFFF;
        public boolean needLoginBackIcon = true;
        public boolean titleAlignLeft;

        public UiOption setButtonTextColor(int color) {
            this.buttonTextColor = color;
            return this;
        }

        /** Whether the login page shows a back arrow. */
        public UiOption setNeedLoginBackIcon(boolean need) {
            this.needLoginBackIcon = need;
            return this;
        }

        /** The page title at the left instead of the middle. */
        public UiOption setTitleAlignLeft(boolean left) {
            this.titleAlignLeft = left;
            return this;
        }
    }

    public String appId = "";
    public String iv = "";
    public String salt = "";
    public String key = "";
    public String phone = "";
    public String syncCodeV4 = "";
    public String fingerprintV4 = "";
    public String ticketV4 = "";
    public UiOption uiOption = new UiOption();
    public String appChannel = "";
    public boolean logEnable;
    public boolean fastVerifyEnable;
    public boolean needRequestPermission;
    public List<UcLoginType> loginTypes = new ArrayList<>();
    public boolean autoRequest;

    /** The app's id at the user center and its AES IV, signature salt and AES key. */
    public UcDefaultConfig setUserCenterInfo(String appId, String iv, String salt, String key) {
        this.appId = nonNull(appId);
        this.iv = nonNull(iv);
        this.salt = nonNull(salt);
        this.key = nonNull(key);
        return this;
    }

    /** The session the app kept from an earlier run (any of them may be empty). */
    public UcDefaultConfig setUserInfoV4(String phone, String syncCode, String fingerprint, String ticket) {
        this.phone = nonNull(phone);
        this.syncCodeV4 = nonNull(syncCode);
        this.fingerprintV4 = nonNull(fingerprint);
        this.ticketV4 = nonNull(ticket);
        return this;
    }

    public UcDefaultConfig setUiOptions(UiOption option) {
        this.uiOption = option != null ? option : new UiOption();
        return this;
    }

    public UcDefaultConfig setAppChannel(String channel) {
        this.appChannel = nonNull(channel);
        return this;
    }

    public UcDefaultConfig setLogEnable(boolean enable) {
        this.logEnable = enable;
        return this;
    }

    /**
     * Quick login: when a session of an earlier run is known, the login page offers to log in
     * again with it without a verification code.
     */
    public UcDefaultConfig setFastVerifyEnable(boolean enable) {
        this.fastVerifyEnable = enable;
        return this;
    }

    /** Whether init checks the phone-state permission (UcInitCallBack.permissionRefused). */
    public UcDefaultConfig setNeedRequestPermission(boolean need) {
        this.needRequestPermission = need;
        return this;
    }

    /** The ways of login the page offers; empty means phone login. */
    public UcDefaultConfig setLoginType(List<UcLoginType> types) {
        this.loginTypes = types != null ? new ArrayList<>(types) : new ArrayList<UcLoginType>();
        return this;
    }

    /** The login page asks for the verification code by itself once a whole phone number is typed. */
    public UcDefaultConfig setAutoRequest(boolean auto) {
        this.autoRequest = auto;
        return this;
    }

    public boolean offers(UcLoginType type) {
        return loginTypes.isEmpty() ? type == UcLoginType.PHONE : loginTypes.contains(type);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
