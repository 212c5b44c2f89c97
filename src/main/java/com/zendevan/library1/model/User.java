/*
 * Holds the signed-in account's phone, pass id, nickname and avatar behind getters only; Gson
 * fills the private fields when a reply such as CommonV4Response<User> is parsed.
 */
package com.zendevan.library1.model;

import java.io.Serializable;

/**
 * The signed-in account as the user center reports it.
 */
public class User implements Serializable {

    /**
     * Fixed so stored serialized Users stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String phone;
    private int passid;
    private String nickname;
    private String avatar;

    public String getPhone() {
        return phone;
    }

    public int getPassid() {
        return passid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
