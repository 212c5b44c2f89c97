package com.jaltetor.commonlib.bean;

import java.io.Serializable;

/**
 * The server's reply to a version check, as passed to ICheckUpdateCallback.onResponse.
 */
public class UpgradeResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
