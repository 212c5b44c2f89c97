/*
 * Connects a user-center SDK to the app's session state. ensureInit configures the SDK once: phone
 * login, stored v4 credentials, and status-failure, account-cancel and profile callbacks. It runs
 * before login, autoLogin, avatar and nickname actions. Successful logins save the user, ticket
 * and pass id and tell the SDK through onLoginResult. Logouts, status failures and account
 * cancellation clear the same local state and post a Layouts.Marker on RxBus, while
 * lastLoginOutTime lets loginOut drop repeat calls within one second.
 */
package app.services;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import app.bootstrap.AppConfig;
import app.bootstrap.AppRuntime;
import com.melvinex.core.utils.PackageUtils;
import layout.Layouts;
import app.nativebridge.AppConstants;
import privacy.PrivacyDialogHelper;
import app.session.UserSessionPrefs;

import com.melvinex.core.cache.ImageService;
import com.melvinex.core.framework.RxBus;
import com.melvinex.core.utils.Trace;
import com.welvalor.sdk.FeedbackConfigApplier;
import com.lib.video.event.TheaterEventReportUtil;
import com.zendevan.AutoLoginCallback;
import com.zendevan.UcInitCallBack;
import com.zendevan.UserAccountCancelCallback;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserInfoChangedCallback;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.callback.ILoginStatusFailureCallBack;
import com.zendevan.callback.UserLoginOutRequestCallBack;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.library1.model.UcLoginType;
import com.zendevan.library1.model.User;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.listener.ImageLoaderListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 用户中心
 */
public class UserCenterManager {

	public static final String TAG = "d";

	/**
	 * Raised only once initUserCenter returns; a throw leaves it false, so the next ensureInit
	 * runs the full setup again.
	 */
	public static boolean initialized;

	/**
	 * Time of the last logout that passed the one-second guard; it starts at 0, so the first call
	 * always gets through.
	 */
	public static long lastLoginOutTime;

	public static void autoLogin() {
		ensureInit();
		// Without a stored login record nothing happens and no callback is registered.
		if (UserSessionPrefs.hasLoginRecord()) {
			// The callback is set before autoLogin starts so that the SDK's result reaches it.
			UserCenterSDK.getInstance().setAutoLoginCallback(new AutoLoginCallback() {

				@Override
				public void autoLoginResultSuccess(int code, String cookie, String fingerprint, String syncCode,
												   String v4Ticket, User v4User) {
					// Code 0 follows the manual login path: save the user, report success, store
					// the ticket, push the new credentials, and set the pass id (empty when the
					// user is null). It then marks auto login as done. Code 1 logs out; any other
					// code changes nothing.
					if (0 == code) {
						UserSessionPrefs.saveUser(v4User);
						UserCenterManager.onLoginResult(true, true);
						UserSessionPrefs.savePrefString("userticket2345", v4Ticket);
						UserCenterSDK.getInstance().updateAccountV4(AppRuntime.getContext(), syncCode, fingerprint, v4Ticket, cookie);
						FeedbackConfigApplier.APPLIER().providePassId(v4User != null ? String.valueOf(v4User.getPassid()) : "");
						UserSessionPrefs.setAutoLoginState(true);
					} else if (1 == code) {
						UserCenterManager.loginOut();
						UserSessionPrefs.setAutoLoginState(false);
					}
				}

				@Override
				public void autoLoginFailResult(int errorcode, String errorms) {
					// A failure clears the session through loginOut, then reports an unsuccessful
					// automatic login to the SDK.
					UserCenterManager.loginOut();
					UserCenterManager.onLoginResult(true, false);
					UserSessionPrefs.setAutoLoginState(false);
				}
			});

			// These stored credentials use the same preference keys as those passed to the SDK in
			// initUserCenter.
			String cookie = DataUtil.getSharePreData(AppRuntime.getContext(), "Cookie");
			String v4syncCode = DataUtil.getSharePreData(AppRuntime.getContext(), "syncCodeV4");
			String v4fingerprint = DataUtil.getSharePreData(AppRuntime.getContext(), "fpV4");
			String v4ticket = DataUtil.getSharePreData(AppRuntime.getContext(), "ticketV4");
			UserCenterSDK.getInstance().autoLogin(AppRuntime.getContext(), cookie, v4syncCode, v4fingerprint, v4ticket);
		}
	}

