/*
 * Declares the operations a page exposes: showing errors, tips, dialogs and prompts; handling a
 * login result with LoginParams; tracking URL, title and account; and lifecycle checks like
 * isAvailable and isFinishing.
 */
package com.zendevan.view.page;

import android.app.Activity;

import com.zendevan.model.LoginParams;

public interface PageView {

    Activity getActivity();

    void showError(int id, String msg);

    void showTip(String msg);

    void showDialog(String phone, String msg);

    void showPrompt(String method, String phoneNumber, String phoneMd5);

    boolean handleResult(boolean success, LoginParams params);

    void onUrlChanged(String url);

    boolean isAvailable();

    boolean isFinishing();

    String getTitle();

    void refresh();

    String getUrl();

    void dismiss();

    boolean isLoggedIn();

    void notifyChanged();

    String getAccount();

    void clear();
}
