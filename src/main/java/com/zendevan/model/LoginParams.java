package com.zendevan.model;

/**
 * What the login page sends: the phone, the verification code and the way of login.
 */
public class LoginParams {

    public final String phone;
    public final String smsCode;
    public final int loginType;

    public LoginParams(String phone, String smsCode, int loginType) {
        this.phone = phone;
        this.smsCode = smsCode;
        this.loginType = loginType;
    }

    public String getPhone() {
        return phone;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public int getLoginType() {
        return loginType;
    }
}
