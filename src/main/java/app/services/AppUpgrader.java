/*
 * Configures an upgrade SDK lazily, once, then runs either a full update check or a silent one.
 * The silent check stores its outcome as a boolean preference. Each public entry that calls the
 * SDK goes through ensureInit first, which builds the config in initUpgradeSdk. isNeedUpdate later
 * reads back the stored flag, defaulting to false.
 */
package app.services;

import android.app.Application;

import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.melvinex.core.utils.PackageUtils;
import com.melvinex.core.utils.StringUtils;
import com.ixdatra.R;
import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogMaker;

/**
 * 应用更新
 */
public class AppUpgrader {

	/**
	 * 存放是否有更新的字段
	 */
	public final static String KEY_NEED_UPDATE = "isNeedUpdate";

	/**
	 * Set only after initUpgradeSdk returns without throwing; when it throws, the error is printed
	 * and the next ensureInit call tries the whole setup again.
	 */
	public static boolean initialized;

	/**
	 * 更新轮询间隔，3min
	 */
	public static final int UPDATE_INTERVAL_MS = 3 * 60 * 1000;

	public static void setNeedUpdate(boolean isNeed) {
		saveNeedUpdate(isNeed);
	}

	/**
	 * 立即检查更新
	 */
	public static void checkUpdate(Application application, boolean silence) {
		if (application == null) {
			return;
		}
		ensureInit(application);
		UpgradeManager.checkUpdate(application, silence);
	}

	public static void initUpgradeSdk(Application application) {
		DefaultUpgradeDialogMaker dialogMaker = new DefaultUpgradeDialogMaker() {
			@Override
			public String getFreeFlowConfirmContent() {
				// Only the free-flow confirm text is overridden, and it is taken from a string
				// resource.
				return StringUtils.getString(R.string.install_apk_without_flow);
			}
		};
		// The polling interval is UPDATE_INTERVAL_MS, 3 × 60 × 1000 = 180000 ms, and the channel
		// comes from PackageUtils for this application.
		UpgradeConfig upgradeConfig = new UpgradeConfig.UpgradeConfigBuilder()
			.setAppkey("YOUR_UPGRADE_APP_KEY")
			.setNeedReportIgnoreTime(true)
			.setUpgradeDialogMaker(dialogMaker)
			.setIntervalRequestTim(UPDATE_INTERVAL_MS)
			.setChannel(PackageUtils.getChannel(application))
			.build();
		UpgradeManager.init(application, false, upgradeConfig);
	}

	public static void ensureInit(Application application) {
		if (initialized) {
			return;
		}
		try {
			initUpgradeSdk(application);
			initialized = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 返回是否有新的版本
	 */
	public static boolean isNeedUpdate() {
		// Returns false until a silent check or setNeedUpdate has stored a value.
		return SharedPrefAccessor.getInstance().getBoolean(KEY_NEED_UPDATE, false);
	}

	/**
	 * 静默检查更新
	 */
	public static void checkUpdateSilently(Application application) {
		if (application == null) {
			return;
		}
		ensureInit(application);
		// Any success, whatever its updateMode, stores true and any error stores false; onResponse
		// leaves the stored flag as it was.
		UpgradeManager.onlyCheckUpdate(application, new ICheckUpdateCallback() {
			@Override
			public void onSuccess(int updateMode) {
				setNeedUpdate(true);
			}

			@Override
			public void onError(int code, String msg) {
				setNeedUpdate(false);
			}

			@Override
			public void onResponse(UpgradeResponse response) {
			}
		});
	}

	public static void saveNeedUpdate(boolean isNeed) {
		SharedPrefAccessor.getInstance().saveBoolean(KEY_NEED_UPDATE, isNeed);
	}

}
