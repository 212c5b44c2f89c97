package com.galdetix.permissionsdk.listener;

/**
 * Outcome and clicks of the privacy consent dialog shown by
 * EPermission.checkAndShowPrivacyDialogIfNeed. All methods are called on the main thread.
 */
public interface OnPrivacyCallback {

    /** Consent is given (now, or earlier and no dialog was needed). The SDK has stored it. */
    void onPrivacyAndProtocolAgreed();

    /** The privacy summary link was clicked. */
    void onPrivacySummaryClick();

    /** The user refused for good (the retention dialog, if any, was refused too). */
    void onDisagreeClick();

    /** The user agreement link was clicked. */
    void onUserProtocolClick();

    /** The privacy policy link was clicked. */
    void onPrivacyPolicyClick();

    /** The minors' protection link was clicked. */
    void onTeenagerProtocolClick();

    /** The agree button was clicked; onPrivacyAndProtocolAgreed follows. */
    void onAgreeClick();

    /** The dialog could not be shown. */
    void onError();
}
