/*
 * Installs and refreshes the per-module dynamic template files that DynamicOptions points to.
 * Setup first copies each configured asset folder (a template.zip plus a config.json) into
 * app-private storage. If auto update is on, it then asks the config URL for remote module
 * configs, downloads changed zips, checks their MD5, unzips them and records each template in
 * TemplateCacheManager. A module is skipped when its cached config already has the same zip MD5 or
 * an equal or higher versionCode. Every outcome goes to the single callBack field, which the
 * latest setup or checkUpdate call replaces.
 */
package dynamic.template;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.galdetix.business.dynamic.entity.DynamicOptions;
import com.galdetix.business.dynamic.entity.DynamicTemplateConfig;
import com.galdetix.business.dynamic.entity.DynamicTemplateEntity;
import com.galdetix.business.dynamic.imp.DynamicExecutor;
import com.galdetix.business.dynamic.imp.IDynamicSetupCallBack;
import com.galdetix.business.dynamic.net.DynamicApiHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;

import app.common.Logger;
import cache.TemplateCacheManager;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The public setup and checkUpdate overloads only choose a module filter and a callback, then pass
 * the work as a Runnable to DynamicApiHelper.execute, so none of them returns a result directly.
 */
public class TemplateProcessor implements DynamicExecutor {
    public static final String logTag = "DynamicTemplateProcessor";

    /**
     * Held from construction and used for assets and for the files directory under which every
     * module folder is created.
     */
    public Context context;
    public DynamicOptions options;
    /**
     * Shared by all notify methods; a later setup or checkUpdate call overwrites it, so work that
     * is still pending reports to the newest callback.
     */
    public IDynamicSetupCallBack callBack;

    /**
     * These keys are read both from each asset config.json and from the remote response, so both
     * sources must use the same JSON field names.
     */
    public static final String dataKey = "data";
    public static final String configKey = "config";
    public static final String zipMd5Key = "zipMd5";
    public static final String listKey = "list";
    public static final String moduleKey = "module";
    public static final String versionCodeKey = "versionCode";
    public static final String zipUrlKey = "zipUrl";
    public static final String nameKey = "name";
    public static final String md5Key = "md5";
    /**
     * Also the suffix of the cache key: module "news" is stored under "news_template.zip".
     */
    public static final String templateZipName = "template.zip";
    public static final String configFileName = "config.json";

    /**
     * 存储地址默认位置内部存储私有路径
     */
    public static final String cacheDirName = "mobile2345_template_data";