	public static void finishLoginActivity() {
		UserCenterSDK.getInstance().finishLoginActivity();
	}

	public static void ensureInit() {
		if (initialized) {
			return;
		}
		try {
			initUserCenter();
			initialized = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void initUserCenter() {
		UcDefaultConfig.UiOption uiOption = new UcDefaultConfig.UiOption()
			.setButtonTextColor(Color.WHITE)
			.setNeedLoginBackIcon(true)
			.setTitleAlignLeft(false);

		String phone = UserSessionPrefs.getStringPref("userphone2345");
		// Phone is the only login type offered.
		List<UcLoginType> loginTypes = new ArrayList<>();
		loginTypes.add(UcLoginType.PHONE);
		String v4syncCode = DataUtil.getSharePreData(AppRuntime.getContext(), "syncCodeV4");
		String v4fingerprint = DataUtil.getSharePreData(AppRuntime.getContext(), "fpV4");
		String v4ticket = DataUtil.getSharePreData(AppRuntime.getContext(), "ticketV4");
		boolean isDebugMode = AppConstants.DEBUG;
		// Logging follows AppConstants.DEBUG, fast verify and permission requests are off, and the
		// v4 values are whatever was last stored under those keys.
		UcDefaultConfig ucDefaultConfig = new UcDefaultConfig()
			.setUserCenterInfo("YOUR_USER_CENTER_APP_ID", AppConfig.USER_CENTER_IV, AppConfig.USER_CENTER_SALT, AppConfig.USER_CENTER_KEY)
			.setUserInfoV4(phone, v4syncCode, v4fingerprint, v4ticket)
			.setUiOptions(uiOption)
			.setAppChannel(PackageUtils.getChannel(AppRuntime.getContext()))
			.setLogEnable(isDebugMode)
			.setFastVerifyEnable(false)
			.setNeedRequestPermission(false)
			.setLoginType(loginTypes)
			.setAutoRequest(true);
		UserCenterSDK.getInstance().setSaveUserProtocolStatus(false, false);
		UserCenterSDK.getInstance().init((Application) AppRuntime.getContext(), ucDefaultConfig, new UcInitCallBack() {

			@Override
			public void initResult(int code, String msg) {
			}

			@Override
			public void permissionRefused() {

			}
		});

		// Status failure and account cancel clear the same local state as loginOut, but without
		// its one-second guard and without a server logout.
		UserCenterSDK.getInstance().setLoginStatusFailureCallBack(new ILoginStatusFailureCallBack() {
			@Override
			public void onStatusFailure(int errorCode, String errorMsg) {
				UserSessionPrefs.clearUserInfo();
				FeedbackConfigApplier.APPLIER().providePassId("");
				UserSessionPrefs.removePref("userticket2345");
				RxBus.getInstance().post(new Layouts.Marker());
				UserCenterSDK.getInstance().signOut();
			}
		});

		UserCenterSDK.getInstance().setAccountCallback(new UserAccountCancelCallback() {
			@Override
			public void onAccountCancel() {
				UserSessionPrefs.clearUserInfo();
				FeedbackConfigApplier.APPLIER().providePassId("");
				UserSessionPrefs.removePref("userticket2345");
				RxBus.getInstance().post(new Layouts.Marker());
				UserCenterSDK.getInstance().signOut();
			}
		});

		UserCenterSDK.getInstance().setUserInfoChangedCallback(new UserInfoChangedCallback() {
			@Override
			public void onNicknameChanged(String nickname) {
				// The nickname is saved before the event is posted. Avatar changes store nothing
				// here, because the URL is saved by the image loader that changeAvatar sets.
				UserSessionPrefs.savePrefString("usernickname2345", nickname);
				RxBus.getInstance().post(new Layouts.Placeholder());
			}

			@Override
			public void onAvatarChanged() {
				RxBus.getInstance().post(new Layouts.Placeholder());
			}

			@Override
			public void onEmailChanged(String email) {
			}

			@Override
			public void onPhoneChanged(String phone) {
			}

			@Override
			public void onPasswordChanged() {
			}
		});
	}

	public static void loginOut() {
		Trace.d("loginOut", Log.getStackTraceString(new Exception()));
		// Debounce example: calls at 1000 ms and 1500 ms differ by 500, which is below 1000, so
		// the second returns without touching any state.
		if (System.currentTimeMillis() - lastLoginOutTime < TimeUnit.SECONDS.toMillis(1)) {
			return;
		}
		lastLoginOutTime = System.currentTimeMillis();
		// Local state is cleared before the server request, so it stays cleared even when onFail
		// runs; signOut runs only after a successful response.
		UserSessionPrefs.clearUserInfo();
		FeedbackConfigApplier.APPLIER().providePassId("");
		UserSessionPrefs.removePref("userticket2345");
		RxBus.getInstance().post(new Layouts.Marker());

		UserCenterSDK.getInstance().loginOut(new UserLoginOutRequestCallBack() {
			@Override
			public void onResult(boolean success) {
				if (success) {
					UserCenterSDK.getInstance().signOut();
				}
			}

			@Override
			public void onFail(int errCode, String errDesc) {

			}
		});
	}

	public static void onLoginResult(boolean autoLogin, boolean success) {
		// ensureInit lets this run even when no other method has configured the SDK yet.
		ensureInit();
		UserCenterSDK.getInstance().onBusinessLoginResult(autoLogin, success);
	}

	public static void toCancelAccount() {
		// Does nothing when no user is logged in.
		if (UserSessionPrefs.isLoggedIn()) {
			UserCenterSDK.getInstance().toCancelAccountActivity();
		}
	}

	public static void changeAvatar(Activity activity) {
		ensureInit();
		// The listener is replaced on each call. Each URL the SDK loads through it is also stored
		// as the avatar, so the last URL loaded is the one kept.
		UserCenterSDK.getInstance().setImageLoaderListener(new ImageLoaderListener() {
			@Override
			public void loadImage(ImageView imageView, String url) {
				ImageService.loadUrl(imageView, url);
				UserSessionPrefs.savePrefString("useravatar2345", url);
			}
		});
		UserCenterSDK.getInstance().toChangeAvatar(activity, "");
	}

	public static void login() {
		ensureInit();
		UserCenterSDK.getInstance().toLoginActivity(AppRuntime.getContext(), true, false,
			new ILoginCallBack() {
				@Override
				public void onLoginSuccessV4(String cookie, String fingerprint, String syncCode, String v4Ticket, User v4User, int openid) {
					// Same steps as a code-0 auto login but reported as a manual login, followed
					// by a Marker event and reportAllData; the auto-login state is left unchanged.
					UserSessionPrefs.saveUser(v4User);
					UserCenterManager.onLoginResult(false, true);
					UserSessionPrefs.savePrefString("userticket2345", v4Ticket);
					UserCenterSDK.getInstance().updateAccountV4(AppRuntime.getContext(), syncCode, fingerprint, v4Ticket, cookie);
					FeedbackConfigApplier.APPLIER().providePassId(v4User != null ? String.valueOf(v4User.getPassid()) : "");
					RxBus.getInstance().post(new Layouts.Marker());
					TheaterEventReportUtil.INSTANCE.reportAllData();
				}

				@Override
				public void onProtocolClick(String protocolUrl) {
					// The URL from the SDK is not used; the app's own agreement and privacy pages
					// are opened instead.
					PrivacyDialogHelper.openUserAgreementPage();
				}

				@Override
				public void onPrivacyClick(String privacyUrl) {
					PrivacyDialogHelper.openPrivacyPolicyPage();

				}

				@Override
				public void onOperatorProtocolClick(String operatorName, String operatorUrl) {
				}

				@Override
				public void onPromotionCommitmentLetterClick(String promotionUrl) {
				}
			});
	}

	public static void modifyNickname() {
		ensureInit();
		UserCenterSDK.getInstance().toModifyNicknameActivity();
	}

}
