package com.zendevan.view.page;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zendevan.UserCenterSDK;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.LoginModelV4;
import com.zendevan.library1.model.UcLoginType;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.UcCipher;
import com.zendevan.model.LoginParams;

/**
 * The login page's logic: checks the input, asks for the SMS code (then counts down 60 seconds
 * before another may be asked), logs in, and tells the page through its PageView. Once the page
 * is gone (detach) the view is an EmptyPageView, so late replies change nothing.
 */
public class LoginPresenter {

    public static final int FIELD_PHONE = 1;
    public static final int FIELD_CODE = 2;
    public static final int CODE_WAIT_SECONDS = 60;
    /** Server code of a wrong or expired verification code. */
    public static final int CODE_WRONG_SMS = 2001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PageView view;
    private UserCenterRequest pending;
    private int countdown;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                countdown--;
                view.notifyChanged();
                if (countdown > 0) {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    public LoginPresenter(PageView view) {
        this.view = view != null ? view : new EmptyPageView();
    }

    public void detach() {
        view = new EmptyPageView();
        handler.removeCallbacks(tick);
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    /** Seconds until another code may be asked for; 0 when it may. */
    public int getCountdown() {
        return countdown;
    }

    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isSmsCode(String code) {
        return code != null && code.matches("\\d{4,6}");
    }

    public void requestCode(final String phone) {
        if (!isPhone(phone)) {
            view.showError(FIELD_PHONE, "请输入正确的手机号");
            return;
        }
        if (countdown > 0) {
            return;
        }
        UserCenterRequest request = UserCenter2345Manager.getInstance().sendSmsCode(phone);
        if (request == null) {
            view.showTip("登录服务未初始化");
            return;
        }
        countdown = CODE_WAIT_SECONDS;
        view.notifyChanged();
        handler.postDelayed(tick, 1000);
        pending = request;
        request.execute(new JsonCallback<CommonV4Response<Object>>() {
            @Override
            public void onResponse(CommonV4Response<Object> response) {
                pending = null;
                if (response != null && response.isSuccess()) {
                    view.showPrompt("sms", phone, UcCipher.md5(phone));
                } else {
                    stopCountdown();
                    view.showError(FIELD_PHONE, response != null && !TextUtils.isEmpty(response.msg) ? response.msg : "验证码发送失败");
                }
            }

            @Override
            public void onError(Exception e) {
                pending = null;
                stopCountdown();
                view.showTip("网络异常，请稍后重试");
            }
        });
    }

    public void login(final LoginParams params, boolean protocolChecked) {
        if (!isPhone(params.getPhone())) {
            view.showError(FIELD_PHONE, "请输入正确的手机号");
            return;
        }
        if (!isSmsCode(params.getSmsCode())) {
            view.showError(FIELD_CODE, "请输入验证码");
            return;
        }
        if (!protocolChecked) {
            view.showTip("请先阅读并同意用户协议和隐私政策");
            return;
        }
        UserCenterRequest request = UserCenter2345Manager.getInstance().phoneLogin(params.getPhone(), params.getSmsCode());
        if (request == null) {
            view.showTip("登录服务未初始化");
            return;
        }
        pending = request;
        request.execute(new JsonCallback<CommonV4Response<LoginModelV4>>() {
            @Override
            public void onResponse(CommonV4Response<LoginModelV4> response) {
                super.onResponse(response);
                pending = null;
                if (response != null && response.isSuccess() && response.data != null) {
                    stopCountdown();
                    UserCenterSDK.getInstance().onLoginSuccess(response.data, params.getLoginType());
                    view.handleResult(true, params);
                    return;
                }
                UcLoginStatisticsUtils.sendLoginPageEvent("login", "phone", "fail");
                String msg = response != null && !TextUtils.isEmpty(response.msg) ? response.msg : "登录失败";
                view.handleResult(false, params);
                if (response != null && response.code == CODE_WRONG_SMS) {
                    view.showError(FIELD_CODE, msg);
                } else {
                    view.showDialog(params.getPhone(), msg);
                }
            }

            @Override
            public void onError(Exception e) {
                pending = null;
                UcLoginStatisticsUtils.sendLoginPageEvent("login", "phone", "unavailable");
                view.handleResult(false, params);
                view.showTip("网络异常，请稍后重试");
            }
        });
    }

    /** Quick login is offered when the config allows it and a session of an earlier run is kept. */
    public static boolean canQuickLogin() {
        UserCenterSDK sdk = UserCenterSDK.getInstance();
        UcDefaultConfig config = sdk.getConfig();
        return config != null && config.fastVerifyEnable && sdk.isLoggedIn() && isPhone(config.phone);
    }

    /** Logs in again with the kept session, without a code. */
    public void quickLogin() {
        final UserCenterSDK sdk = UserCenterSDK.getInstance();
        final UcDefaultConfig config = sdk.getConfig();
        if (!canQuickLogin()) {
            view.showTip("请使用验证码登录");
            return;
        }
        final LoginParams params = new LoginParams(config.phone, "", UcLoginType.PHONE.getType());
        UserCenterRequest request = UserCenter2345Manager.getInstance().autoLogin(
                DataUtil.getSharePreData(sdk.getContext(), UserCenterSDK.KEY_COOKIE),
                DataUtil.getSharePreData(sdk.getContext(), UserCenterSDK.KEY_SYNC_CODE),
                DataUtil.getSharePreData(sdk.getContext(), UserCenterSDK.KEY_FINGERPRINT),
                sdk.getTicket());
        if (request == null) {
            view.showTip("登录服务未初始化");
            return;
        }
        pending = request;
        request.execute(new JsonCallback<CommonV4Response<LoginModelV4>>() {
            @Override
            public void onResponse(CommonV4Response<LoginModelV4> response) {
                pending = null;
                if (response != null && response.isSuccess() && response.data != null) {
                    sdk.onLoginSuccess(response.data, params.getLoginType());
                    view.handleResult(true, params);
                } else {
                    sdk.signOut();
                    view.handleResult(false, params);
                    view.showTip("登录已失效，请使用验证码登录");
                    view.refresh();
                }
            }

            @Override
            public void onError(Exception e) {
                pending = null;
                view.handleResult(false, params);
                view.showTip("网络异常，请稍后重试");
            }
        });
    }

    private void stopCountdown() {
        countdown = 0;
        handler.removeCallbacks(tick);
        view.notifyChanged();
    }
}
