/*
 * Routes WeChat SDK login responses back to the app. A login stores its callback through
 * setPendingCallback. When the SDK's event handler later calls onResp, that callback is consumed
 * once. Depending on the error code and the callback's type, onResp reports a cancel, a failure or
 * the auth code, or trades the code for a user-center login over the network.
 */
package app.wxlogin;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.LoginModelV4;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.thirdpart.IThirdPartAuthCallback;
import com.zendevan.library1.thirdpart.IThirdPartCallback;
import com.zendevan.library1.thirdpart.ThirdPartLoginCallback;
import com.zendevan.library1.util.UcLog;

import java.lang.ref.WeakReference;

/**
 * @describe 处理微信login Resp
 */
public class WxLoginRespHandler {

    public static final String TAG = "WxLoginRespHandler";

    /**
     * Held weakly, so a pending login does not keep its callback's owner alive, and a collected
     * callback means the response is ignored. The field is static, so only the most recent login's
     * callback is remembered.
     */
    public static WeakReference<IThirdPartCallback> pendingCallback;

    /**
     * Login type reported alongside a successful network login.
     */
    public static final int WX_LOGIN_TYPE = 4;

    /**
     * Equals the state literal set on the auth request in WxThirdPartLogin. onResp never compares
     * against it.
     */
    public static final String WX_STATE = "2345_uc_wx_login_resp_state";

    /**
     * Passes an incoming Intent to the SDK, which dispatches it to callback. Any null argument
     * makes this a no-op, and SDK exceptions are printed rather than thrown.
     */
    public static void handleIntent(Intent intent, IWXAPIEventHandler callback, IWXAPI wxApi) {
        if (intent != null && callback != null && wxApi != null) {
            try {
                wxApi.handleIntent(intent, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onResp(BaseResp resp) {
        // A response that is not an auth response is reported as unavailable and leaves the
        // pending callback in place for a later response.
        if (!(resp instanceof SendAuth.Resp)) {
            //授权登录响应包错误
            UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "wx", "unavailable");
            return;
        }
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        IThirdPartCallback callback = null;
        if (pendingCallback != null) {
            callback = pendingCallback.get();
        }
        // Without a live callback the response is dropped, and pendingCallback is not cleared.
        if (callback == null) {
            return;
        }
        //处理一次后置空
        pendingCallback = null;
        // User cancel goes to onCancel and success branches on the callback type. Every other code
        // is reported and forwarded to onFailed.
        if (authResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        } else if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // An auth-only callback receives the raw code and a login callback gets a network
            // login. A callback of neither type receives nothing.
            if (callback instanceof IThirdPartAuthCallback) {
                //授权
                ((IThirdPartAuthCallback) callback).onAuthSuccess("weixin", authResp.code);
            } else if (callback instanceof ThirdPartLoginCallback) {
                final ThirdPartLoginCallback loginCallback = (ThirdPartLoginCallback) callback;
                UserCenterRequest request = UserCenter2345Manager.getInstance().wxThirdLogin(authResp.code);
                // A null request means the login cannot start, so it is reported as failure code
                // -1.
                if (request == null) {
                    callback.onFailed(-1, true);
                    return;
                }
                request.execute(new JsonCallback<CommonV4Response<LoginModelV4>>() {

                    @Override
                    public void onResponse(CommonV4Response<LoginModelV4> response) {
                        super.onResponse(response);
                        UcLog.d(TAG, "WX登录 onResponse----> " + response);
                        // A null response and an unsuccessful one both become onFailed, the latter
                        // with the server's code. Only a success delivers response.data with
                        // WX_LOGIN_TYPE 4.
                        if (loginCallback != null) {
                            if (response == null) {
                                loginCallback.onFailed(-1, true);
                            } else {
                                if (response.isSuccess()) {
                                    loginCallback.onLoginNetSuccess(response.data, WX_LOGIN_TYPE);
                                } else {
                                    loginCallback.onFailed(response.code, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // A network error is counted as a user-center outage and reported as -1,
                        // the same as the null-request case.
                        UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "usercenter", "unavailable");
                        UcLog.d(TAG, "WX登录 onError----> " + ((e == null) ? "" : e.getMessage()));
                        if (loginCallback != null) {
                            loginCallback.onFailed(-1, true);
                        }
                    }
                });
            }
        } else {
            //授权登录响应包错误
            UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "wx", "unavailable");
            // Passes WeChat's errCode through unchanged, unlike the -1 used for local failures.
            callback.onFailed(authResp.errCode, true);
        }
    }

    /**
     * Replaces any earlier pending callback. WxThirdPartLogin calls this after it sends the auth
     * request.
     */
    public static void setPendingCallback(IThirdPartCallback callback) {
        pendingCallback = new WeakReference<>(callback);
    }
}
