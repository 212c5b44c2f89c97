package com.zendevan.library1.model;

/**
 * The ways of login the login page can offer (UcDefaultConfig.setLoginType).
 */
public enum UcLoginType {
    /** Phone number and a verification code by SMS. */
    PHONE(1);

    private final int type;

    UcLoginType(int type) {
        this.type = type;
    }

    /** The number reported to ILoginCallBack.onLoginSuccessV4. */
    public int getType() {
        return type;
    }
}
