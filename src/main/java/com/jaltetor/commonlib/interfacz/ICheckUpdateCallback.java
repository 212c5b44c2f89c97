package com.jaltetor.commonlib.interfacz;

import com.jaltetor.commonlib.bean.UpgradeResponse;

/**
 * Result of a check for a new version that shows no UI.
 */
public interface ICheckUpdateCallback {

    /**
     * A new version is available.
     *
     * @param updateMode how the update is offered
     */
    void onSuccess(int updateMode);

    void onError(int code, String msg);

    /**
     * The server's reply to the check.
     */
    void onResponse(UpgradeResponse response);
}
