package com.zendevan;

/**
 * Told when the user cancelled (deleted) the account on the SDK's cancellation page.
 */
public interface UserAccountCancelCallback {

    void onAccountCancel();
}
