package com.zendevan.library1;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.UcCipher;

/**
 * The user center's API: one UserCenterRequest per call, a JSON POST carrying the app's id and
 * channel, the time and a signature (md5 of app id, time and the app's salt). Replies are
 * CommonV4Response envelopes. Requests need the SDK's config (UserCenterSDK.init); before that the
 * methods return null.
 */
public class UserCenter2345Manager {

    private static final UserCenter2345Manager INSTANCE = new UserCenter2345Manager();

    private volatile UcDefaultConfig config;

    public static UserCenter2345Manager getInstance() {
        return INSTANCE;
    }

    public void setConfig(UcDefaultConfig config) {
        this.config = config;
    }

    public UcDefaultConfig getConfig() {
        return config;
    }

    /** Sends a verification code by SMS to phone. Reply data: none. */
    public UserCenterRequest sendSmsCode(String phone) {
        JsonObject body = body();
        if (body == null) {
            return null;
        }
        body.addProperty("phone", phone);
        return request(UserCenterConfig.PATH_SEND_CODE, body);
    }

    /** Logs in with phone and code. Reply data: LoginModelV4. */
    public UserCenterRequest phoneLogin(String phone, String smsCode) {
        JsonObject body = body();
        if (body == null) {
            return null;
        }
        body.addProperty("phone", phone);
        body.addProperty("smsCode", smsCode);
        return request(UserCenterConfig.PATH_LOGIN_PHONE, body);
    }

    /** Logs in with a WeChat authorisation code. Reply data: LoginModelV4. */
    public UserCenterRequest wxThirdLogin(String code) {
        JsonObject body = body();
        if (body == null || TextUtils.isEmpty(code)) {
            return null;
        }
        body.addProperty("code", code);
        return request(UserCenterConfig.PATH_LOGIN_WECHAT, body);
    }

    /**
     * Checks a kept session. Reply code 0 with LoginModelV4 (the same session) when it is valid,
     * code 1 when not.
     */
    public UserCenterRequest autoLogin(String cookie, String syncCode, String fingerprint, String ticket) {
        JsonObject body = body();
        if (body == null) {
            return null;
        }
        body.addProperty("cookie", cookie);
        body.addProperty("syncCode", syncCode);
        body.addProperty("fingerprint", fingerprint);
        body.addProperty("ticket", ticket);
        return request(UserCenterConfig.PATH_LOGIN_AUTO, body);
    }

    /** Ends the session. Reply data: none. */
    public UserCenterRequest logout(String ticket) {
        return ticketRequest(UserCenterConfig.PATH_LOGOUT, ticket);
    }

    /** Changes the nickname. Reply data: the account (User). */
    public UserCenterRequest modifyNickname(String ticket, String nickname) {
        JsonObject body = body();
        if (body == null) {
            return null;
        }
        body.addProperty("ticket", ticket);
        body.addProperty("nickname", nickname);
        return request(UserCenterConfig.PATH_NICKNAME, body);
    }

    /** Uploads a new avatar (image bytes in Base64). Reply data: the account (User). */
    public UserCenterRequest uploadAvatar(String ticket, String imageBase64) {
        JsonObject body = body();
        if (body == null) {
            return null;
        }
        body.addProperty("ticket", ticket);
        body.addProperty("image", imageBase64);
        return request(UserCenterConfig.PATH_AVATAR, body);
    }

    /** Cancels (deletes) the account of the session. Reply data: none. */
    public UserCenterRequest cancelAccount(String ticket) {
        return ticketRequest(UserCenterConfig.PATH_CANCEL, ticket);
    }

    private UserCenterRequest ticketRequest(String path, String ticket) {
        JsonObject body = body();
        if (body == null) {
            return null;
        }
        body.addProperty("ticket", ticket);
        return request(path, body);
    }

    private JsonObject body() {
        UcDefaultConfig c = config;
        if (c == null) {
            return null;
        }
        long time = System.currentTimeMillis();
        JsonObject body = new JsonObject();
        body.addProperty("appId", c.appId);
        body.addProperty("channel", c.appChannel);
        body.addProperty("timestamp", time);
        body.addProperty("sign", UcCipher.md5(c.appId + time + c.salt));
        return body;
    }

    private static UserCenterRequest request(String path, JsonObject body) {
        return new UserCenterRequest(UserCenterConfig.getBaseUrl() + path, body.toString());
    }
}
