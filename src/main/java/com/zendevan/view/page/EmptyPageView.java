/*
 * Implements every PageView method with an empty body or a constant: null for the activity, title,
 * URL and account, false for handleResult, isFinishing and isLoggedIn, and true for isAvailable.
 */
package com.zendevan.view.page;

import android.app.Activity;

import com.zendevan.model.LoginParams;

public class EmptyPageView implements PageView {

    @Override
    public Activity getActivity() {
        // Callers receive null, so any use of the activity must be null-checked.
        return null;
    }

    @Override
    public void showError(int id, String msg) {
    }

    @Override
    public void showTip(String msg) {
    }

    @Override
    public void showDialog(String phone, String msg) {
    }

    @Override
    public void showPrompt(String method, String phoneNumber, String phoneMd5) {
    }

    @Override
    public boolean handleResult(boolean success, LoginParams params) {
        return false;
    }

    @Override
    public void onUrlChanged(String url) {

    }

    @Override
    public boolean isAvailable() {
        // Reports itself as available although its methods do nothing, so callers that check this
        // will go ahead with calls that have no effect.
        return true;
    }

    @Override
    public boolean isFinishing() {
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void refresh() {
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void dismiss() {
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void notifyChanged() {
    }

    @Override
    public String getAccount() {
        return null;
    }

    @Override
    public void clear() {
    }

}
