/*
 * Locates, restores and prunes plugin patch jars kept under the app's files directory in a <patch
 * dir>/<key>/<versionCode>/<fileName>.jar layout. findLatestPatch first tries the version code
 * stored in PluginPrefs. It keeps that jar only if the version is at least the built-in one and
 * the jar's AndroidX flag is set. Otherwise it copies the bundled asset into the built-in
 * version's slot through copyAsset, decrypting it through IDecryptService when flagged, and
 * records that version in PluginPrefs and PatchRegistry. When asked, it then queues
 * CleanOldPatchTask on TaskExecutor to delete older version folders.
 */
package com.galdetix.host.library.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import core.PatchRegistry;
import core.TaskExecutor;
import app.util.FileUtils;
import app.util.HostLog;
import app.util.PluginPrefs;

import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;
import com.galdetix.host.library.imp.IDecryptService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PatchUtils {

    /**
     * Tri-state values for the per-plugin AndroidX flag cached in PluginPrefs; a stored value
     * other than STATE_TRUE or STATE_FALSE makes supportsAndroidX read the flag from the archive
     * instead.
     */
    public static final int STATE_TRUE = 1;
    public static final int STATE_FALSE = 0;
    public static final int STATE_ERROR = -1;
    /**
     * Folder name under getFilesDir() from which getPatchFile, getPatchDir and CleanOldPatchTask
     * all build their paths.
     */
    public static final String PATCH_DIR_NAME = "2345_plugin_patch";

    /**
     * Answers from the cached flag when it is 1 or 0; otherwise parses the archive's manifest
     * meta-data and returns false when the archive can't be parsed, has no meta-data, or lacks a
     * true "support_androidx" boolean. The archive answer is not written back, so an uncached key
     * reparses the file on each call.
     */
    public static boolean supportsAndroidX(String pluginKey, String patchPath) {
        int patchSupport = PluginPrefs.getPatchSupportX(pluginKey);
        if (STATE_TRUE == patchSupport) {
            return true;
        } else if (STATE_FALSE == patchSupport) {
            return false;
        }
        PackageManager pm = PluginManager.getApp().getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(patchPath, PackageManager.GET_META_DATA);
        if (null == pi) {
            return false;
        }
        Bundle metaData = pi.applicationInfo.metaData;
        if (null == metaData) {
            return false;
        }
        return metaData.getBoolean("support_androidx");
    }

    /**
     * Fills patchFile with the asset named plugin, creating parent folders and an empty file
     * first. Encrypted assets go to service.decryptFile and its result is returned as is; plain
     * assets are streamed in 10 KiB chunks. A null context, plugin or file, a file with no parent,
     * or a failed create returns false.
     */
    public static boolean copyAsset(Context context, String plugin, File patchFile, IDecryptService service) {
        try {
            if (null == context || null == plugin || null == patchFile) {
                return false;
            }
            File patchDir = patchFile.getParentFile();
            if (null == patchDir) {
                return false;
            }
            if (!patchDir.exists() || !patchDir.isDirectory()) {
                // The mkdirs result is not checked; if the folder still can't be made,
                // createNewFile below throws and the outer catch returns false.
                patchDir.mkdirs();
            }
            if (!patchFile.exists() || !patchFile.isFile()) {
                if (!patchFile.createNewFile()) {
                    return false;
                }
            }
            // Decryption replaces the stream copy entirely, and on a false result the empty file
            // made above is left in place.
            if (service.isAssetFileEncrypted(context, plugin)) {
                boolean isSucc = service.decryptFile(context, plugin, patchFile);
                HostLog.error("插件解密是否成功: " + isSucc);
                return isSucc;
            }
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = context.getAssets().open(plugin);
                //打开手机中的文件，并获取到该文件中的输入流  
                out = new FileOutputStream(patchFile);
                //定义输出流，用于输出  
                byte[] buffer = new byte[10 * 1024];
                //建立缓冲数组  
                int readBytes;
                while ((readBytes = in.read(buffer)) != -1) {
                    //当in.read(buffer)返回值不为-1时  
                    //就继续循环从in中读取数据，并写到out中  
                    out.write(buffer, 0, readBytes);
                }
                out.flush();
                //输出流刷新  
                return true;
            } catch (Exception e) {
                //捕获异常  
                e.printStackTrace();
            } finally {
                //释放in和out  
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only when the copy threw, because the catch above swallows the exception;
            // the partly written jar is removed before reporting failure.
            if (patchFile.exists()) {
                patchFile.delete();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the absolute path of the usable patch jar for key, or an empty string when the
     * project is unknown or neither a stored download nor the built-in patch could be provided.
     */
    public static String findLatestPatch(String key, boolean isClean, IDecryptService service) {
        Project project = PluginManager.getProject(key);
        if (null == project) {
            return "";
        }
        String supportedPath = "";
        File supportedFile = null;
        // 找出最新版补丁
        int lastVersionCode = PluginPrefs.getPatchVersionCode(key);
        File patch;
        HostLog.debug("正在寻找最新版本【" + project.getFileName() + "】, 当前最新版本：" + lastVersionCode + ", 内置版本：" + project.getInternalPatchVersionCode());
        // A stored download is considered only if it is not older than the built-in patch; e.g.
        // stored 5 with built-in 7 goes straight to the built-in copy, while stored 7 with
        // built-in 7 reuses the jar in folder 7.
        if (lastVersionCode > 0 && lastVersionCode >= project.getInternalPatchVersionCode()) {
            patch = getPatchFile(key, String.valueOf(lastVersionCode), project.getFileName());
            if (patch.exists()) {
                boolean androidX = supportsAndroidX(key, patch.getAbsolutePath());
                // A false answer, including one for an unparsable archive, rejects the download
                // and falls through to the built-in patch.
                if (true == androidX) {
                    supportedFile = patch;
                    supportedPath = patch.getAbsolutePath();
                    HostLog.debug("正在寻找最新版本【" + project.getFileName() + "】, 当前最新版本可用");
                } else {
                    HostLog.debug("正在寻找最新版本【" + project.getFileName() + "】, 当前最新版本与宿主对AndroidX支持不一致：插件【" + androidX + "】, 宿主【" + true + "】");
                }
            }
        }
        // 没有可用的最新补丁，优先使用内置补丁
        if (null == supportedFile && project.hasInternalPatch()) {
            // Overwriting lastVersionCode here makes the later cleanup keep the built-in version's
            // folder, even if the copy below fails.
            lastVersionCode = project.getInternalPatchVersionCode();
            // 目标文件版本从版本号派生
            patch = getPatchFile(key, String.valueOf(lastVersionCode), project.getFileName());
            HostLog.debug("正在寻找最新版本【" + project.getFileName() + "】, 准备复制内置插件包");
            // Any file already in the built-in slot is deleted, so the asset is copied fresh.
            if (null != patch && patch.exists() && patch.isFile()) {
                HostLog.debug("正在寻找最新版本【" + project.getFileName() + "】, 准备复制内置插件包，目标文件已存在，删除");
                patch.delete();
            }
            // The asset name is the project file name plus .jar, the same name getPatchFile gives
            // the target.
            boolean isCopySuccess = copyAsset(PluginManager.getApp(), project.getFileName() + ".jar", patch, service);
            if (!isCopySuccess) {
                HostLog.debug("正在寻找最新版本【" + project.getFileName() + "】, 复制内置插件失败");
            } else {
                HostLog.debug("正在寻找最新版本【" + project.getFileName() + "】, 复制内置插件成功");
                // 复制内置插件成功后，保存内置插件的相关信息
                PluginPrefs.savePatchVersionCode(key, project.getInternalPatchVersionCode());
                PluginPrefs.savePatchVersionName(key, project.getInternalPatchVersionName());
                PluginPrefs.savePatchSupportX(key, STATE_TRUE);
                PatchRegistry.register(key);
                supportedFile = patch;
                supportedPath = patch.getAbsolutePath();
            }
        }
        // Cleanup runs on the TaskExecutor thread and removes folders below lastVersionCode, which
        // is either the stored code or the built-in code; when it is 0 or less, nothing is queued.
        if (isClean) {
            if (lastVersionCode > 0) {
                TaskExecutor.getExecutor().execute(new CleanOldPatchTask(key, lastVersionCode));
            }
        }
        return supportedPath;
    }

    /**
     * Deletes the version folders of one plugin whose numeric names fall below minVersionCode.
     */
    public static class CleanOldPatchTask implements Runnable {

        public String packageName;
        public int minVersionCode;

        public CleanOldPatchTask(String packageName, int minVersionCode) {
            this.packageName = packageName;
            this.minVersionCode = minVersionCode;
        }

        @Override
        public void run() {
            // A blank key or a non-positive bound does nothing, so a missing version code never
            // clears the plugin's folder.
            if (TextUtils.isEmpty(packageName) || minVersionCode <= 0) {
                return;
            }
            File latestFloder = new File(PluginManager.getApp().getFilesDir(), PATCH_DIR_NAME);
            File packageFolder = new File(latestFloder, packageName);
            if (!packageFolder.exists() || !packageFolder.isDirectory()) {
                return;
            }
            File[] versions = packageFolder.listFiles();
            if (null == versions || versions.length <= 0) {
                return;
            }
            int deleteVersion;
            for (File version : versions) {
                try {
                    // Entries whose names aren't integers count as version 0, so they are deleted
                    // whenever minVersionCode is positive.
                    deleteVersion = Integer.parseInt(version.getName());
                } catch (Exception e) {
                    deleteVersion = 0;
                    e.printStackTrace();
                }
                // The strict comparison keeps the minVersionCode folder and anything newer; e.g.
                // with 7, folders 5 and 6 are removed while 7 and 9 stay.
                if (deleteVersion < minVersionCode) {
                    FileUtils.deleteFile(version);
                    HostLog.debug("正在删除旧版本【" + packageName + "】, " + version.getName());
                }
            }
        }
    }

    /**
     * Builds <files>/<patch dir>/<packageName>/<version>/<pluginName>.jar, creating the version
     * folder as a side effect but not the jar itself.
     */
    public static File getPatchFile(String packageName, String version, String pluginName) {
        File latestFloder = new File(PluginManager.getApp().getFilesDir(), PATCH_DIR_NAME);
        File packageFolder = new File(latestFloder, packageName);
        File versionFolder = new File(packageFolder, version);
        if (!versionFolder.exists() || !versionFolder.isDirectory()) {
            versionFolder.mkdirs();
        }
        return new File(versionFolder, pluginName + ".jar");
    }

    /**
     * Returns the per-plugin folder without creating it, or null for an empty key.
     */
    public static File getPatchDir(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        File latestFloder = new File(PluginManager.getApp().getFilesDir(), PatchUtils.PATCH_DIR_NAME);
        return new File(latestFloder, packageName);
    }
}
