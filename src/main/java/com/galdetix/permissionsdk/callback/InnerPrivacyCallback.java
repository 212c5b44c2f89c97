package com.galdetix.permissionsdk.callback;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

/**
 * The privacy dialog's own listener: its two buttons plus the four document links in its text
 * (span.PrivacyClickableSpan types 0 to 3).
 */
public interface InnerPrivacyCallback extends OnConfirmClickListener {

    /** Link type 0. */
    void onPrivacyPolicyClick();

    /** Link type 1. */
    void onUserProtocolClick();

    /** Link type 2. */
    void onTeenagerProtocolClick();

    /** Link type 3. */
    void onPrivacySummaryClick();
}
