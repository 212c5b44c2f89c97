package com.zendevan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.callback.ILoginStatusFailureCallBack;
import com.zendevan.callback.UserLoginOutRequestCallBack;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.LoginModelV4;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.UcCipher;
import com.zendevan.library1.util.UcLog;
import com.zendevan.listener.ImageLoaderListener;
import com.zendevan.view.UcAvatarActivity;
import com.zendevan.view.UcCancelAccountActivity;
import com.zendevan.view.UcLoginActivity;
import com.zendevan.view.UcNicknameActivity;

import java.lang.ref.WeakReference;

/**
 * The user center: login by phone and SMS code on its own page, automatic login with a kept
 * session, logout, and the account pages (nickname, avatar, cancellation). The session (cookie,
 * sync code, fingerprint, ticket: the "V4" credentials) is kept in DataUtil's file under
 * {@link #KEY_COOKIE}, {@link #KEY_SYNC_CODE}, {@link #KEY_FINGERPRINT} and {@link #KEY_TICKET};
 * the account is kept there encrypted with the app's key ({@link #KEY_USER}), its pass id and phone
 * also under the union keys other modules read. Results reach the app through its callbacks, on
 * the main thread.
 */
public class UserCenterSDK {

    public static final String TAG = "UserCenterSDK";

    public static final String KEY_COOKIE = "Cookie";
    public static final String KEY_SYNC_CODE = "syncCodeV4";
    public static final String KEY_FINGERPRINT = "fpV4";
    public static final String KEY_TICKET = "ticketV4";
    public static final String KEY_USER = "userV4";
    public static final String KEY_PROTOCOL = "userProtocolChecked";
    public static final String KEY_UNION_PASSID = "usercenter_union_passid";
    public static final String KEY_UNION_PHONE = "usercenter_union_phone";

    /** autoLoginFailResult: no session is kept. */
    public static final int CODE_NO_SESSION = -2;
    /** autoLoginFailResult / onFail: init has not run. */
    public static final int CODE_NOT_INIT = -3;
    /** A request could not reach the server. */
    public static final int CODE_NETWORK = -1;

    private static final UserCenterSDK INSTANCE = new UserCenterSDK();

    private final Gson gson = new Gson();

    private Application application;
    private UcDefaultConfig config;
    private UcCipher cipher = new UcCipher(null, null);
    private boolean defaultProtocolChecked;
    private boolean saveProtocolStatus;

    private AutoLoginCallback autoLoginCallback;
    private ILoginStatusFailureCallBack loginStatusFailureCallBack;
    private UserAccountCancelCallback accountCallback;
    private UserInfoChangedCallback userInfoChangedCallback;
    private ImageLoaderListener imageLoaderListener;
    private ILoginCallBack loginCallBack;
    private boolean finishLoginOnSuccess = true;
    private WeakReference<Activity> loginActivity;

    public static UserCenterSDK getInstance() {
        return INSTANCE;
    }

    // ------------------------------------------------------------------ setup

    /**
     * Takes the app's config: the log switch, the request settings, and the session of an earlier
     * run (kept when the store has none). Reports 0 to the callback, after permissionRefused when
     * the config asks for the phone-state permission and the app does not hold it.
     */
    public void init(Application app, UcDefaultConfig config, UcInitCallBack callback) {
        if (app == null || config == null) {
            if (callback != null) {
                callback.initResult(CODE_NOT_INIT, "application and config are required");
            }
            return;
        }
        this.application = app;
        this.config = config;
        this.cipher = new UcCipher(config.key, config.iv);
        UcLog.setEnabled(config.logEnable);
        UserCenter2345Manager.getInstance().setConfig(config);
        if (TextUtils.isEmpty(getTicket()) && !TextUtils.isEmpty(config.ticketV4)) {
            updateAccountV4(app, config.syncCodeV4, config.fingerprintV4, config.ticketV4, DataUtil.getSharePreData(app, KEY_COOKIE));
        }
        if (config.needRequestPermission && callback != null
                && app.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            callback.permissionRefused();
        }
        UcLog.d(TAG, "init, logged in: " + isLoggedIn());
        if (callback != null) {
            callback.initResult(0, "success");
        }
    }

    public boolean isInitialized() {
        return application != null && config != null;
    }

    public Context getContext() {
        return application;
    }

    public UcDefaultConfig getConfig() {
        return config;
    }

    public String getAppId() {
        return config != null ? config.appId : "";
    }

    /**
     * @param checked the login page's agreement box starts ticked
     * @param save    the box's state is remembered from one login to the next
     */
    public void setSaveUserProtocolStatus(boolean checked, boolean save) {
        this.defaultProtocolChecked = checked;
        this.saveProtocolStatus = save;
    }

    public boolean isProtocolChecked() {
        if (saveProtocolStatus && application != null) {
            String saved = DataUtil.getSharePreData(application, KEY_PROTOCOL);
            if (!TextUtils.isEmpty(saved)) {
                return "1".equals(saved);
            }
        }
        return defaultProtocolChecked;
    }

