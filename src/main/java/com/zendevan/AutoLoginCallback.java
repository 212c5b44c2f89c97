package com.zendevan;

import com.zendevan.library1.model.User;

/**
 * Result of {@link UserCenterSDK#autoLogin}.
 */
public interface AutoLoginCallback {

    /**
     * The server answered. code 0: the session is valid, with its (refreshed) credentials and the
     * account; code 1: the session is no longer valid (logged out elsewhere, expired or the account
     * cancelled), credentials and user are null; other codes: the server's refusal.
     */
    void autoLoginResultSuccess(int code, String cookie, String fingerprint, String syncCode, String v4Ticket, User v4User);

    /** The server could not be asked (no stored credentials, network error). */
    void autoLoginFailResult(int errorCode, String errorMsg);
}
