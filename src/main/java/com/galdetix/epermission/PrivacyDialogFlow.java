/*
 * Drives the privacy consent dialog and, when a retention config is set, a second dialog after a
 * first refusal, then reports one decision to the host callback. show builds the consent dialog
 * from privacyUIConfig or a default PmsPrivacyDialog. prepare attaches a Listener that routes
 * button clicks to agree or disagree and passes link clicks straight to the callback. disagree on
 * the first dialog hands over to showRetention instead of reporting. The decided flag, shared by
 * both dialogs, makes agree and disagree report at most once, and a dialog that cannot be shown is
 * reported as onError.
 */
package com.galdetix.epermission;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;

import permissiondialog.DialogConfig;

/**
 * One showing of the privacy consent dialog and, after a first "disagree", of its retention
 * dialog. Reports a decision to the host's callback once.
 */
final class PrivacyDialogFlow {

    static final String TAG_PRIVACY = "epermission_privacy";
    static final String TAG_RETENTION = "epermission_privacy_retention";

    final FragmentActivity activity;
    final PrivacyConfig config;
    final OnPrivacyCallback callback;
    /**
     * Set once a final outcome is reported: an agree, a disagree with no retention step, or a
     * retention dialog that failed to show. Later clicks are then ignored.
     */
    boolean decided;

    PrivacyDialogFlow(FragmentActivity activity, PrivacyConfig config, OnPrivacyCallback callback) {
        this.activity = activity;
        this.config = config;
        this.callback = callback;
    }

    void show() {
        DialogConfig ui = config.privacyUIConfig;
        // A host-supplied dialog in the UI config is used over the default; ui may be null here.
        AbstractPmsDialog dialog = ui != null && ui.dialog != null ? ui.dialog : new PmsPrivacyDialog();
        prepare(dialog, ui, false);
        if (!dialog.showSafely(activity, TAG_PRIVACY) && callback != null) {
            callback.onError();
        }
    }

    void showRetention() {
        DialogConfig ui = config.privacyWarningUIConfig;
        // Only reached from disagree when privacyWarningUIConfig is non-null, so ui is not checked
        // here.
        AbstractPmsDialog dialog = ui.dialog != null ? ui.dialog : new PmsPrivacyDialog();
        prepare(dialog, ui, true);
        // The consent dialog is already dismissed at this point, so a failure here ends the flow
        // with onError.
        if (!dialog.showSafely(activity, TAG_RETENTION)) {
            decided = true;
            if (callback != null) {
                callback.onError();
            }
        }
    }

    void prepare(AbstractPmsDialog dialog, DialogConfig ui, boolean retention) {
        Listener listener = new Listener(dialog, retention);
        if (dialog instanceof PmsPrivacyDialog) {
            PmsPrivacyDialog privacyDialog = (PmsPrivacyDialog) dialog;
            privacyDialog.setConfig(config);
            // Only the retention dialog receives its own UI config; the consent dialog gets the
            // PrivacyConfig alone.
            if (retention) {
                privacyDialog.setUIConfig(ui);
            }
            privacyDialog.setLinkClickListener(listener);
        }
        dialog.setCancelable(ui != null && ui.cancelable);
        dialog.setInnerClickListener(listener);
    }

    void agree(AbstractPmsDialog dialog) {
        if (decided) {
            return;
        }
        decided = true;
        // The agreed flag is written through EPermission before either callback runs.
        dialog.dismissSafely();
        EPermission.setPrivacyAgreed(activity, true);
        if (callback != null) {
            callback.onAgreeClick();
            callback.onPrivacyAndProtocolAgreed();
        }
    }

    void disagree(AbstractPmsDialog dialog, boolean retention) {
        if (decided) {
            return;
        }
        dialog.dismissSafely();
        // A first refusal on the consent dialog opens the retention dialog if one is configured
        // and the activity is still alive. decided stays false, so the retention dialog's answer
        // can still agree or disagree. A refusal on the retention dialog, or one with no retention
        // step, is final.
        if (!retention && config.privacyWarningUIConfig != null && EPermission.isAlive(activity)) {
            showRetention();
            return;
        }
        decided = true;
        if (callback != null) {
            callback.onDisagreeClick();
        }
    }

    final class Listener implements InnerPrivacyCallback {
        final AbstractPmsDialog dialog;
        final boolean retention;

        Listener(AbstractPmsDialog dialog, boolean retention) {
            this.dialog = dialog;
            this.retention = retention;
        }

        @Override
        public void onPositiveClick(View view) {
            agree(dialog);
        }

        @Override
        public void onNegativeClick(View view) {
            disagree(dialog, retention);
        }

        @Override
        public void onPrivacyPolicyClick() {
            if (callback != null) {
                callback.onPrivacyPolicyClick();
            }
        }

        @Override
        public void onUserProtocolClick() {
            if (callback != null) {
                callback.onUserProtocolClick();
            }
        }

        @Override
        public void onTeenagerProtocolClick() {
            if (callback != null) {
                callback.onTeenagerProtocolClick();
            }
        }

        @Override
        public void onPrivacySummaryClick() {
            if (callback != null) {
                callback.onPrivacySummaryClick();
            }
        }
    }
}
