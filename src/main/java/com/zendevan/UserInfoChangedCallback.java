package com.zendevan;

/**
 * Told when the user changed the account's details on the SDK's pages.
 */
public interface UserInfoChangedCallback {

    void onNicknameChanged(String nickname);

    void onAvatarChanged();

    void onEmailChanged(String email);

    void onPhoneChanged(String phone);

    void onPasswordChanged();
}
