/*
 * Answers calls made from web page JavaScript. Each handler parses a JSON string payload, performs
 * one native action (preference storage, string encryption through SecJob, routing, package
 * queries, device or app info, or an operation on the hosting web container) and replies through
 * the CallBackFunction with a response built by BridgeDispatcher that holds a result code and an
 * optional data object. The host registry and the activity are held through weak references, so
 * host-dependent handlers must cope with them having been collected. Many handlers start at
 * CODE_INVALID_PARAMS for an empty payload, move to CODE_SUCCESS after the action, and drop to
 * CODE_ERROR when parsing or the action throws. A null callback makes any call fire-and-forget.
 */
package com.ixdatra.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import app.bootstrap.AppRuntime;
import app.device.DeviceUtils;
import app.identity.DeviceIdManager;

import webhost.BridgeHandlerRegistry;
import com.melvinex.core.utils.GsonUtils;
import common.PackageUtils;
import app.util3.ReflectUtils;

import com.github.lzyzsd.jsbridge2.CallBackFunction;
import com.google.gson.JsonObject;
import com.lib.base.log.wlb.StatisticEvent;
import com.lib.base.security.SecJob;

import router.AppRouter;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class JsxBridgeHandler implements IBridgeHandler {

	/**
	 * Cleared once the host is garbage collected; each host-dependent handler reads it once into a
	 * local and null-checks it before use, so a stale page gets an error code instead of a crash.
	 */
	public WeakReference<BridgeHandlerRegistry> hostRef;
	public WeakReference<Activity>              activityRef;

	public JsxBridgeHandler(BridgeHandlerRegistry host, Activity activity) {
		this.hostRef = new WeakReference<>(host);
		this.activityRef = new WeakReference<>(activity);
	}

	/**
	 * Returns null when either the reference field or its referent is gone, so callers must
	 * null-check the result.
	 */
	private Activity getActivity() {
		return activityRef == null ? null : activityRef.get();
	}

	@Override
	public void jsxCloseWindow(String data, CallBackFunction callBack) {
		// Starts as CODE_ERROR so that a missing or collected host reports failure; closing the
		// host is the only action taken.
		int code = BridgeConstant.ResponseCode.CODE_ERROR;
		if (hostRef != null) {
			BridgeHandlerRegistry host = hostRef.get();
			if (host != null) {
				host.close();
				code = BridgeConstant.ResponseCode.CODE_SUCCESS;
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createCodeResponse(code));
		}
	}

	@Override
	public void jsxSaveData(String data, CallBackFunction callBack) {
		int code = BridgeConstant.ResponseCode.CODE_INVALID_PARAMS;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				// A missing "key" or "value" becomes an empty string rather than failing, so
				// {"value":"x"} stores "x" under the key "".
				String key = json.has("key") ? json.getString("key") : "";
				String val = json.has("value") ? json.getString("value") : "";
				com.melvinex.core.repository.prefs.SharedPrefAccessor.getInstance().saveString(key, val);
				code = BridgeConstant.ResponseCode.CODE_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				code = BridgeConstant.ResponseCode.CODE_ERROR;
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createCodeResponse(code));
		}
	}

	@Override
	public void jsxGetData(String data, CallBackFunction callBack) {
		JsonObject dataObject = new JsonObject();
		int code = BridgeConstant.ResponseCode.CODE_INVALID_PARAMS;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				String key = json.has("key") ? json.getString("key") : "";
				dataObject.addProperty("key", key);
				// An absent key reads the entry for "" with default "", so the reply is
				// {"key":"","value":""} unless something was saved under the empty key; the
				// requested key is echoed back either way.
				String value = com.melvinex.core.repository.prefs.SharedPrefAccessor.getInstance().getString(key, "");
				dataObject.addProperty("value", value);
				code = BridgeConstant.ResponseCode.CODE_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				code = BridgeConstant.ResponseCode.CODE_ERROR;
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createResponse(code, dataObject));
		}
	}

	@Override
	public void jsxDecryptString(String data, CallBackFunction callBack) {
		JsonObject resultData = new JsonObject();
		int code = BridgeConstant.ResponseCode.CODE_INVALID_PARAMS;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				// Salt defaults to 1 when absent; a salt that cannot be read as an int throws,
				// which lands in the catch and replies CODE_ERROR with an empty data object.
				int salt = json.has("salt") ? json.getInt("salt") : 1;
				String encryptText = json.has("encryptText") ? json.getString("encryptText") : "";
				// Any exception from SecJob.decrypt leaves "plainText" unset, so callers must
				// check the code before reading the field.
				resultData.addProperty("plainText", SecJob.decrypt(AppRuntime.getContext(), encryptText, salt));
				code = BridgeConstant.ResponseCode.CODE_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				code = BridgeConstant.ResponseCode.CODE_ERROR;
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createResponse(code, resultData));
		}
	}

	@Override
	public void jsxEncryptString(String data, CallBackFunction callBack) {
		JsonObject resultData = new JsonObject();
		int code = BridgeConstant.ResponseCode.CODE_INVALID_PARAMS;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				// Same salt handling as jsxDecryptString: absent means 1, and a non-integer value
				// makes the call reply CODE_ERROR.
				int salt = json.has("salt") ? json.getInt("salt") : 1;
				String plainText = json.has("plainText") ? json.getString("plainText") : "";
				resultData.addProperty("encryptText", SecJob.encrypt(AppRuntime.getContext(), plainText, salt));
				code = BridgeConstant.ResponseCode.CODE_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				code = BridgeConstant.ResponseCode.CODE_ERROR;
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createResponse(code, resultData));
		}
	}

	@Override
	public void jsxGetUserInfo(String data, CallBackFunction callBack) {
		// Replies CODE_ERROR whatever the payload holds; jsxGetLoginState, jsxGoToLogin and
		// jsxNotifyPaySuccess behave the same way.
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createCodeResponse(BridgeConstant.ResponseCode.CODE_ERROR));
		}
	}

	@Override
	public void jsxGetLoginState(String data, CallBackFunction callBack) {
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createCodeResponse(BridgeConstant.ResponseCode.CODE_ERROR));
		}
	}

	@Override
	public void jsxGoToLogin(String data, CallBackFunction callBack) {
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createCodeResponse(BridgeConstant.ResponseCode.CODE_ERROR));
		}
	}

	@Override
	public void jsxOnNeedInterceptBack(String data, CallBackFunction callBack) {
		int code = BridgeConstant.ResponseCode.CODE_ERROR;
		// Unlike most handlers, an empty payload yields CODE_ERROR rather than
		// CODE_INVALID_PARAMS, because the code starts at CODE_ERROR and only the parse path
		// changes it.
		BridgeHandlerRegistry host = hostRef == null ? null : hostRef.get();
		if (!TextUtils.isEmpty(data) && host != null) {
			try {
				JSONObject json = new JSONObject(data);
				// Only the exact value 1 turns interception on; 0, 2 or a missing field all turn
				// it off.
				int needIntercept = json.has("needIntercept") ? json.getInt("needIntercept") : 0;
				host.setNeedInterceptBack(needIntercept == 1);
				code = BridgeConstant.ResponseCode.CODE_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createCodeResponse(code));
		}
	}

	@Override
	public void jsxOpenDeepLink(String data, CallBackFunction callBack) {
		int code = BridgeConstant.ResponseCode.CODE_INVALID_PARAMS;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				String deepLink = json.has("deepLink") ? json.getString("deepLink") : "";
				// A payload that parses but has an empty or missing "deepLink" keeps
				// CODE_INVALID_PARAMS and navigates nowhere.
				if (!TextUtils.isEmpty(deepLink)) {
					AppRouter.navigate(deepLink);
					code = BridgeConstant.ResponseCode.CODE_SUCCESS;
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = BridgeConstant.ResponseCode.CODE_ERROR;
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createCodeResponse(code));
		}
	}

	@Override
	public void jsxIsVisible(String data, CallBackFunction callBack) {
		JsonObject dataObject = new JsonObject();
		int code = BridgeConstant.ResponseCode.CODE_ERROR;
		BridgeHandlerRegistry host = hostRef == null ? null : hostRef.get();
		if (host != null) {
			try {
				// If host.isVisible throws, the reply is CODE_ERROR with an empty data object.
				dataObject.addProperty("isVisible", host.isVisible());
				code = BridgeConstant.ResponseCode.CODE_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createResponse(code, dataObject));
		}
	}

	@Override
	public void jsxCanIUse(String data, CallBackFunction callBack) {
		JsonObject resultData = new JsonObject();
		int code = BridgeConstant.ResponseCode.CODE_INVALID_PARAMS;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				// "methodList" holds a JSON array; optString returns that array's JSON text, which
				// GsonUtils.parseList turns back into strings.
				String arrayJson = json.has("methodList") ? json.optString("methodList") : "";
				List<String> worksList = GsonUtils.parseList(arrayJson, String.class);
				JsonObject methodResult = new JsonObject();
				if (worksList != null && !worksList.isEmpty()) {
					// Supported names come from the final field values of
					// BridgeConstant.MethodJsCallJava, read reflectively on each call. For
					// {"methodList":["jsxGoBack","foo"]}, the result is {"jsxGoBack":1,"foo":0} if
					// "jsxGoBack" is one of those values. Empty names are skipped, and a repeated
					// name just overwrites its own entry.
					List<String> bridgeWorks = ReflectUtils.getFinalFieldValues(BridgeConstant.MethodJsCallJava.class);
					for (String work : worksList) {
						if (!TextUtils.isEmpty(work)) {
							methodResult.addProperty(work, bridgeWorks.contains(work) ? 1 : 0);
						}
					}
				}
				// An empty or missing list still succeeds, with "result" set to {}.
				resultData.add("result", methodResult);
				code = BridgeConstant.ResponseCode.CODE_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				code = BridgeConstant.ResponseCode.CODE_ERROR;
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createResponse(code, resultData));
		}
	}

	@Override
	public void jsxGetDeviceData(String data, CallBackFunction callBack) {
		JsonObject dataObject = new JsonObject();
		// Starts at success because no payload is needed. If a getter throws, the code becomes
		// CODE_ERROR, but the properties added before the failure stay in the reply.
		int code = BridgeConstant.ResponseCode.CODE_SUCCESS;
		try {
			dataObject.addProperty("deviceId", DeviceIdManager.getDeviceId(AppRuntime.getContext()));
			dataObject.addProperty("androidId", DeviceUtils.getAndroidId(AppRuntime.getContext()));
			dataObject.addProperty("brand", DeviceUtils.getBrand());
			dataObject.addProperty("model", DeviceUtils.getModel());
			dataObject.addProperty("osVersion", DeviceUtils.getOsVersion());
		} catch (Exception e) {
			e.printStackTrace();
			code = BridgeConstant.ResponseCode.CODE_ERROR;
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createResponse(code, dataObject));
		}
	}

	@Override
	public void jsxGetAppInfo(String data, CallBackFunction callBack) {
		JsonObject dataObject = new JsonObject();
		int code = BridgeConstant.ResponseCode.CODE_SUCCESS;
		try {
			String pkgName = AppRuntime.getContext().getPackageName();
			dataObject.addProperty("packageName", pkgName);
			// Version code and name come from common.PackageUtils, while the channel comes from
			// the separate com.melvinex.core.utils.PackageUtils.
			dataObject.addProperty("appVersionCode", PackageUtils.getVersionCode(AppRuntime.getContext(), pkgName));
			dataObject.addProperty("appVersionName", PackageUtils.getVersionName(AppRuntime.getContext(), pkgName));
			dataObject.addProperty("channel", com.melvinex.core.utils.PackageUtils.getChannel(AppRuntime.getContext()));
		} catch (Exception e) {
			e.printStackTrace();
			code = BridgeConstant.ResponseCode.CODE_ERROR;
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createResponse(code, dataObject));
		}
	}

	@Override
	public void jsxNotifyPaySuccess(String data, CallBackFunction callBack) {
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createCodeResponse(BridgeConstant.ResponseCode.CODE_ERROR));
		}
	}

	@Override
	public void jsxQueryApp(String data, CallBackFunction callBack) {
		JsonObject dataObject = new JsonObject();
		int code = BridgeConstant.ResponseCode.CODE_INVALID_PARAMS;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				// optString with a default of "" makes a missing packageName reply
				// CODE_INVALID_PARAMS.
				String pkgName = json.optString("packageName", "");
				if (!TextUtils.isEmpty(pkgName)) {
					dataObject.addProperty("packageName", pkgName);
					boolean installed = PackageUtils.isInstalled(AppRuntime.getContext(), pkgName);
					dataObject.addProperty("installed", installed);
					// Version fields are added only for installed packages, so an absent package
					// replies {"packageName":...,"installed":false}.
					if (installed) {
						int versionCode = PackageUtils.getVersionCode(AppRuntime.getContext(), pkgName);
						dataObject.addProperty("appVersionCode", versionCode);
						String versionName = PackageUtils.getVersionName(AppRuntime.getContext(), pkgName);
						dataObject.addProperty("appVersionName", versionName);
					}
					code = BridgeConstant.ResponseCode.CODE_SUCCESS;
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = BridgeConstant.ResponseCode.CODE_ERROR;
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createResponse(code, dataObject));
		}
	}

	@Override
	public void jsxStartApp(String data, CallBackFunction callBack) {
		// Starts at success and has no empty-payload check. A null payload makes the JSONObject
		// constructor throw, and so does a package with no launch intent, because the copy
		// constructor receives null. Both are caught as Throwable and reply CODE_ERROR.
		int code = BridgeConstant.ResponseCode.CODE_SUCCESS;
		try {
			JSONObject json = new JSONObject(data);
			String pkgName = json.optString("packageName");
			Intent launchIntent = new Intent(AppRuntime.getContext().getPackageManager().getLaunchIntentForPackage(pkgName));
			ResolveInfo ri = AppRuntime.getContext().getPackageManager().resolveActivity(launchIntent, PackageManager.MATCH_ALL);
			if (ri != null) {
				// Starting an activity from a non-Activity context requires this flag, and the
				// context from AppRuntime is used here rather than the bridge's activity.
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppRuntime.getContext().startActivity(launchIntent);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			code = BridgeConstant.ResponseCode.CODE_ERROR;
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createCodeResponse(code));
		}
	}

	@Override
	public void jsxGoBack(String data, CallBackFunction callBack) {
		// When the host has been collected, neither navigation happens nor any callback is sent.
		BridgeHandlerRegistry host = hostRef == null ? null : hostRef.get();
		if (host != null) {
			host.goBack();
			// The reply is built by hand as {"code":...} instead of through BridgeDispatcher.
			JSONObject resultObject = new JSONObject();
			try {
				resultObject.put("code", BridgeConstant.ResponseCode.CODE_SUCCESS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (callBack != null) {
				callBack.onCallBack(resultObject.toString());
			}
		}

	}

	@Override
	public void jsxGoRouter(String data, CallBackFunction callBack) {
		// resultData is never filled, so the reply carries only the code.
		JsonObject resultData = new JsonObject();
		int code = BridgeConstant.ResponseCode.CODE_INVALID_PARAMS;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				String router = json.optString("router", "");
				if (!TextUtils.isEmpty(router)) {
					AppRouter.navigate(router);
					code = BridgeConstant.ResponseCode.CODE_SUCCESS;
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = BridgeConstant.ResponseCode.CODE_ERROR;
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createResponse(code, resultData));
		}
	}

	@Override
	public void jsxSetEnableRefresh(String data, CallBackFunction callBack) {
		BridgeHandlerRegistry host = hostRef == null ? null : hostRef.get();
		// As in jsxOnNeedInterceptBack, an empty payload or a collected host replies CODE_ERROR.
		int code = BridgeConstant.ResponseCode.CODE_ERROR;
		if (!TextUtils.isEmpty(data) && host != null) {
			try {
				JSONObject json = new JSONObject(data);
				if(json.has("enableRefresh")){
					// Any non-zero value enables refresh; optInt returns 0 for a non-numeric
					// value, so {"enableRefresh":"yes"} disables it.
					boolean enable = json.optInt("enableRefresh") != 0;
					host.setEnableRefresh(enable);
				}
				// Colors are applied only when both are present. Each key is optional, so {} still
				// replies CODE_SUCCESS and changes nothing.
				if(json.has("bgRefreshColor") && json.has("refreshBallColor")){
					host.setRefreshColors(json.optString("bgRefreshColor"),json.optString("refreshBallColor"));
				}
				code = BridgeConstant.ResponseCode.CODE_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createCodeResponse(code));
		}
	}

	@Override
	public void jsxStatisticsPropEvent(String data, CallBackFunction callBack) {
		int code = BridgeConstant.ResponseCode.CODE_INVALID_PARAMS;
		if (!TextUtils.isEmpty(data)) {
			try {
				// The whole payload is deserialized as a StatisticEvent. Malformed JSON replies
				// CODE_ERROR, while an event without an actionId keeps CODE_INVALID_PARAMS.
				StatisticEvent statisticEvent = GsonUtils.fromJson(data, StatisticEvent.class);
				if (statisticEvent != null && !TextUtils.isEmpty(statisticEvent.getActionId())) {
					code = BridgeConstant.ResponseCode.CODE_SUCCESS;
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = BridgeConstant.ResponseCode.CODE_ERROR;
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createCodeResponse(code));
		}
	}

	@Override
	public void jsxStatistics(String data, CallBackFunction callBack) {
		int code = BridgeConstant.ResponseCode.CODE_INVALID_PARAMS;
		if (!TextUtils.isEmpty(data)) {
			try {
				// Same validation as jsxStatisticsPropEvent: success requires a non-empty
				// actionId.
				StatisticEvent statisticEvent = GsonUtils.fromJson(data, StatisticEvent.class);
				if (statisticEvent != null && !TextUtils.isEmpty(statisticEvent.getActionId())) {
					code = BridgeConstant.ResponseCode.CODE_SUCCESS;
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = BridgeConstant.ResponseCode.CODE_ERROR;
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createCodeResponse(code));
		}
	}

	@Override
	public void jsxStartCommonWebActivity(String data, CallBackFunction callBack) {
		int code = BridgeConstant.ResponseCode.CODE_INVALID_PARAMS;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				String url = json.has("url") ? json.getString("url") : "";
				// "config" is optional and becomes a null WebConfig when absent. It is parsed
				// before the url check, so if parsing it throws, the call replies CODE_ERROR even
				// with a valid url.
				WebConfig webConfig = json.has("config") ? GsonUtils.fromJson(json.optString("config", ""), WebConfig.class) : null;
				if (!TextUtils.isEmpty(url)) {
					BridgeWebActivity.start(url, webConfig);
					code = BridgeConstant.ResponseCode.CODE_SUCCESS;
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = BridgeConstant.ResponseCode.CODE_ERROR;
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createCodeResponse(code));
		}
	}

	@Override
	public void jsxForceLoad(String data, CallBackFunction callBack) {
		BridgeHandlerRegistry host = hostRef == null ? null : hostRef.get();
		// A collected host replies CODE_ERROR; an exception from forceLoad is logged and also
		// leaves CODE_ERROR.
		int code = BridgeConstant.ResponseCode.CODE_ERROR;
		if (host != null) {
			try {
				host.forceLoad();
				code = BridgeConstant.ResponseCode.CODE_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createCodeResponse(code));
		}
	}

	@Override
	public void jsxOpenRNActivity(String data, CallBackFunction callBack) {

	}

	@Override
	public void jsxCloseAndNewWindow(String data, CallBackFunction callBack) {
		BridgeHandlerRegistry host = hostRef == null ? null : hostRef.get();
		// An empty payload or a collected host replies CODE_INVALID_PARAMS here, whereas the other
		// host-dependent handlers use CODE_ERROR.
		int code = BridgeConstant.ResponseCode.CODE_INVALID_PARAMS;
		if (!TextUtils.isEmpty(data) && host != null) {
			try {
				JSONObject json = new JSONObject(data);
				String url = json.has("url") ? json.getString("url") : "";
				WebConfig webConfig = json.has("config") ? GsonUtils.fromJson(json.optString("config", ""), WebConfig.class) : null;
				if (!TextUtils.isEmpty(url)) {
					// The current window is closed before the new one is started. An empty url
					// skips both steps, so the current window stays open and the reply is
					// CODE_INVALID_PARAMS.
					host.close();
					BridgeWebActivity.start(url, webConfig);
					code = BridgeConstant.ResponseCode.CODE_SUCCESS;
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = BridgeConstant.ResponseCode.CODE_ERROR;
			}
		}
		if (callBack != null) {
			callBack.onCallBack(BridgeDispatcher.createCodeResponse(code));
		}
	}
}
