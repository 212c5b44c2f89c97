package app.common;

import android.text.TextUtils;

/**
 * The form of the user's phone number that may be shown and kept beside the session: the middle
 * four digits of an 11-digit number are hidden, e.g. "13812345678" gives "138****5678" (the same
 * masking as app.util3.AppUtils.maskAccount). Other text is kept as it is; null gives "".
 */
public class PhoneEncoder {

    public static final int PHONE_LENGTH = 11;

    public static String encode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() != PHONE_LENGTH || !TextUtils.isDigitsOnly(phone)) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(PHONE_LENGTH - 4);
    }
}
