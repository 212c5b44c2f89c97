/*
 * Stores and reads the signed-in user's pass id, nickname, avatar, ticket and phone in shared
 * preferences under fixed keys, and keeps an in-memory auto-login status string. saveUser writes a
 * User's fields into separate keys, and clearUserInfo removes three of them. The getters fall back
 * to 0 or an empty string when a key is absent. isLoggedIn combines three values read through
 * DataUtil with the stored pass id, while hasLoginRecord only checks whether the pass id key
 * exists.
 */
package app.session;

import android.text.TextUtils;

import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.zendevan.library1.model.User;
import com.zendevan.library1.util.DataUtil;

import app.common.AppContext;
import app.common.PhoneEncoder;

public class UserSessionPrefs {

    public static final String NICKNAME_KEY = "usernickname2345";
    public static final String TICKET_KEY = "userticket2345";
    public static final String PASS_ID_KEY = "userpassid2345";
    public static final String AVATAR_KEY = "useravatar2345";
    public static final String PHONE_KEY = "userphone2345";
    public static final String ENCODED_PHONE_KEY = "userencodephonenum2345";

    public static final String AUTO_LOGIN_SUCCESS = "autoLoginSuccess";
    public static final String AUTO_LOGIN_FAIL = "autoLoginFail";

    /**
     * Held only in memory and never persisted: it stays "" until setAutoLoginState runs.
     */
    public static String autoLoginState = "";

    /**
     * 清除用户的 passid、昵称和头像
     */
    public static void clearUserInfo() {
        // Ticket and phone keys are left in place. Removing the pass id makes hasLoginRecord
        // return false afterwards.
        removePref(PASS_ID_KEY);
        removePref(NICKNAME_KEY);
        removePref(AVATAR_KEY);
    }

    public static String getAutoLoginState() {
        return autoLoginState;
    }

    public static String getAvatar() {
        return getStringPref(AVATAR_KEY);
    }

    public static int getIntPref(String key) {
        return getIntPrefOrDefault(key, 0);
    }

    public static int getIntPrefOrDefault(String key, int defValue) {
        return SharedPrefAccessor.getInstance().getInt(key, defValue);
    }

    public static String getNickname() {
        return getStringPref(NICKNAME_KEY);
    }

    public static int getPassId() {
        return getIntPref(PASS_ID_KEY);
    }

    public static String getStringPref(String key) {
        return getStringPrefOrDefault(key, "");
    }

    public static String getStringPrefOrDefault(String key, String defValue) {
        return SharedPrefAccessor.getInstance().getString(key, defValue);
    }

    public static String getTicket() {
        return getStringPref(TICKET_KEY);
    }

    public static boolean isLoggedIn() {
        // The user counts as logged in if any of these three DataUtil values is non-empty, or else
        // if a non-zero pass id is stored. Only when all four are empty or zero does this return
        // false.
        String ticket = DataUtil.getSharePreData(AppContext.getAppContext(), "");
        String ticketV4 = DataUtil.getSharePreData(AppContext.getAppContext(), "ticketV4");
        String syncCodeV4 = DataUtil.getSharePreData(AppContext.getAppContext(), "syncCodeV4");
        if (TextUtils.isEmpty(ticket) && TextUtils.isEmpty(ticketV4) && TextUtils.isEmpty(syncCodeV4)) {
            if (getIntPrefOrDefault(PASS_ID_KEY, 0) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否有用户登录记录，登录过不一定已经登录
     */
    public static boolean hasLoginRecord() {
        return SharedPrefAccessor.getInstance().contains(PASS_ID_KEY);
    }

    public static void removePref(String key) {
        SharedPrefAccessor.getInstance().remove(key);
    }

    public static void savePhone(String phone) {
        // Empty input or the literal "0" clears both phone keys by writing "", instead of removing
        // them.
        if (TextUtils.isEmpty(phone) || "0".equals(phone)) {
            savePrefString(PHONE_KEY, "");
            savePrefString(ENCODED_PHONE_KEY, "");
        } else {
            savePrefString(PHONE_KEY, phone);
            // The encoded form is written together with the raw number, so both keys always
            // describe the same phone.
            savePrefString(ENCODED_PHONE_KEY, PhoneEncoder.encode(phone));
        }
    }

    public static void saveUser(User user) {
        // A null user is ignored. A null nickname or avatar leaves the old stored value, because
        // savePrefString skips nulls.
        if (user != null) {
            savePhone(user.getPhone());
            savePrefInt(PASS_ID_KEY, user.getPassid());
            savePrefString(NICKNAME_KEY, user.getNickname());
            savePrefString(AVATAR_KEY, user.getAvatar());
        }
    }

    public static void setAutoLoginState(boolean isSuccess) {
        if (isSuccess) {
            autoLoginState = AUTO_LOGIN_SUCCESS;
        } else {
            autoLoginState = AUTO_LOGIN_FAIL;
        }
    }

    public static void savePrefInt(String key, int value) {
        SharedPrefAccessor.getInstance().saveInt(key, value);
    }

    public static void savePrefString(String key, String value) {
        // Skipping null keeps any previous value, so a null never erases a key. Callers that want
        // to clear a value must pass "".
        if (value == null) {
            return;
        }

        SharedPrefAccessor.getInstance().saveString(key, value);
    }

}
