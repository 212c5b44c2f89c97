package bootstrap;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.constant.UpdateConstant;
import com.jaltetor.upgradecore.manager.UpgradeManager;

import java.io.File;

import app.env.EnvHelper;

/**
 * Where the upgrade SDK talks to and keeps its files. The server is, in order: the base URL of the
 * system property app.env.baseUrl (EnvHelper.BASE_URL_PROPERTY, e.g. a server on this machine); a
 * full http(s) URL picked as the "upgrade" project's environment on the env settings page; the
 * online host for the "online" environment; else the staging host of the picked environment.
 * Packages and patches are downloaded to "upgrade" in the app's external files folder (its files
 * folder when there is no external storage).
 */
public final class UpgradeEnvironment {

    public static final String TAG = "UpgradeEnvironment";
    public static final String ONLINE_HOST = "https://upgrade.online-host.example";
    public static final String CHECK_PATH = "/upgrade/api/v1/check";
    public static final String DOWNLOAD_DIR = "upgrade";
    public static final String APK_SUFFIX = ".apk";
    public static final String PATCH_SUFFIX = ".patch";
    public static final String PART_SUFFIX = ".part";

    private UpgradeEnvironment() {
    }

    /**
     * Run at UpgradeManager.init: notes the first start time and removes the downloads of versions
     * that are not newer than the installed one (left over once an update was installed).
     */
    public static void setUp() {
        Context context = CommonUtil.getContext();
        if (SPUtil.getValue(UpdateConstant.SP_KEY.FIRST_START_TIME, 0L) == 0L) {
            SPUtil.setValue(UpdateConstant.SP_KEY.FIRST_START_TIME, System.currentTimeMillis());
        }
        File dir = getDownloadDir(context);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long installed = PackageUtil.getVersionCode();
        String prefix = PackageUtil.getPackageName(context) + "_";
        for (File file : files) {
            long version = versionOf(file.getName(), prefix);
            if (version >= 0 && version <= installed) {
                LogUtils.d(TAG, "remove stale download " + file.getName() + (file.delete() ? "" : " failed"));
            }
        }
    }

    /** The base URL of the upgrade server, without a trailing "/". */
    public static String getBaseUrl() {
        String url = System.getProperty(EnvHelper.BASE_URL_PROPERTY);
        if (!EnvHelper.isHttpUrl(url)) {
            url = EnvSwitcher.getProjectEnv(UpgradeManager.ENV_PROJECT_NAME);
        }
        if (!EnvHelper.isHttpUrl(url)) {
            String env = EnvSwitcher.getProjectEnv(UpgradeManager.ENV_PROJECT_NAME);
            url = EnvSwitcher.isOnline(env) ? ONLINE_HOST : "https://upgrade." + env + ".staging-host.example";
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static String getCheckUrl() {
        return getBaseUrl() + CHECK_PATH;
    }

    /** The download folder, made if missing. */
    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(DOWNLOAD_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), DOWNLOAD_DIR);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.w(TAG, "cannot make " + dir);
        }
        return dir;
    }

    /** "PACKAGE_VERSION.apk" in the download folder. */
    public static File getApkFile(Context context, String version) {
        return new File(getDownloadDir(context), PackageUtil.getPackageName(context) + "_" + version + APK_SUFFIX);
    }

    /** "PACKAGE_VERSION.patch" in the download folder. */
    public static File getPatchFile(Context context, String version) {
        return new File(getDownloadDir(context), PackageUtil.getPackageName(context) + "_" + version + PATCH_SUFFIX);
    }

    /** The version code in a download's name "PACKAGE_VERSION.apk|.patch[.part]", or -1. */
    static long versionOf(String name, String prefix) {
        if (!name.startsWith(prefix)) {
            return -1;
        }
        String rest = name.substring(prefix.length());
        if (rest.endsWith(PART_SUFFIX)) {
            rest = rest.substring(0, rest.length() - PART_SUFFIX.length());
        }
        int dot = rest.indexOf('.');
        if (dot <= 0 || TextUtils.isEmpty(rest)) {
            return -1;
        }
        try {
            return Long.parseLong(rest.substring(0, dot));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