    /**
     * Nothing runs here; options may be null, and each entry point then reports a failure instead
     * of throwing.
     */
    public TemplateProcessor(Context context, DynamicOptions options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public void setup() {
        startSetup(null);
    }

    @Override
    public void setup(IDynamicSetupCallBack callBack) {
        startSetup(callBack);
    }

    @Override
    public void checkUpdate() {
        startCheckUpdate(null);
    }

    @Override
    public void checkUpdate(IDynamicSetupCallBack callBack) {
        startCheckUpdate(callBack);
    }

    @Override
    public void checkUpdate(String module, IDynamicSetupCallBack callBack) {
        startModuleCheckUpdate(module, callBack);
    }

    /**
     * An empty module means no single module is targeted: every remote config is still processed,
     * and no "module not found" failure is reported.
     */
    public final void startCheckUpdate(IDynamicSetupCallBack callBack) {
        startModuleCheckUpdate("", callBack);
    }

    /**
     * The callback is stored before the Runnable is queued, so the remote flow reports through
     * this callback unless another call replaces it first.
     */
    public final void startModuleCheckUpdate(final String module, IDynamicSetupCallBack callBack) {
        this.callBack = callBack;
        DynamicApiHelper.execute(new Runnable() {
            @Override
            public void run() {
                applyRemoteConfigsForModule(module);
            }
        });
    }

    /**
     * 初始化&更新
     */
    public final void startSetup(IDynamicSetupCallBack callBack) {
        // Same pattern as the update path, but the queued work copies assets first and only then
        // runs the remote check.
        this.callBack = callBack;
        DynamicApiHelper.execute(new Runnable() {
            @Override
            public void run() {
                setupWithAutoUpdate();
            }
        });
    }

    /**
     * 先将 assets 中的 zipFile 拷贝至内部缓存，
     * 若开启自动更新，再去请求服务端下发的版本信息 . 比较本地与服务端的版本，有更新则进入更新逻辑
     */
    private void setupWithAutoUpdate() {
        // Assets run first so that a module already shipped in the APK gets a cached config, and
        // the remote check can then skip it unless the server has a newer version or a different
        // zip MD5.
        copyAssetsToLocal(context);
        // The remote step uses an empty module filter, so every module the server lists is
        // checked.
        if (options != null && options.isAutoUpdate()) {
            applyRemoteConfigs("",context);
        }
    }

    private void applyRemoteConfigsForModule(String module) {
        applyRemoteConfigs(module, context);
    }

    /**
     * 从 assets 根目录下获取到必要配置文件，刷新指定模块的动态模板列表信息 , 并更新本地已记录的模板相关信息
     */
    public final void copyAssetsToLocal(Context context) {
        Logger.log(logTag, "copyAssetsToLocal ");
        try {
            // Any one missing prerequisite ends setup with one setupFailed call and no per-module
            // callbacks.
            if (context == null || options == null || options.getAssetPaths() == null || options.getAssetPaths().length == 0) {
                notifySetupFailed("context、options or assetLocalPath has empty item");
                return;
            }

            final AssetManager assetMgr = context.getAssets();
            // Each asset path is handled on its own; a failing module calls setupModuleFailed and
            // the loop continues with the next path.
            for (String assetFile : options.getAssetPaths()) {
                Logger.log(logTag, "begin copy assetFile: " + assetFile);
                checkAndCopyAssetModule(assetMgr, assetFile, context);
                Logger.log(logTag, "end copy assetFile: " + assetFile);
            }
        } catch (Throwable e) {
            // Only exceptions thrown outside checkAndCopyAssetModule land here, because that
            // method catches its own.
            e.printStackTrace();
            Logger.log(logTag, "copyAssetsToLocal failed");
            notifySetupFailed("【applyUpdateFromAssets】:" + e.getMessage());
        }
    }


    /**
     * 判断文件夹内模板版本是否需要更新 以及需要更新的更新逻辑
     * 解压路径为 getTemplateRootDir(context) + File.separator + assetDirPath + File.separator ，结束后删除该临时目录
     * 返回是否处理成功
     */
    public final boolean checkAndCopyAssetModule(AssetManager assetMgr, String assetDirPath, Context context) {
        // Starts as the asset folder name so that a failure before config.json is parsed still
        // reports a non-empty module; it is then replaced by the module value from the config.
        String module = assetDirPath;
        String rootDir = getTemplateRootDir(context);
        // Example: with asset path "news" the zip is extracted into
        // files/mobile2345_template_data/news/, and the finally block removes that folder again.
        String extractToPath = rootDir + File.separator + assetDirPath + File.separator;
        try {
            InputStream zipInput = assetMgr.open(assetDirPath + File.separator + templateZipName);
            InputStream configInput = assetMgr.open(assetDirPath + File.separator + configFileName);
            String configStream = ZipUtils.readText(configInput);
            // An empty config ends this module with a failure before any JSON parsing or
            // unzipping.
            if (TextUtils.isEmpty(configStream)) {
                zipInput.close();
                notifyModuleSetupFailed(assetDirPath, "Asset目录【" + assetDirPath + "】下config文件缺失");
                return false;
            }
            JSONObject assetConfig = new JSONObject(configStream);

            // optString yields "" when the key is absent; buildCacheKey then throws, the catch
            // reports the failure, and the finally block skips closeDiskCache because module is
            // empty.
            module = assetConfig.optString(moduleKey);
            JSONArray templateArray = assetConfig.optJSONArray(listKey);
            String assetZipMd5 = assetConfig.optString(zipMd5Key);
            long assetVersionCode = assetConfig.optLong(versionCodeKey);
            String cacheConfigKey = buildCacheKey(module);
            DynamicTemplateConfig loadConfig = TemplateCacheManager.getInstance().getConfig(cacheConfigKey, module);
            //对比本地版本
            Logger.log(logTag, "【" + module + "】versionCode: " + assetVersionCode);
            // Either test is enough to skip: a cached versionCode of 5 beats an asset versionCode
            // of 4 even when the MD5 values differ.
            if (loadConfig != null && (TextUtils.equals(loadConfig.zipMd5, assetZipMd5) || loadConfig.versionCode >= assetVersionCode)) {
                Logger.log(logTag, "Asset ZipFile与本地文件版本一致，无需更新");
                zipInput.close();
                notifyModuleSetupSuccess(module);
                return true;
            } else {
                Logger.log(logTag, "Asset ZipFile 开始解压更新 , module: " + module);
                // The new version and MD5 are set now but saved only after unzip and template
                // caching finish, so a failed unzip leaves the old cached config in place.
                if (loadConfig == null) {
                    loadConfig = new DynamicTemplateConfig();
                }
                loadConfig.zipMd5 = assetZipMd5;
                loadConfig.module = module;
                loadConfig.versionCode = assetVersionCode;
                // 执行解压
                if (!ZipUtils.unzip(zipInput, extractToPath)) {
                    // On unzip failure the method returns at once without saving the config, so
                    // the next setup tries this module again.
                    notifyModuleSetupFailed(module, "Asset目录【" + assetDirPath + "】下zip文件解压失败");
                    return false;
                }
                // Without a list the zip has still been extracted, but the config is not cached
                // and the module is reported as failed.
                if (templateArray != null) {
                    // 缓存新解压的模版信息
                    JSONObject tempJsonObj = null;
                    String templateFileName = "", templateFileMd5Key = "";
                    // Each entry gives a file name and its MD5; an entry is rewritten only when
                    // its MD5 differs from the cached one, and one with no cached entity always
                    // counts as changed.
                    for (int i = 0; i < templateArray.length(); i++) {
                        tempJsonObj = templateArray.getJSONObject(i);
                        templateFileName = tempJsonObj.optString(nameKey);
                        templateFileMd5Key = tempJsonObj.optString(md5Key);
                        DynamicTemplateEntity tempData = TemplateCacheManager.getInstance().getTemplateEntity(templateFileName, module);
                        Logger.log(logTag, "模块【" + module + "】下的" + templateFileName + "是否命中缓存：" + (tempData != null));
                        if (tempData == null) {
                            tempData = new DynamicTemplateEntity();
                        }
                        if (!TextUtils.equals(templateFileMd5Key, tempData.md5)) {
                            tempData.md5 = templateFileMd5Key;
                            tempData.name = templateFileName;
                            // The stored path is the extract folder plus the file name, for
                            // example files/mobile2345_template_data/news/card.xml.
                            tempData.path = extractToPath + tempData.name;
                            tempData.module = module;
                            boolean updateResult = TemplateCacheManager.getInstance().cacheTemplateData(templateFileName, tempData);
                            Logger.log(logTag, "模块【" + module + "】的 " + templateFileName + " 模版文件需要更新，是否更新成功：" + updateResult);
                        } else {
                            Logger.log(logTag, "模块【" + module + "】的 " + templateFileName + " 模版文件无需更新");
                        }
                    }
                    //更新解压成功之后，将config缓存
                    TemplateCacheManager.getInstance().cacheConfig(cacheConfigKey, loadConfig);
                    // The config is cached after every list entry has been visited, even when some
                    // cacheTemplateData calls returned false.
                    Logger.log(logTag, "Asset ZipFile 更新成功");
                    notifyModuleSetupSuccess(module);
                    return true;
                } else {
                    notifyModuleSetupFailed(module, "Asset目录【" + assetDirPath + "】中，配置文件中缺少list配置");
                    return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyModuleSetupFailed(module, "【checkAndCopyToLocal】:" + e.getMessage());
            return false;
        } finally {
            // Runs on every exit path, success or failure: the module's disk cache is closed
            // before the extract folder is deleted.
            if (!TextUtils.isEmpty(module)) {
                TemplateCacheManager.getInstance().closeDiskCache(module);
            }
            // The folder under the asset name is removed in every case, including the early
            // returns above.
            ZipUtils.deleteFile(new File(extractToPath));
            Logger.log(logTag, "asset文件更新结束，删除临时文件：" + extractToPath);
        }
    }

    /**
     * Throws on a null or empty module, so every caller has to handle that as a failure; the key
     * joins the module and the zip name with an underscore.
     */
    public final String buildCacheKey(String module) {
        if (TextUtils.isEmpty(module)) {
            throw new RuntimeException("module is empty !");
        }
        return module + "_" + templateZipName;
    }

    /**
     * 请求远端，获取配置，而后更新本地动态模版
     */
    public final void applyRemoteConfigs(final String module, final Context context) {
        Logger.log(logTag, "applyUpdateFromRemoteConfigs");
        // Prerequisite failures go to updateFailed, not to a per-module callback, even when a
        // module was requested.
        if (context == null || options == null || TextUtils.isEmpty(options.getConfigUrl())) {
            Logger.log(logTag, "applyUpdateFromRemoteConfigs failed , context、options or configUrl is null !");
            notifyUpdateFailed("updateFailed , context、options or configUrl has empty item ! ");
            return;
        }
        // The request is sent with empty header and parameter maps; all parsing happens in the
        // callback.
        DynamicApiHelper.request(options.getConfigUrl(), new HashMap<String, String>(), new HashMap<String, String>(), new DynamicApiHelper.RequestCallback() {
            @Override
            public void onResponse(String response) {
                Logger.log(logTag, "配置接口请求成功，response： " + response);
                if (TextUtils.isEmpty(response)) {
                    notifyUpdateFailed("updateFailed , response is empty ! ");
                    return;
                }
                try {
                    // 先向外层解密
                    if (options.getDecryptService() != null) {
                        // When decryption returns empty, the raw response is parsed as is; a wrong
                        // format then surfaces as a JSON exception in the catch below.
                        String decryptResponse = options.getDecryptService().decrypt(response);
                        if (!TextUtils.isEmpty(decryptResponse)) {
                            response = decryptResponse;
                        } else {
                            Logger.log(logTag, "response decrypt failed ! ");
                        }
                    }
                    // Expected shape: an object with a data object that holds a config array of
                    // module entries.
                    JSONObject dataObj = new JSONObject(response).optJSONObject(dataKey);
                    if (dataObj != null) {
                        //过滤出来需要更新的template数据
                        JSONArray configsArray = dataObj.optJSONArray(configKey);
                        if (configsArray != null && configsArray.length() > 0) {
                            JSONObject tempJson = null;
                            boolean canFindModule = false;
                            // Every remote module is processed, not only the requested one; the
                            // filter only decides whether a "not found" failure is reported.
                            for (int i = 0; i < configsArray.length(); i++) {
                                tempJson = configsArray.getJSONObject(i);
                                if (tempJson != null) {
                                    String configModule = tempJson.optString(moduleKey);
                                    // With an empty filter this matches only configs whose module
                                    // is also empty, but the failure check below ignores empty
                                    // filters anyway.
                                    if (TextUtils.equals(module, configModule)) {
                                        canFindModule = true;
                                    }
                                    // An exception from one entry, such as an empty module making
                                    // buildCacheKey throw, ends the whole loop through the catch
                                    // and skips the remaining modules.
                                    processRemoteModuleConfig(context, tempJson);
                                }
                            }
                            // Reported only for a non-empty filter that no entry matched; the
                            // other modules have still been processed.
                            if (!TextUtils.isEmpty(module) && !canFindModule) {
                                notifyModuleUpdateFailed(module, "don't find " + module + "'config for update");
                            }
                        } else {
                            Logger.log(logTag, "applyUpdateFromRemoteConfigs failed , configsArray is null !");
                            notifyUpdateFailed("updateFailed , the configs JSONArray is null! ");
                            return;
                        }
                    } else {
                        notifyUpdateFailed("updateFailed , the data JSONObject is null! ");
                        return;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    notifyUpdateFailed("【updateFailed】：" + e.getMessage());
                    Logger.log(logTag, "applyUpdateFromRemoteConfigs failed and occurs an exception : " + e.getMessage());
                }
            }

            @Override
            public void onFailed(int code) {
                notifyUpdateFailed("配置接口请求失败！");
                Logger.log(logTag, "配置接口请求失败code： " + code);
            }
        });
    }

    public final void processRemoteModuleConfig(final Context context, JSONObject remoteConfig) {
        // Reads one remote module entry: template list, module, zip MD5, download URL and
        // versionCode, each defaulting to empty or 0 when absent.
        final JSONArray list = remoteConfig.optJSONArray(listKey);
        final String module = remoteConfig.optString(moduleKey);
        String zipMd5 = remoteConfig.optString(zipMd5Key);
        String url = remoteConfig.optString(zipUrlKey);
        long versionCode = remoteConfig.optLong(versionCodeKey);

        // tryDownloadNewModuleZip
        final String cacheConfigKey = buildCacheKey(module);
        // A null cached config means the module has never been installed, so any remote version is
        // downloaded.
        DynamicTemplateConfig cacheConfig = TemplateCacheManager.getInstance().getConfig(cacheConfigKey, module);
        Logger.log(logTag, "模块【" + module + "】versionCode: " + versionCode + " zipMd5: " + zipMd5);
        if (cacheConfig != null) {
            Logger.log(logTag, "模块【" + module + "】cacheVersionCode: " + cacheConfig.versionCode + " cacheZipMd5: " + cacheConfig.zipMd5);
        }
        // Same skip rule as the asset path: an equal MD5 or a cached versionCode at least as high
        // counts as up to date and is reported as success.
        if (cacheConfig != null && (TextUtils.equals(cacheConfig.zipMd5, zipMd5) || cacheConfig.versionCode >= versionCode)) {
            //关闭磁盘缓存
            TemplateCacheManager.getInstance().closeDiskCache(module);
            //通知模块更新成功
            notifyModuleUpdateSuccess(module);
            Logger.log(logTag, "模块【" + module + "】zip文件md5值和版本号无变化，无需下载更新");
        } else {
            Logger.log(logTag, "模块【" + module + "】zip发生变更，准备下载新的zip包");
            // The cached object is changed in memory right away but written only after a verified
            // download and unzip succeed.
            final DynamicTemplateConfig finalConfig = cacheConfig == null ? new DynamicTemplateConfig() : cacheConfig;
            finalConfig.zipMd5 = zipMd5;
            finalConfig.module = module;
            finalConfig.versionCode = versionCode;
            finalConfig.zipUrl = url;
            String zipDownloadBaseDir = getTemplateRootDir(context);
            // Example: module "news" downloads into
            // files/mobile2345_template_data/downloadnewsTemp/news.zip.
            final String strDownloadDir = zipDownloadBaseDir + File.separator + "download" + module + "Temp" + File.separator;
            File downloadDir = new File(strDownloadDir);
            final File zipFile = new File(downloadDir, finalConfig.module + ".zip");
            // The download folder must resolve inside the root folder and the zip inside the
            // download folder; a module whose separators or ".." segments move the resolved path
            // outside is rejected before anything is written.
            if (!isInsideDir(new File(zipDownloadBaseDir), downloadDir) || !isInsideDir(downloadDir, zipFile)) {
                Logger.log(logTag, "模块【" + module + "】名称无效");
                TemplateCacheManager.getInstance().closeDiskCache(module);
                notifyModuleUpdateFailed(module, "【" + module + "】invalid module name");
                return;
            }
            // The folder is created only after the path checks pass; the return value of mkdirs is
            // not checked.
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            Logger.log(logTag, "TempZipFile: " + zipFile);
            // Completion and failure both arrive later through this callback, so this method
            // returns before any module result is reported.
            DynamicApiHelper.download(finalConfig.zipUrl, zipFile, new DynamicApiHelper.DownloadCallback() {
                @Override
                public void onStart() {

                }

                // An MD5 mismatch reports failure and skips unzipping; a false result from
                // updateLocalTemplate has already reported its own failure, so only full success
                // caches the config and calls updateSuccess.
                @Override
                public void onSuccess() {
                    // 更新模版列表
                    if (!matchesMd5(zipFile, finalConfig.zipMd5)) {
                        Logger.log(logTag, "模块【" + module + "】ZipFile md5 校验失败");
                        notifyModuleUpdateFailed(module, "【" + module + "】ZipFile md5 mismatch");
                    } else if (updateLocalTemplate(zipFile, list, module)) {
                        // 更新zip缓存
                        boolean cacheConfig = TemplateCacheManager.getInstance().cacheConfig(cacheConfigKey, finalConfig);
                        Logger.log(logTag, "模块【" + finalConfig.module + "】zip配置是否更新成功：" + cacheConfig);
                        notifyModuleUpdateSuccess(module);
                    }
                    //关闭磁盘缓存
                    TemplateCacheManager.getInstance().closeDiskCache(module);
                    //zip文件存在解压出来的文件，删除之前需要先关闭缓存
                    boolean deleteResult = ZipUtils.deleteFile(new File(strDownloadDir));
                    // The whole download folder, with the zip and its extracted files, is deleted
                    // whatever the outcome, after the disk cache is closed.
                    Logger.log(logTag, "删除临时解压文件，是否删除成功：" + deleteResult);
                }

                // A failed download leaves the stored config unchanged, so the next check tries
                // the same module again.
                @Override
                public void onFailed(int code) {
                    Logger.log(logTag, module + "ZipFile 下载失败 code： " + code);
                    //关闭磁盘缓存
                    TemplateCacheManager.getInstance().closeDiskCache(module);
                    notifyModuleUpdateFailed(module, "【" + module + "】ZipFile 下载失败 code： " + code);
                }
            });
        }

    }

    /**
     * 更新本地模板文件
     */
    public final boolean updateLocalTemplate(File zipFile, JSONArray list, String module) {
        try {
            Logger.log(logTag, "updateLocalTemplate localZipFile exists :  " + zipFile.exists());
            // A missing zip, a zip without a parent folder, or a null list fails the module
            // without unzipping.
            if (zipFile.exists() && zipFile.getParentFile() != null && list != null) {
                Logger.log(logTag, "LocalZipFile 下载成功 开始解压 ");
                // Extracts beside the zip, for example downloadnewsTemp/news/, so every stored
                // template path points into the download folder.
                String extractToPath = zipFile.getParentFile().getAbsolutePath() + File.separator + module + File.separator;
                boolean isFinishUnzip = ZipUtils.unzip(new FileInputStream(zipFile), extractToPath);
                Logger.log(logTag, "LocalZipFile 是否解压成功： " + isFinishUnzip + " 开始比对本地已使用的缓存数据是否需要更新");
                // Unzip failure is reported here, so the caller only has to test the returned
                // boolean.
                if (!isFinishUnzip) {
                    notifyModuleUpdateFailed(module, "【" + module + "】LocalZipFile unzip failed ！ ");
                    return false;
                }
                // 缓存新解压的模版信息
                JSONObject templateJsonObj = null;
                String templateFileName = "", templateFileMd5Key = "";
                // Entries are handled as in the asset path, with one extra check that skips names
                // resolving outside the extract folder.
                for (int i = 0; i < list.length(); i++) {
                    templateJsonObj = list.getJSONObject(i);
                    templateFileName = templateJsonObj.optString(nameKey);
                    templateFileMd5Key = templateJsonObj.optString(md5Key);
                    // A rejected name is logged and skipped and does not fail the module.
                    if (!isInsideDir(new File(extractToPath), new File(extractToPath + templateFileName))) {
                        Logger.log(logTag, "模块【" + module + "】templateFileName: " + templateFileName + " 名称无效");
                        continue;
                    }

                    DynamicTemplateEntity tempData = TemplateCacheManager.getInstance().getTemplateEntity(templateFileName, module);
                    if (tempData == null) {
                        tempData = new DynamicTemplateEntity();
                    }
                    // An MD5 equal to the cached one means no change; an empty name and MD5 on
                    // both sides also counts as equal.
                    if (!TextUtils.equals(templateFileMd5Key, tempData.md5)) {
                        tempData.name = templateFileName;
                        tempData.md5 = templateFileMd5Key;
                        tempData.module = module;
                        tempData.path = extractToPath + tempData.name;
                        boolean updateResult = TemplateCacheManager.getInstance().cacheTemplateData(templateFileName, tempData);
                        Logger.log(logTag, "模块【" + module + "】templateFileName: " + tempData.name + " 本地模版更新，是否更新成功：" + updateResult);
                    } else {
                        Logger.log(logTag, "模块【" + module + "】templateFileName: " + tempData.name + " 本地模版无需更新");
                    }
                }
                // True once the loop ends, even if some entries were skipped or their
                // cacheTemplateData call returned false.
                return true;
            } else {
                notifyModuleUpdateFailed(module, "【" + module + "】LocalZipFile does not exist ！ ");
                Logger.log(logTag, "LocalZipFile 不存在");
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyModuleUpdateFailed(module, "【" + module + "】updateLocalTemplate failed , msg: " + e.getMessage());
            Logger.log(logTag, "updateLocalTemplate failed");
            return false;
        }
    }

    /**
     * Each notify method does nothing when no callback is set; only the update failure methods
     * also log their message.
     */
    public final void notifySetupFailed(String msg) {
        if (callBack != null) {
            callBack.setupFailed(msg);
        }

    }

    /**
     * Used for failures that concern the whole remote request, not one module.
     */
    public final void notifyUpdateFailed(String msg) {
        Logger.log(logTag, "【" + "updateFailed" + "】" + msg);
        if (callBack != null) {
            callBack.updateFailed(msg);
        }

    }

    public final void notifyModuleSetupFailed(String module, String msg) {
        if (callBack != null) {
            callBack.setupModuleFailed(module, msg);
        }
    }

    public final void notifyModuleUpdateFailed(String module, String msg) {
        Logger.log(logTag, "【" + "updateModuleFailed" + "】" + "module: " + module + " , msg: " + msg);
        if (callBack != null) {
            callBack.updateModuleFailed(module, msg);
        }
    }

    public final void notifyModuleSetupSuccess(String module) {
        if (callBack != null) {
            callBack.setupSuccess(module);
        }
    }

    public final void notifyModuleUpdateSuccess(String module) {
        if (callBack != null) {
            callBack.updateSuccess(module);
        }
    }

    /**
     * A null context throws here; the public entry points check for null context before any caller
     * reaches this.
     */
    public final String getTemplateRootDir(Context context) {
        return context.getFilesDir() + File.separator + cacheDirName;
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first; any IOException
     * counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            // The trailing separator stops sibling prefixes from matching: base /a/b gives
            // "/a/b/", so /a/bc/x is outside while /a/b/x is inside.
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Any error while reading or hashing counts as a mismatch, so the caller treats it like a
     * corrupt download.
     */
    private static boolean matchesMd5(File file, String expectedMd5) {
        // A remote config without a zip MD5 can never pass, so such a module is never installed
        // from the network.
        if (TextUtils.isEmpty(expectedMd5)) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Hashes the file in chunks of up to 8192 bytes, so memory use does not grow with the
            // zip size.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps each byte non-negative, so every byte becomes two
                // lowercase hex digits with a leading zero.
                hex.append(String.format("%02x", b & 0xff));
            }
            // The expected value is trimmed and compared without regard to case, so an uppercase
            // hex MD5 with surrounding spaces still matches.
            return hex.toString().equalsIgnoreCase(expectedMd5.trim());
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
