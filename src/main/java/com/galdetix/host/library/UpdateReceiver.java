/*
 * Handles the host's manual plugin update broadcast by reading a fixed file under external storage
 * and checking it on a new thread as an APK archive. Its package must be registered, its first
 * signature must match the Project signature, its version code must exceed the saved patch
 * version, and its support_androidx metadata must be true. On success it is copied to the patch
 * path for that version, the version prefs are saved and PatchRegistry is cleared. Each outcome is
 * reported by toast.
 */
package com.galdetix.host.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galdetix.host.library.upgrade.PatchUtils;

import app.util.AppInfo;
import app.util.FileUtils;
import app.util.HostLog;
import app.util.PluginPrefs;

import core.PatchRegistry;

import java.io.File;

public class UpdateReceiver extends BroadcastReceiver {

    public static final String PLUGIN_UPDATE_PATH = "/.mobPlugin/plugin.jar";

    /**
     * Main-looper handler, so toasts can be shown from worker threads.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        postToast(msg);
    }

    /**
     * 发送Toast
     * @param msg 提示内容
     */
    public static void postToast(final String msg) {
        // On the main thread the toast is shown directly; from any other thread it is posted to
        // the main looper.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(PluginManager.getApp(), msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PluginManager.getApp(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Nothing happens before PluginManager.init has set the Application.
        if (PluginManager.getApp() == null || intent == null) {
           return;
        }

        if (!TextUtils.equals(intent.getAction(), PluginManager.getApp().getPackageName() + ".action.mobPlugin.update")) {
            return;
        }

        HostLog.debug("------------------开始手动升级-----------------");

        // A fixed path under the external storage root. A missing path, or one that is not a file,
        // ends with a toast and no thread is started.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+PLUGIN_UPDATE_PATH);
        if (file.exists() && file.isFile()) {
            new Thread(new UpgradeTask2(file)).start();
        } else {
            postToast("升级失败: 没有升级文件");
        }
    }

    public static class UpgradeTask2 implements Runnable {

        public File file;

        public UpgradeTask2(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            // The source is first copied into the app cache, and all later checks and the final
            // install read that copy.
            File verifiedFile = new File(PluginManager.getApp().getCacheDir(), "plugin_upgrade.jar");
            // Removes a leftover copy from an earlier attempt.
            verifiedFile.delete();
            if (!FileUtils.copyFile(file, verifiedFile)) {
                showToast("升级失败: 升级包复制失败");
                return;
            }
            PackageManager packageManager = PluginManager.getApp().getPackageManager();
            PackageInfo packageInfo =  packageManager.getPackageArchiveInfo(verifiedFile.getAbsolutePath(), PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                showToast("升级失败: 升级包解析失败");
                // Failures that reject the package delete the external source file; the two
                // signature failures below keep it.
                file.delete();
                return;
            }

            int updatePluginVersionCode = packageInfo.versionCode;
            String updatePluginVersionName = packageInfo.versionName;
            String packageName = packageInfo.packageName;
            HostLog.debug("解析升级文件，包名：【" + packageName + "】, 版本：【" + updatePluginVersionName +"、" + updatePluginVersionCode + "】");

            Project project = PluginManager.getProject(packageName);
            if (project == null) {
                //项目是否注册
                showToast("升级失败: 该包名没有被注册");
                file.delete();
                return;
            }

            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length < 1) {
                showToast("升级失败: 该包名没有签名");
                return;
            }

            String signatureMd5 = AppInfo.signatureMd5(signatures[0]);
            // An empty expected signature rejects every update; the comparison ignores case.
            if (TextUtils.isEmpty(project.getSignature()) || !project.getSignature().equalsIgnoreCase(signatureMd5)) {
                showToast("升级失败: 签名不正确");
                return;
            }

            int currentPluginVersionCode = PluginPrefs.getPatchVersionCode(packageName);

            // Only strictly newer versions pass. For example, saved version 5 rejects an update
            // with code 5 and accepts one with code 6.
            if (currentPluginVersionCode >= updatePluginVersionCode) {
                showToast("升级失败: 当前版本高于插件版本，当前版本为：" + currentPluginVersionCode);
                file.delete();
                return;
            }
            boolean supportAndroidX = false;
            if (packageInfo.applicationInfo.metaData != null) {
                supportAndroidX = packageInfo.applicationInfo.metaData.getBoolean("support_androidx");
            }
            // Missing metadata leaves supportAndroidX false, so the update is refused.
            if (true != supportAndroidX) {
                showToast("升级失败: 宿主支持AndroidX：【true】，插件支持AndroidX：【" + supportAndroidX + "】");
                file.delete();
                return;
            }

            HostLog.debug("符合升级条件，正在复制升级包");
            // The patch path is keyed by the new version code as a string and the project file
            // name, the same layout clearODex derives from the saved code.
            File patchFile = PatchUtils.getPatchFile(packageName, String.valueOf(updatePluginVersionCode), project.getFileName());
            boolean copyResult = FileUtils.copyFile(verifiedFile, patchFile);
            if (!copyResult) {
                showToast("升级失败: 升级包复制失败");
                file.delete();
                return;
            }

            // Prefs are written only after the copy succeeds, so a failed copy leaves the saved
            // version unchanged.
            PluginPrefs.savePatchVersionCode(packageName, updatePluginVersionCode);
            PluginPrefs.savePatchVersionName(packageName, updatePluginVersionName);
            PluginPrefs.savePatchSupportX(packageName, 1);
            // Clears the in-process registry entry for the package; the final toast asks the user
            // to restart.
            PatchRegistry.clear(packageName);
            file.delete();
            verifiedFile.delete();

            showToast("升级成功: 请重启应用");

        }
    }
}
