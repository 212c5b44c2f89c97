/*
 * Starts a WeChat login. The constructor creates the SDK API for the configured app id. login
 * checks the activity and that WeChat is installed, then sends an auth request. It then hands the
 * callback to WxLoginRespHandler, which reports the result when the response arrives.
 */
package app.wxlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.thirdpart.IThirdPartCallback;
import com.zendevan.library1.thirdpart.ThirdPartLoginInterface;
import com.zendevan.library1.util.ContextUtils;

/**
 * @describe 微信第三方登录
 */
public class WxThirdPartLogin implements ThirdPartLoginInterface {

    public IWXAPI wxApi;
    public IThirdPartCallback callback;

    public WxThirdPartLogin(Context context, IThirdPartCallback callback) {
        // With a null context neither field is set, so a later login returns without reporting
        // anything.
        if (context == null) return;
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), UserCenterConfig.WECHAT_APP_ID, true);
        this.callback = callback;
    }

    @Override
    public void login(Activity activity) {
        // onStart fires before any check, so a failed login still sees start and then failure.
        if (callback != null) {
            callback.onStart();
        }
        if (!ContextUtils.checkContext(activity) || wxApi == null) {
            if (callback != null) {
                //参数错误
                callback.onFailed(-1, true);
            }
            return;
        }
        // The boolean passed to onFailed is false here and true for the invalid-argument failure
        // above.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity.getApplicationContext(), "请安装微信", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailed(-1, false);
            }
            return;
        }
        wxApi.registerApp(UserCenterConfig.WECHAT_APP_ID);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "2345_uc_wx_login_resp_state";
        wxApi.sendReq(req);
        // From here the result comes through WxLoginRespHandler, which holds the callback only
        // weakly, so the caller must keep it alive until the response arrives.
        WxLoginRespHandler.setPendingCallback(callback);
    }

    @Override
    public void logout(Context context) {
        if (wxApi != null) {
            // Unregisters the app from the SDK; nothing else happens, and the context is unused.
            wxApi.unregisterApp();
        }
    }

    @Override
    public void removeCallBack() {
        // Clears only this object's reference; a callback already handed to WxLoginRespHandler can
        // still be called.
        callback = null;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
