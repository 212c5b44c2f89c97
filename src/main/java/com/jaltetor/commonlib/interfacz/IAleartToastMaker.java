package com.jaltetor.commonlib.interfacz;

import android.content.Context;

/**
 * Shows the short notices of a manual check ("already the latest version", network errors). Set on
 * UpgradeConfig through its builder.
 */
public interface IAleartToastMaker {

    void showToast(Context context, String message);
}
