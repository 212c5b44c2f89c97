package com.zendevan.library1.model;

/**
 * A session as the user center hands it out at login: the V4 credentials and the account.
 */
public class LoginModelV4 {

    public String cookie;
    public String fingerprint;
    public String syncCode;
    public String ticket;
    public User user;

    public String getCookie() {
        return cookie;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getSyncCode() {
        return syncCode;
    }

    public String getTicket() {
        return ticket;
    }

    public User getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "LoginModelV4{user=" + (user == null ? "null" : user.getPassid()) + "}";
    }
}