    public void setProtocolChecked(boolean checked) {
        if (saveProtocolStatus && application != null) {
            DataUtil.saveSharePreData(application, KEY_PROTOCOL, checked ? "1" : "0");
        }
    }

    public void setAutoLoginCallback(AutoLoginCallback callback) {
        this.autoLoginCallback = callback;
    }

    public void setLoginStatusFailureCallBack(ILoginStatusFailureCallBack callback) {
        this.loginStatusFailureCallBack = callback;
    }

    public void setAccountCallback(UserAccountCancelCallback callback) {
        this.accountCallback = callback;
    }

    public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
        this.userInfoChangedCallback = callback;
    }

    public void setImageLoaderListener(ImageLoaderListener listener) {
        this.imageLoaderListener = listener;
    }

    public ImageLoaderListener getImageLoaderListener() {
        return imageLoaderListener;
    }

    public ILoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    // ------------------------------------------------------------------ login

    /**
     * Opens the login page (in a new task when context is not an activity).
     *
     * @param finishOnSuccess the page closes after a successful login
     * @param fullScreen      the page hides the status bar
     */
    public void toLoginActivity(Context context, boolean finishOnSuccess, boolean fullScreen, ILoginCallBack callBack) {
        Context ctx = context != null ? context : application;
        if (ctx == null) {
            return;
        }
        this.loginCallBack = callBack;
        this.finishLoginOnSuccess = finishOnSuccess;
        UcLoginStatisticsUtils.sendLoginPageEvent("login", "page", "show");
        Intent intent = new Intent(ctx, UcLoginActivity.class);
        intent.putExtra(UcLoginActivity.EXTRA_FULL_SCREEN, fullScreen);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public boolean isFinishLoginOnSuccess() {
        return finishLoginOnSuccess;
    }

    /** The login page tells the SDK it is up (or gone, with null). */
    public void setLoginActivity(Activity activity) {
        this.loginActivity = activity == null ? null : new WeakReference<>(activity);
    }

    /** Closes the login page if it is open. */
    public void finishLoginActivity() {
        Activity activity = loginActivity != null ? loginActivity.get() : null;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        loginActivity = null;
    }

    /**
     * A login (page or third party) succeeded: the session and account are stored, then the login
     * callback hears it.
     */
    public void onLoginSuccess(LoginModelV4 model, int loginType) {
        if (model == null) {
            return;
        }
        updateAccountV4(application, model.syncCode, model.fingerprint, model.ticket, model.cookie);
        saveUser(model.user);
        UcLoginStatisticsUtils.sendLoginPageEvent("login", String.valueOf(loginType), "success");
        ILoginCallBack callBack = loginCallBack;
        if (callBack != null) {
            callBack.onLoginSuccessV4(model.cookie, model.fingerprint, model.syncCode, model.ticket, model.user, loginType);
        }
    }

    /**
     * The app's own login step after the SDK's (e.g. its servers accepting the ticket) is done;
     * recorded in the statistics. A failed manual login ends the SDK's session too.
     */
    public void onBusinessLoginResult(boolean autoLogin, boolean success) {
        UcLoginStatisticsUtils.sendLoginPageEvent(autoLogin ? "autologin" : "login", "business", success ? "success" : "fail");
        if (!autoLogin && !success) {
            signOut();
        }
    }

    /**
     * Checks the kept session with the server; the result goes to the AutoLoginCallback. A valid
     * session is stored again (with the account as the server has it now).
     */
    public void autoLogin(Context context, String cookie, String syncCode, String fingerprint, String ticket) {
        final AutoLoginCallback callback = autoLoginCallback;
        if (TextUtils.isEmpty(ticket) && TextUtils.isEmpty(syncCode) && TextUtils.isEmpty(cookie)) {
            if (callback != null) {
                callback.autoLoginFailResult(CODE_NO_SESSION, "no session is kept");
            }
            return;
        }
        UserCenterRequest request = UserCenter2345Manager.getInstance().autoLogin(cookie, syncCode, fingerprint, ticket);
        if (request == null) {
            if (callback != null) {
                callback.autoLoginFailResult(CODE_NOT_INIT, "the user center is not initialised");
            }
            return;
        }
        request.execute(new JsonCallback<CommonV4Response<LoginModelV4>>() {
            @Override
            public void onResponse(CommonV4Response<LoginModelV4> response) {
                super.onResponse(response);
                if (response == null) {
                    onError(new IllegalStateException("empty reply"));
                    return;
                }
                LoginModelV4 model = response.isSuccess() ? response.data : null;
                if (model != null) {
                    updateAccountV4(application, model.syncCode, model.fingerprint, model.ticket, model.cookie);
                    saveUser(model.user);
                }
                UcLoginStatisticsUtils.sendLoginPageEvent("autologin", "usercenter", response.isSuccess() ? "success" : "fail");
                if (callback != null) {
                    if (model != null) {
                        callback.autoLoginResultSuccess(response.code, model.cookie, model.fingerprint, model.syncCode, model.ticket, model.user);
                    } else {
                        callback.autoLoginResultSuccess(response.code, null, null, null, null, null);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                UcLoginStatisticsUtils.sendLoginPageEvent("autologin", "usercenter", "unavailable");
                if (callback != null) {
                    callback.autoLoginFailResult(CODE_NETWORK, e == null ? "" : String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /** Stores the V4 credentials of the session. */
    public void updateAccountV4(Context context, String syncCode, String fingerprint, String ticket, String cookie) {
        Context ctx = context != null ? context : application;
        if (ctx == null) {
            return;
        }
        DataUtil.saveSharePreData(ctx, KEY_SYNC_CODE, nonNull(syncCode));
        DataUtil.saveSharePreData(ctx, KEY_FINGERPRINT, nonNull(fingerprint));
        DataUtil.saveSharePreData(ctx, KEY_TICKET, nonNull(ticket));
        DataUtil.saveSharePreData(ctx, KEY_COOKIE, nonNull(cookie));
    }

    // ------------------------------------------------------------------ logout

    /**
     * Asks the server to end the session; the result goes to the callback. The stored session is
     * left for signOut.
     */
    public void loginOut(final UserLoginOutRequestCallBack callback) {
        UserCenterRequest request = UserCenter2345Manager.getInstance().logout(getTicket());
        if (request == null) {
            if (callback != null) {
                callback.onFail(CODE_NOT_INIT, "the user center is not initialised");
            }
            return;
        }
        request.execute(new JsonCallback<CommonV4Response<Object>>() {
            @Override
            public void onResponse(CommonV4Response<Object> response) {
                super.onResponse(response);
                if (callback != null) {
                    callback.onResult(response != null && response.isSuccess());
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onFail(CODE_NETWORK, e == null ? "" : String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /** Forgets the session and the account on this device. */
    public void signOut() {
        if (application == null) {
            return;
        }
        DataUtil.removeSharePreData(application, KEY_COOKIE, KEY_SYNC_CODE, KEY_FINGERPRINT, KEY_TICKET, KEY_USER,
                KEY_UNION_PASSID, KEY_UNION_PHONE);
        UcLog.d(TAG, "signed out");
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getTicket());
    }

    public String getTicket() {
        return application == null ? "" : DataUtil.getSharePreData(application, KEY_TICKET);
    }

    /** The account of the session as last stored, or null. */
    public User getUser() {
        if (application == null) {
            return null;
        }
        String json = cipher.decrypt(DataUtil.getSharePreData(application, KEY_USER));
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, User.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    void saveUser(User user) {
        if (application == null || user == null) {
            return;
        }
        String encrypted = cipher.encrypt(gson.toJson(user));
        DataUtil.saveSharePreData(application, KEY_USER, encrypted);
        DataUtil.saveSharePreData(application, KEY_UNION_PASSID, String.valueOf(user.getPassid()));
        DataUtil.saveSharePreData(application, KEY_UNION_PHONE, nonNull(user.getPhone()));
    }

    // ------------------------------------------------------------------ account pages

    public void toModifyNicknameActivity() {
        startPage(UcNicknameActivity.class, null);
    }

    /** Opens the avatar page; title "" keeps the page's own title. */
    public void toChangeAvatar(Activity activity, String title) {
        Intent extras = new Intent();
        extras.putExtra(UcAvatarActivity.EXTRA_TITLE, title);
        startPage(UcAvatarActivity.class, activity, extras);
    }

    public void toCancelAccountActivity() {
        startPage(UcCancelAccountActivity.class, null);
    }

    /** The nickname page saved a new nickname. */
    public void onNicknameChanged(User user) {
        saveUser(user);
        UserInfoChangedCallback callback = userInfoChangedCallback;
        if (callback != null && user != null) {
            callback.onNicknameChanged(user.getNickname());
        }
    }

    /** The avatar page uploaded a new avatar. */
    public void onAvatarChanged(User user) {
        saveUser(user);
        UserInfoChangedCallback callback = userInfoChangedCallback;
        if (callback != null) {
            callback.onAvatarChanged();
        }
    }

    /** The cancellation page cancelled the account: the session goes, then the app hears it. */
    public void onAccountCancelled() {
        signOut();
        UserAccountCancelCallback callback = accountCallback;
        if (callback != null) {
            callback.onAccountCancel();
        }
    }

    /**
     * A request was refused because the session is no longer valid. The app's callback decides
     * what to clear (it is expected to call signOut); without one the SDK signs out itself.
     */
    public void onStatusFailure(int code, String msg) {
        ILoginStatusFailureCallBack callback = loginStatusFailureCallBack;
        if (callback != null) {
            callback.onStatusFailure(code, msg);
        } else {
            signOut();
        }
    }

    private void startPage(Class<? extends Activity> page, Activity from) {
        startPage(page, from, null);
    }

    private void startPage(Class<? extends Activity> page, Activity from, Intent extras) {
        Context ctx = from != null ? from : application;
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(ctx, page);
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
