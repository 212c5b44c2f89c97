package com.zendevan.callback;

import com.zendevan.library1.model.User;

/**
 * The login page's results and link clicks (see UserCenterSDK.toLoginActivity).
 */
public interface ILoginCallBack {

    /**
     * A login succeeded; the SDK has already stored the credentials.
     *
     * @param loginType how the user logged in (UcLoginType.getType(), 4 for WeChat)
     */
    void onLoginSuccessV4(String cookie, String fingerprint, String syncCode, String v4Ticket, User v4User, int loginType);

    /** The user agreement link. */
    void onProtocolClick(String protocolUrl);

    /** The privacy policy link. */
    void onPrivacyClick(String privacyUrl);

    /** A carrier's agreement link (carrier quick login). */
    void onOperatorProtocolClick(String operatorName, String operatorUrl);

    /** The promotion commitment letter link. */
    void onPromotionCommitmentLetterClick(String promotionUrl);
}
