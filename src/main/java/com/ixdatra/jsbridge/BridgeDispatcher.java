/*
 * Turns JSON calls arriving through the bridge's handler() into method calls on the wrapped
 * IBridgeHandler. handler() parses the payload into a method name and a params string, and
 * handleMethod() compares the name against a fixed list of "jsx_" names, forwarding the params and
 * callback to the matching handler method. Names not in the list go to handleOtherMethod(), which
 * subclasses can override. When that hook declines, or the input is empty or unparsable, the
 * callback gets a reply carrying only the not-found code.
 */
package com.ixdatra.jsbridge;

import android.text.TextUtils;
import android.util.Log;

import com.github.lzyzsd.jsbridge2.BridgeHandler;
import com.github.lzyzsd.jsbridge2.CallBackFunction;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import com.melvinex.core.utils.GsonUtils;

public class BridgeDispatcher implements BridgeHandler {
    public static final String TAG = "BridgeDispatcher";
    /**
     * Target for every matched method name; handler() answers not-found while it is null.
     */
    public IBridgeHandler handler;

    public BridgeDispatcher(IBridgeHandler handler) {
        this.handler = handler;
    }

    /**
     * Builds a reply with only a "code" member and no "data" member.
     */
    public static String createCodeResponse(int code) {
        return createResponse(code, null);
    }

    /**
     * Wraps the status in an object with a "code" member and, when given, a "data" member, then
     * serializes it with GsonUtils; for example code 0 with data {"a":1} becomes the object
     * {"code":0,"data":{"a":1}}.
     */
    public static String createResponse(int code, JsonObject data) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        // Null data leaves the key out entirely instead of writing a JSON null.
        if (data != null)
            response.add("data", data);
        return GsonUtils.toJsonSafe(response);
    }

    /**
     * With a null callback nothing is sent and nothing is thrown.
     */
    public final void respondNotFound(CallBackFunction function) {
        if (function != null)
            function.onCallBack(createCodeResponse(BridgeConstant.ResponseCode.CODE_METHOD_NOT_FOUND));
    }

    /**
     * Return true when the name was handled here, false to let the dispatcher answer not-found;
     * the base version returns false, so every unlisted name gets not-found.
     */
    public boolean handleOtherMethod(String method, String params, CallBackFunction function) {
        return false;
    }

    /**
     * Matching is exact and case-sensitive, and the first equal name wins. On a matched branch the
     * dispatcher sends no reply itself, so any answer to the page comes from the handler through
     * the callback it was passed.
     */
    public final void handleMethod(String method, String params, CallBackFunction function) {
        Log.d(TAG, "handleMethod: " + method + ", " + params);
        // A null or empty name can never match a branch, so it is answered at once.
        if (TextUtils.isEmpty(method)) {
            respondNotFound(function);
            return;
        }
        //加密字符
        if (TextUtils.equals(method, "jsx_encryptString")) {
            handler.jsxEncryptString(params, function);
        }
        //解密字符
        else if (TextUtils.equals(method, "jsx_decryptString")) {
            handler.jsxDecryptString(params, function);
        }
        // 获取登录状态
        else if (TextUtils.equals(method, "jsx_getLoginState")) {
            handler.jsxGetLoginState(params, function);
        }
        // 获取设备信息
        else if (TextUtils.equals(method, "jsx_getDeviceData")) {
            handler.jsxGetDeviceData(params, function);
        }
        // 界面是否可见
        else if (TextUtils.equals(method, "jsx_isVisible")) {
            handler.jsxIsVisible(params, function);
        }
        // 统计属性
        else if (TextUtils.equals(method, "jsx_statisticsPropEvent")) {
            handler.jsxStatisticsPropEvent(params, function);
        }
        // 登录
        else if (TextUtils.equals(method, "jsx_goToLogin")) {
            handler.jsxGoToLogin(params, function);
        }
        // 关闭窗口
        else if (TextUtils.equals(method, "jsx_closeWindow")) {
            handler.jsxCloseWindow(params, function);
        }
        // 返回
        else if (TextUtils.equals(method, "jsx_goBack")) {
            handler.jsxGoBack(params, function);
        }
        // 获取登录的用户信息
        else if (TextUtils.equals(method, "jsx_getUserInfo")) {
            handler.jsxGetUserInfo(params, function);
        }
        // 启用刷新
        else if (TextUtils.equals(method, "jsx_setEnableRefresh")) {
            handler.jsxSetEnableRefresh(params, function);
        }
        // 返回拦截
        else if (TextUtils.equals(method, "jsx_onNeedInterceptBack")) {
            handler.jsxOnNeedInterceptBack(params, function);
        }
        // 获取App信息
        else if (TextUtils.equals(method, "jsx_getAppInfo")) {
            handler.jsxGetAppInfo(params, function);
        }
        // 保存数据
        else if (TextUtils.equals(method, "jsx_saveData")) {
            handler.jsxSaveData(params, function);
        }
        // 获取数据
        else if (TextUtils.equals(method, "jsx_getData")) {
            handler.jsxGetData(params, function);
        }
        // 强制加载
        else if (TextUtils.equals(method, "jsx_forceLoad")) {
            handler.jsxForceLoad(params, function);
        }
        // 启动通用的页面
        else if (TextUtils.equals(method, "jsx_startCommonWebActivity")) {
            handler.jsxStartCommonWebActivity(params, function);
        }
        // 关闭当前再开一个新的页面
        else if (TextUtils.equals(method, "jsx_closeAndNewWindow")) {
            handler.jsxCloseAndNewWindow(params, function);
        }
        // 启动App
        else if (TextUtils.equals(method, "jsx_startApp")) {
            handler.jsxStartApp(params, function);
        }
        // 是否能够使用API
        else if (TextUtils.equals(method, "jsx_canIUse")) {
            handler.jsxCanIUse(params, function);
        }
        // 打开deepLink
        else if (TextUtils.equals(method, "jsx_openDeepLink")) {
            handler.jsxOpenDeepLink(params, function);
        }
        // 通知支付成功
        else if (TextUtils.equals(method, "jsx_notifyPaySuccess")) {
            handler.jsxNotifyPaySuccess(params, function);
        }
        // 统计事件
        else if (TextUtils.equals(method, "jsx_statistics")) {
            handler.jsxStatistics(params, function);
        }
        // 查询app
        else if (TextUtils.equals(method, "jsx_queryApp")) {
            handler.jsxQueryApp(params, function);
        }
        // 路由转发
        else if (TextUtils.equals(method, "jsx_goRouter")) {
            handler.jsxGoRouter(params, function);
        }
        // 打开原生ReactNative界面
        else if (TextUtils.equals(method, "jsx_openRNActivity")) {
            handler.jsxOpenRNActivity(params, function);
        }
        else if (!handleOtherMethod(method, params, function)) {
            respondNotFound(function);
        }
    }

    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        // This check comes before parsing so that an empty payload or a missing handler is
        // answered without calling into handleMethod.
        if (TextUtils.isEmpty(data) || handler == null) {
            respondNotFound(callBackFunction);
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            // getString throws when "method" is absent, which lands in the catch below and becomes
            // a not-found reply.
            String method = obj.getString("method");
            // Defaults to an empty string, so handlers always receive a non-null params value even
            // when the payload has no "params" key.
            String params = "";
            if (obj.has("params")) {
                params = obj.getString("params");
            }
            handleMethod(method, params, callBackFunction);
        } catch (Exception e) {
            e.printStackTrace();
            respondNotFound(callBackFunction);
        }
    }

}
