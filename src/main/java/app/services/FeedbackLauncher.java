/*
 * Opens the feedback and my-problem screens of a feedback SDK, setting the SDK up on first use
 * through init.
 */
package app.services;

import android.app.Application;

import app.bootstrap.AppRuntime;
import privacy.PrivacyPrefs;
import app.session.UserSessionPrefs;

import com.welvalor.sdk.FeedbackConfigApplier;
import com.welvalor.sdk.FeedbackManager;

/**
 * 反馈入口
 */
public class FeedbackLauncher {

	public static boolean initialized;

	/**
	 * 跳转到意见反馈页面
	 */
	public static void enterFeedback() {
		// Lazy setup: AppRuntime.getContext() is cast to Application, so it must return the
		// application instance or the cast throws.
		if (!initialized) {
			init((Application) AppRuntime.getContext());
		}
		FeedbackManager.enterFeedbackActivity(AppRuntime.getContext(), "", null, null, null);
	}

	/**
	 * 跳转到我的问题页面
	 */
	public static void enterProblem() {
		if (!initialized) {
			init((Application) AppRuntime.getContext());
		}
		FeedbackManager.enterProblemActivity(AppRuntime.getContext(), "", null, null, null);
	}

	/**
	 * 初始化反馈 SDK。
	 * @param application 应用实例
	 */
	public static void init(Application application) {
		if (application != null && !initialized) {
			// The flag is raised before the SDK calls, so a later init returns at once even if the
			// calls below threw.
			initialized = true;
			// Device-info access follows the privacy consent at the moment of setup and is not
			// re-read afterwards in this class.
			FeedbackManager.setAllowedGetDeviceInfo(PrivacyPrefs.isPrivacyAgreed());
			FeedbackManager.initFeedbackManager(application, false);
			// The pass id comes from the session preferences, and feedback text must be at least 3
			// characters long.
			FeedbackConfigApplier.APPLIER().provideAppKey("YOUR_FEEDBACK_APP_ID", "YOUR_FEEDBACK_APP_KEY")
				.providePassId(UserSessionPrefs.getStringPref("userpassid2345"))
				.provideFeedbackContentMinInputLength(3)
				.provideRequestPermission(true);
		}
	}

}
