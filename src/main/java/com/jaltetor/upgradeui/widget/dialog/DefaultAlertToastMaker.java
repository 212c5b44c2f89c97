/*
 * Shows a message as a short system toast; a null context or an empty message does nothing, and
 * the application context is used when there is one, else the given context.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltetor.commonlib.interfacz.IAleartToastMaker;

/**
 * A short system toast.
 */
public class DefaultAlertToastMaker implements IAleartToastMaker {

    @Override
    public void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
    }
}
