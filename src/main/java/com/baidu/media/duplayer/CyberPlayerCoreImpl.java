/*
 * Serves as the player core provider: it prepares native and jar libraries, loads them in
 * dependency order, sets up the player, and hands the remaining SDK calls to the player, prefetch,
 * file-cache, download, DLNA and RTC helpers. init must run before loadlibs. It records cachePath
 * and whether this is the media process, sets each LibInfo's path (using an already downloaded
 * upgrade when one matches), and builds the native search directories. loadlibs then loads missing
 * libraries one bit at a time and adds each id to LibsLoadState.loadedMask. isLoaded,
 * getLibsVersion and the file-cache calls read that mask.
 */
package com.baidu.media.duplayer;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.baidu.cyberplayer.sdk.CyberLog;
import com.baidu.cyberplayer.sdk.CyberPlayerCoreProvider;
import com.baidu.cyberplayer.sdk.CyberTaskExecutor;
import com.baidu.cyberplayer.sdk.CyberVersion;
import com.baidu.cyberplayer.sdk.DeviceInfoUtils;
import com.baidu.cyberplayer.sdk.DuMediaInstall;
import com.baidu.cyberplayer.sdk.DuMediaNet;
import com.baidu.cyberplayer.sdk.DuMediaPrefetch;
import com.baidu.cyberplayer.sdk.InstallBase;
import com.baidu.cyberplayer.sdk.MediaInstanceManagerProvider;
import com.baidu.cyberplayer.sdk.PlayerConfigManager;
import com.baidu.cyberplayer.sdk.PlayerProvider;
import com.baidu.cyberplayer.sdk.config.CyberCfgManager;
import com.baidu.cyberplayer.sdk.context.ICyberPlayConfig;
import com.baidu.cyberplayer.sdk.dlna.DuMediaDlnaProvider;
import com.baidu.cyberplayer.sdk.extractor.ExtractorProvider;
import com.baidu.cyberplayer.sdk.recorder.CyberAudioRecorder;
import com.baidu.cyberplayer.sdk.remote.DuMediaPrefetchOptions;
import com.baidu.cyberplayer.sdk.rtc.CaptureManagerProvider;
import com.baidu.cyberplayer.sdk.rtc.RTCRoomProvider;
import com.baidu.cyberplayer.sdk.rtc.RTCVideoViewProvider;
import com.baidu.cyberplayer.sdk.task.UpgradeInfo;
import com.baidu.cyberplayer.sdk.task.UpgradeTask;
import com.baidu.cyberplayer.sdk.task.UpgradeTaskManager;
import com.baidu.cyberplayer.sdk.videodownload.DownloaderProvider;
import com.baidu.cyberplayer.sdk.videodownload.DuMediaCyberVideoDownloader;
import com.baidu.cyberplayer.sdk.videodownload.DuMediaVideoSourceBean;
import com.baidu.media.dlna.DlnaProviderImpl;
import com.baidu.media.duplayer.appstate.ActiveStateTask;
import com.baidu.media.duplayer.appstate.AppActiveMonitor;
import com.baidu.media.duplayer.monitor.DuplayerQualityMonitorManager;
import com.baidu.media.duplayer.receiver.NetworkStateReceiver;
import com.baidu.media.duplayer.receiver.ScreenStateReceiver;
import com.baidu.media.ext.CyberMediaExtLoader;
import com.baidu.media.ext.ExtJarLoader;
import com.baidu.media.extractor.CyberExtractor;
import com.baidu.media.kernelnet.KernelNetApi;
import com.baidu.media.pcdn.PcdnApi;
import com.baidu.media.playerconfig.PlayerConfigManagerInternal;
import com.baidu.media.recorder.DuAudioRecorder;
import com.baidu.media.videodownload.CyberDownloader;
import com.baidu.media.videodownload.VideoDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Each library has a single-bit id. A request or dependency set is an OR of these bits, and
 * LibsLoadState.loadedMask collects the ids already processed in this process.
 */
@Keep
public class CyberPlayerCoreImpl extends CyberPlayerCoreProvider {
    /**
     * Returns the same string that init compares with the SDK version before it records the
     * built-in library versions.
     */
    @Override
    public String getCoreVersion() {
        return "7.43.13.24";
    }

    /**
     * Decides the process role and each library's path, and queues upgrade downloads. loadlibs
     * depends on the paths and search directories set here, so this must run first.
     */
    @Override
    public void init(Context context, String str) {
        boolean z;
        LibsLoadState.cachePath = str;
        if (context != null) {
            // processType is cached across calls, so the process name is looked up at most once. A
            // process named "<package>:media" becomes 1 and any other name becomes 0.
            if (Utils.processType < 0) {
                if ((context.getPackageName() + ":media").equals(Utils.getCurrentProcessName(context))) {
                    Utils.processType = 1;
                } else {
                    Utils.processType = 0;
                }
            }
            // With a null context the role check is skipped and the process is treated as
            // non-media.
            z = Utils.processType == 1;
        } else {
            z = false;
        }
        LibsLoadState.isMediaProcess = z;
        LibsLoadManager manager = LibsLoadManager.getInstance();
        // The build_in_<name> preferences are written only when the SDK reports this exact core
        // version, so a mismatched SDK never overwrites them.
        if ("7.43.13.24".equals(CyberVersion.getSDKVersionInternal())) {
            for (LibInfo libInfo : LibsInfoDef.getAllGroupMap().values()) {
                CyberCfgManager.getInstance().setPrefStr("build_in_" + libInfo.name, libInfo.version);
            }
        }
        // Library downloads are saved under <cachePath>/libs, and the upgrade tasks below pass
        // this directory as their saveDirectory.
        LibsLoadManager.libsDir = str + File.separator + "libs";
        // First pass: every library gets its default path, and every native library's parent
        // directory is created and added to the search paths. searchPaths is a Set, so the same
        // directory added again in the second pass is not duplicated.
        for (LibInfo libInfo : LibsInfoDef.getAllGroupMap().values()) {
            String libPath = libInfo.path = manager.getLibPath(context, libInfo);
            if (libInfo.type == LibInfo.LibType.LIB_TYPE_SO) {
                File parentFile = new File(libPath).getParentFile();
                if (!parentFile.exists() || parentFile.isFile()) {
                    parentFile.mkdirs();
                }
                LibsLoadManager.searchPaths.add(parentFile.getAbsolutePath());
            }
        }
        // switch to an already downloaded upgrade, or request its download
        for (LibInfo libInfo : LibsInfoDef.getAllGroupMap().values()) {
            CyberLog.d("LibsLoadManager", libInfo.name + ":" + libInfo.version);
            UpgradeInfo upgradeInfo = UpgradeInfo.parse(libInfo.name);
            // An upgrade applies only when its recorded local version equals the version currently
            // in the entry. An upgrade prepared for a different base version is ignored.
            if (upgradeInfo != null && TextUtils.equals(upgradeInfo.mLocalVersion, libInfo.version)) {
                LibInfo upgradeLib = new LibInfo(libInfo.id, libInfo.name, upgradeInfo.mUpgradeVersion);
                String upgradePath = manager.getLibPath(InstallBase.getApplicationContext(), upgradeLib);
                File upgradeFile = new File(upgradePath);
                CyberLog.d("LibsLoadManager", "upgradeVersion:" + upgradeInfo.mUpgradeVersion);
                CyberLog.d("LibsLoadManager", "localVersion:" + upgradeInfo.mLocalVersion);
                // A download is queued only when the upgrade file is missing, the upgrade lib is
                // not built in and the upgrade is not forced, and only while a network is
                // available. In every other case the entry switches to the upgrade. This includes
                // a forced upgrade whose file does not exist yet.
                if (!upgradeFile.exists() && !upgradeLib.isBuiltIn && !upgradeInfo.mForceUpgrade) {
                    if (Utils.isNetworkAvailable(InstallBase.getApplicationContext())) {
                        // The archive name joins abi, lib name and upgrade version with
                        // underscores. For abi A, name N and version V the name is A_N_V.zip.
                        String zipName = LibsLoadManager.abi + "_" + upgradeLib.name + "_"
                                + upgradeInfo.mUpgradeVersion + ".zip";
                        CyberLog.d("LibsLoadManager", "addDownloadTask in:" + zipName);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("saveDirectory", LibsLoadManager.libsDir);
                        UpgradeTaskManager.getInstance().submitTask(new UpgradeTask(zipName, params));
                        CyberLog.d("LibsLoadManager", "addDownloadTask out");
                    }
                } else {
                    libInfo.isBuiltIn = upgradeLib.isBuiltIn;
                    libInfo.path = upgradeFile.getAbsolutePath();
                    libInfo.version = upgradeInfo.mUpgradeVersion;
                }
            }
            // Adds the directory of the final path, which may be the upgrade's, and creates it if
            // needed. Any failure here is ignored, so a bad path does not stop the other
            // libraries.
            if (libInfo.type == LibInfo.LibType.LIB_TYPE_SO) {
                String libPath = libInfo.path;
                try {
                    File parentFile = new File(libPath).getParentFile();
                    if (!parentFile.exists() || parentFile.isFile()) {
                        parentFile.mkdirs();
                    }
                    LibsLoadManager.searchPaths.add(parentFile.getAbsolutePath());
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Loads library i and everything it depends on, lowest id first, and throws
     * FileNotFoundException when a required file is missing. Loading the player library (id 64)
     * also runs the one-time player and monitor setup in this process.
     */
    @Override
    public void loadlibs(int i, Map<String, String> map) throws FileNotFoundException {
        // the requested libs together with the libs they depend on
        int requiredMask = LibsLoadManager.getInstance().getDependencyMask(i);
        // When every required bit is already set, nothing is loaded and the unused-library check
        // below is skipped too.
        if ((LibsLoadState.loadedMask & requiredMask) != requiredMask) {
            boolean continueLoading;
            do {
                // This keeps the required bits that are not yet loaded. For example, required
                // 0b1011 and loaded 0b0001 give (0b1010) & 0b1011 = 0b1010, so id 2 loads next.
                int pendingMask = (LibsLoadState.loadedMask ^ requiredMask) & requiredMask;
                if (pendingMask <= 0) {
                    break;
                }
                continueLoading = true;
                // load the lowest pending lib first
                int libId = 1 << Integer.numberOfTrailingZeros(pendingMask);
                LibInfo libInfo = LibsLoadManager.getInstance().getLibInfo(libId);
                boolean loaded = false;
                // The loop only ends early when an id has no LibInfo. That bit stays unset, so a
                // later call will try it again.
                if (libInfo == null) {
                    CyberLog.e("CyberLibsLoader", "Unable to find (" + libId + ") LibInfo");
                    continueLoading = false;
                } else {
                    String name = libInfo.name;
                    String version = libInfo.version;
                    String path = libInfo.path;
                    File file = new File(path);
                    boolean enableIntelligent = CyberCfgManager.getInstance().getCfgBoolValue("enable_intelligent", false);
                    LibInfo.LibType type = libInfo.type;
                    if (type == LibInfo.LibType.LIB_TYPE_JAR) {
                        // "apk_internal_jar" is a marker path: such a jar counts as loaded without
                        // any file check.
                        if (!"apk_internal_jar".equals(path)) {
                            if (!file.exists()) {
                                // A missing jar is fatal only when enable_rtc is on. Otherwise it
                                // is logged and its bit is still set below.
                                if (CyberCfgManager.getInstance().getCfgBoolValue("enable_rtc", false)) {
                                    throw new FileNotFoundException(LibsLoadManager.getInstance().getLibFileName(libId));
                                }
                                CyberLog.e("CyberLibsLoader", "not exist: " + name);
                            } else if ((libId & 0x2000) == libId) {
                                loaded = CyberMediaExtLoader.init(InstallBase.getApplicationContext());
                            } else {
                                loaded = true;
                            }
                        } else {
                            loaded = true;
                        }
                    } else if (type == LibInfo.LibType.LIB_TYPE_SO) {
                        // A missing native file that is not built in throws. The one exception is
                        // id 32768 while enable_intelligent is off; that case falls through,
                        // leaves loaded false and still gets its bit set.
                        if (!file.exists() && !libInfo.isBuiltIn) {
                            if (libId != 32768 || enableIntelligent) {
                                throw new FileNotFoundException(LibsLoadManager.getInstance().getLibFileName(libId));
                            }
                        } else if ((libId & 0x5c) == libId) {
                            // Ids 16, 8 and 4 map to install-info codes 100, 101 and 102. Id 64
                            // maps to -1, so no listener is told about it.
                            int installInfoType;
                            if (libId == 16) {
                                installInfoType = 100;
                            } else if (libId == 8) {
                                installInfoType = 101;
                            } else if (libId == 4) {
                                installInfoType = 102;
                            } else {
                                installInfoType = -1;
                            }
                            if (installInfoType > 0) {
                                // The listener is read under the same lock that setInstallListener
                                // writes under, so a listener being replaced is never seen half
                                // set.
                                synchronized (LibsLoadState.lock) {
                                    DuMediaInstall.InstallListener2 listener = LibsLoadState.installListener;
                                    if (listener != null) {
                                        listener.onInstallInfo(installInfoType, libId, path);
                                    }
                                }
                            }
                            System.load(path);
                            if (libId == 64) {
                                Context applicationContext = InstallBase.getApplicationContext();
                                CyberLog.d("CyberLibsLoader", "initCyberPlayer");
                                IjkMediaPlayer.e();
                                IjkMediaPlayer.f();
                                StringBuilder builder = new StringBuilder();
                                String cachePath;
                                if (map != null) {
                                    cachePath = map.get("cache-path");
                                } else {
                                    cachePath = null;
                                }
                                // Queues PlayerInitTask on the executor. The rest of the setup
                                // below continues on this thread.
                                CyberTaskExecutor.getInstance().execute(new PlayerInitTask());
                                String separator = File.separator;
                                String cacheDir;
                                // Without "cache-path" in the map, the cache goes under the
                                // storage path in baidu/flyflow/.video_cache/<package>/. With
                                // cache-path "/c" it becomes "/c/.video_cache/".
                                if (cachePath == null) {
                                    String storagePath = Utils.getStoragePath(applicationContext);
                                    cacheDir = storagePath + separator + "baidu" + separator + "flyflow" + separator
                                            + ".video_cache" + separator + applicationContext.getPackageName()
                                            + separator;
                                } else {
                                    cacheDir = cachePath + separator + ".video_cache" + separator;
                                }
                                // The remote directory is the base cache directory plus "remote/".
                                // With cache-path "/c" that gives "/c/.video_cache/remote/".
                                String remoteCacheDir = builder.append(cacheDir).append("remote")
                                        .append(File.separator).toString();
                                // The media process uses the remote directory as its own and the
                                // base directory as the other one. The main process gets the
                                // reverse, because cacheDir is swapped just below. So
                                // initFileCache always gets this process's directory first.
                                String ownCacheDir = LibsLoadState.isMediaProcess ? remoteCacheDir : cacheDir;
                                Utils.refreshConfig();
                                boolean isMediaProcess = LibsLoadState.isMediaProcess;
                                if (!isMediaProcess) {
                                    cacheDir = remoteCacheDir;
                                }
                                Utils.initFileCache(ownCacheDir, cacheDir, isMediaProcess);
                                // The bundled default play config is applied only when
                                // enable_play_config_refact is on (its default is on) and the file
                                // is not empty.
                                if (CyberCfgManager.getInstance().getCfgBoolValue("enable_play_config_refact", true)) {
                                    String playConfigDefault = Utils.readConfigFile("cyber_playconfig_default.json",
                                            applicationContext);
                                    if (!TextUtils.isEmpty(playConfigDefault)) {
                                        CyberLog.d("CyberLibsLoader", "playConfigDefault: " + playConfigDefault);
                                        Utils.setDefaultPlayConfig(playConfigDefault);
                                    }
                                }
                                ICyberPlayConfig cyberPlayConfig;
                                if (InstallBase.getCyberMediaContext() != null) {
                                    cyberPlayConfig = InstallBase.getCyberMediaContext().getCyberPlayConfig();
                                } else {
                                    cyberPlayConfig = null;
                                }
                                // A config supplied by the app as text wins. Its file name is read
                                // only when the text is empty, and an empty result applies
                                // nothing.
                                if (cyberPlayConfig != null) {
                                    String configContent = cyberPlayConfig.getConfigContent();
                                    if (TextUtils.isEmpty(configContent)) {
                                        String configFileName = cyberPlayConfig.getConfigFileName();
                                        if (!TextUtils.isEmpty(configFileName)) {
                                            configContent = Utils.readConfigFile(configFileName, applicationContext);
                                        }
                                        if (!TextUtils.isEmpty(configContent)) {
                                            Utils.setPlayConfig(configContent);
                                        }
                                    } else {
                                        Utils.setPlayConfig(configContent);
                                    }
                                }
                                // The merged play config is pushed to the internal config manager
                                // after the default and app configs above have been set.
                                String playConfigMerged = PlayerConfigManager.getInstance().getPlayConfigMerged();
                                if (!TextUtils.isEmpty(playConfigMerged)) {
                                    PlayerConfigManagerInternal.getInstance().updatePlayerConfig(playConfigMerged);
                                }
                                // pipeline_count defaults to 5. A value that is missing or cannot
                                // be parsed, such as "abc", keeps 5.
                                int pipelineCount = 5;
                                if (map != null) {
                                    String pipelineCountValue = map.get("pipeline_count");
                                    if (pipelineCountValue != null) {
                                        try {
                                            pipelineCount = Integer.parseInt(pipelineCountValue);
                                        } catch (Exception e) {
                                            // keep the default count
                                        }
                                    }
                                }
                                Utils.setPipelineCount(pipelineCount);
                                Utils.setMediaProcess(LibsLoadState.isMediaProcess);
                                if (CyberCfgManager.getInstance().getCfgBoolValue("enable_monitor", true)) {
                                    try {
                                        String configDir = LibsLoadState.cachePath + separator + "config";
                                        String configFile = configDir + separator + "cyber-monitor_"
                                                + CyberCfgManager.getInstance()
                                                .getCfgValue("monitor_version", "1.0.0.10") + ".json";
                                        File configDirFile = new File(configDir);
                                        boolean useConfig;
                                        if (!configDirFile.exists()) {
                                            if (LibsLoadState.isMediaProcess) {
                                                configDirFile.mkdirs();
                                                useConfig = true;
                                            } else {
                                                useConfig = false;
                                            }
                                        } else {
                                            useConfig = new File(configFile).exists() || LibsLoadState.isMediaProcess;
                                        }
                                        if (useConfig) {
                                            Utils.initMonitor(configFile, LibsLoadState.isMediaProcess);
                                        }
                                    } catch (Exception e) {
                                        // ignored
                                    }
                                }
                                if (CyberCfgManager.getInstance()
                                        .getCfgBoolValue("enable_network_state_monitor", true)) {
                                    boolean mediaProcess = LibsLoadState.isMediaProcess;
                                    // The media process without remote net monitoring only pushes
                                    // the current network state once and registers no receiver.
                                    // initialized stays false in that case, so the next setup run
                                    // pushes the state again.
                                    if (!NetworkStateReceiver.initialized) {
                                        NetworkStateReceiver.isMediaProcess = mediaProcess;
                                        NetworkStateReceiver.enableRemoteNetMonitor = CyberCfgManager.getInstance()
                                                .getCfgBoolValue("enable_remote_net_monitor", false);
                                        if (NetworkStateReceiver.isMediaProcess
                                                && !NetworkStateReceiver.enableRemoteNetMonitor) {
                                            NetworkStateReceiver.updateNetworkState(applicationContext, false);
                                        } else {
                                            // Double-checked under the class lock, so at most one
                                            // connectivity receiver is registered even when setup
                                            // runs on several threads.
                                            synchronized (NetworkStateReceiver.class) {
                                                if (!NetworkStateReceiver.initialized) {
                                                    IntentFilter filter = new IntentFilter();
                                                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                                                    applicationContext.registerReceiver(new NetworkStateReceiver(),
                                                            filter);
                                                    NetworkStateReceiver.initialized = true;
                                                    CyberLog.d("NetWorkStateMonitor", "initOnce");
                                                }
                                            }
                                        }
                                    }
                                }
                                if (CyberCfgManager.getInstance().getCfgBoolValue("enable_app_active_monitor", true)) {
                                    AppActiveMonitor monitor = AppActiveMonitor.getInstance();
                                    boolean mediaProcess = LibsLoadState.isMediaProcess;
                                    if (!AppActiveMonitor.initialized) {
                                        // The flag is set before the work, so a second call skips
                                        // this block even if registration below never happens.
                                        AppActiveMonitor.initialized = true;
                                        Context appContext = applicationContext.getApplicationContext();
                                        // The main process counts the activities in its own task
                                        // and may register lifecycle callbacks. The media process
                                        // only restores the saved state.
                                        if (!mediaProcess) {
                                            monitor.restoreState(appContext);
                                            if (!monitor.callbacksRegistered) {
                                                String packageName = appContext.getPackageName();
                                                // The count stays -1 when the package name is empty,
                                                // when getAppTasks fails or returns nothing, or when
                                                // no task's base component belongs to this package.
                                                int numActivities = -1;
                                                if (TextUtils.isEmpty(packageName)) {
                                                    CyberLog.e("filecache-Utils",
                                                            "getRunningActivitysCount appPackageName null");
                                                } else {
                                                    ActivityManager activityManager = (ActivityManager) appContext
                                                            .getSystemService("activity");
                                                    List<ActivityManager.AppTask> appTasks = null;
                                                    try {
                                                        appTasks = activityManager.getAppTasks();
                                                    } catch (Exception e) {
                                                        // treated as no tasks
                                                    }
                                                    if (appTasks != null && appTasks.size() > 0) {
                                                        for (ActivityManager.AppTask task : appTasks) {
                                                            if (task.getTaskInfo() == null) {
                                                                continue;
                                                            }
                                                            String taskPackageName = task.getTaskInfo().baseIntent
                                                                    .getComponent().getPackageName();
                                                            if (!TextUtils.isEmpty(packageName)
                                                                    && packageName.equals(taskPackageName)) {
                                                                numActivities = task.getTaskInfo().numActivities;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                                CyberLog.i("CyberAppActiveMonitor",
                                                        "current active count:" + numActivities + " isMediaProcess:"
                                                        + mediaProcess);
                                                // When activeState is 1, the task's count is kept,
                                                // and with the multi-activity check enabled, 2 or
                                                // more activities mark isMultiActivity. In any other
                                                // state the count is forced to 0 and isMultiActivity
                                                // is cleared.
                                                if (monitor.activeState == 1) {
                                                    if (monitor.enableMultiActivityCheck && numActivities >= 2) {
                                                        monitor.isMultiActivity = true;
                                                    }
                                                } else {
                                                    monitor.isMultiActivity = false;
                                                    numActivities = 0;
                                                }
                                                // Callbacks are registered only for a count of at
                                                // least 0. For example, activeState 1 with no
                                                // matching task keeps -1, so nothing is stored and
                                                // nothing is registered.
                                                if (numActivities >= 0) {
                                                    monitor.activityCount = numActivities;
                                                    if (!monitor.callbacksRegistered) {
                                                        monitor.callbacksRegistered = true;
                                                        Context lifecycleContext = appContext.getApplicationContext();
                                                        // Registration needs the Application object. A
                                                        // non-Application context still marks
                                                        // callbacksRegistered but registers nothing.
                                                        if (lifecycleContext instanceof Application) {
                                                            CyberLog.i("CyberAppActiveMonitor",
                                                                    "registerActivityLifecycleCallbacks called");
                                                            ((Application) lifecycleContext)
                                                                    .registerActivityLifecycleCallbacks(monitor);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            monitor.restoreState(appContext);
                                        }
                                    }
                                }
                                if (CyberCfgManager.getInstance()
                                        .getCfgBoolValue("enable_screen_state_monitor", true)) {
                                    boolean mediaProcess = LibsLoadState.isMediaProcess;
                                    if (!ScreenStateReceiver.initialized) {
                                        // Double-checked under the class lock, so the
                                        // screen-off/user-present receiver is registered once. The
                                        // initial ActiveStateTask is queued in the same block.
                                        synchronized (ScreenStateReceiver.class) {
                                            if (!ScreenStateReceiver.initialized) {
                                                ScreenStateReceiver.checkScreenState = CyberCfgManager.getInstance()
                                                        .getCfgBoolValue("enable_check_screen_state", false);
                                                IntentFilter filter = new IntentFilter();
                                                filter.addAction("android.intent.action.SCREEN_OFF");
                                                filter.addAction("android.intent.action.USER_PRESENT");
                                                applicationContext.registerReceiver(new ScreenStateReceiver(), filter);
                                                ScreenStateReceiver.isMediaProcess = mediaProcess;
                                                ScreenStateReceiver.initialized = true;
                                                CyberTaskExecutor.getInstance()
                                                        .executeSingleHighThread(new ActiveStateTask(-1, ""));
                                            }
                                        }
                                    }
                                }
                                // Same placement rule as the monitor config: the media process
                                // creates <cachePath>/config and always initializes. The main
                                // process needs cyber-play-score_1.0.0.1.json to be present
                                // already.
                                if (CyberCfgManager.getInstance().getCfgBoolValue("enable_play_score_monitor", true)) {
                                    try {
                                        String configDir = LibsLoadState.cachePath + separator + "config";
                                        String configFile = configDir + separator + "cyber-play-score_1.0.0.1.json";
                                        File configDirFile = new File(configDir);
                                        boolean useConfig;
                                        if (!configDirFile.exists()) {
                                            if (LibsLoadState.isMediaProcess) {
                                                configDirFile.mkdirs();
                                                useConfig = true;
                                            } else {
                                                useConfig = false;
                                            }
                                        } else {
                                            useConfig = new File(configFile).exists() || LibsLoadState.isMediaProcess;
                                        }
                                        if (useConfig) {
                                            DuplayerQualityMonitorManager.getInstance()
                                                    .init(configFile, LibsLoadState.isMediaProcess);
                                        }
                                    } catch (Exception e) {
                                        // ignored
                                    }
                                }
                                // The codec check runs on the executor only when
                                // enable_codec_check is on. Its default is off.
                                if (CyberCfgManager.getInstance().getCfgBoolValue("enable_codec_check", false)) {
                                    CyberTaskExecutor.getInstance().execute(new CodecCheckTask());
                                }
                                if (CyberCfgManager.getInstance().getCfgBoolValue("enable_filecache_config", true)) {
                                    try {
                                        // The file-cache config is set up only in the media
                                        // process, and only there is its directory created.
                                        if (LibsLoadState.isMediaProcess) {
                                            String configDir = LibsLoadState.cachePath + separator + "config";
                                            String configFile = configDir + separator + "filecache-config_"
                                                    + CyberCfgManager.getInstance()
                                                    .getCfgValue("filecache_config_version", "1.0.0.1") + ".config";
                                            File configDirFile = new File(configDir);
                                            if (!configDirFile.exists()) {
                                                configDirFile.mkdirs();
                                            }
                                            new File(configFile);
                                            Utils.initFilecacheConfig(configFile);
                                        }
                                    } catch (Exception e) {
                                        // ignored
                                    }
                                }
                                // Runs last, after the caches, configs and monitors above have
                                // been set up.
                                Utils.finishPlayerInit(LibsLoadState.isMediaProcess);
                            }
                            // Any of ids 4, 8, 16 and 64 that reach this point count as loaded.
                            loaded = true;
                        } else if ((libId & 0x80) == libId) {
                            IjkMediaPlayer.nativeSetEnableFFmpegExtend(path);
                            loaded = true;
                        } else if ((libId & 0x100) == libId) {
                            LibsLoadState.pcdnLibPath = path;
                            loaded = true;
                        } else if ((libId & 3) == libId) {
                            loaded = LibsLoadState.loadCoreLib(libId, map);
                        } else if ((libId & 0xe00) == libId) {
                            if (LibsLoadState.isMediaProcess
                                    && CyberCfgManager.getInstance().getCfgBoolValue("enable_sr", true)) {
                                if (libId != 2048) {
                                    System.load(path);
                                } else {
                                    // Id 2048 needs model.mlm and params.mlm under
                                    // <cachePath>/model_video-sr_1.2. If either is missing, it
                                    // throws with the model archive name instead of the library
                                    // name.
                                    String separator = File.separator;
                                    String modelDir = LibsLoadState.cachePath + separator + "model_video-sr_1.2";
                                    String modelFile = modelDir + separator + "model.mlm";
                                    String paramsFile = modelDir + separator + "params.mlm";
                                    if (!new File(modelFile).exists() || !new File(paramsFile).exists()) {
                                        throw new FileNotFoundException("model_video-sr_1.2" + ".zip");
                                    }
                                    CyberLog.d("CyberLibsLoader", "initVideoSR");
                                    Utils.initVideoSR(path, modelDir);
                                }
                                loaded = true;
                            }
                        } else if ((libId & 0x4000) == libId) {
                            if (libId == 16384) {
                                // The bso library needs the media process, enable_bso (off by
                                // default) and a device model other than the one excluded here.
                                // Failing any of these leaves loaded false.
                                if (LibsLoadState.isMediaProcess
                                        && CyberCfgManager.getInstance().getCfgBoolValue("enable_bso", false)
                                        && !"V1941A".equalsIgnoreCase(DeviceInfoUtils.getDeviceModel())) {
                                    Utils.initBso(path);
                                    loaded = true;
                                }
                            } else {
                                loaded = true;
                            }
                        } else if ((libId & 0x8000) == libId && libId == 32768) {
                            // Id 32768 is initialized only when enable_intelligent is on. Its
                            // missing-file case was already let through above.
                            if (enableIntelligent) {
                                Utils.initIntelligent(path);
                                loaded = true;
                            }
                        } else {
                            loaded = true;
                        }
                    } else {
                        loaded = true;
                    }
                    // The bit is set whether or not loaded became true. This lets the loop move
                    // on, and isLoaded will then count the library as processed; loaded only
                    // controls the success log.
                    LibsLoadState.loadedMask = libId | LibsLoadState.loadedMask;
                    if (loaded) {
                        boolean isMediaProcess = LibsLoadState.isMediaProcess;
                        CyberLog.d("CyberLibsLoader",
                                "isMediaProcess:" + isMediaProcess + " abi:" + LibsLoadManager.abi + " lib:" + name
                                + " ver:" + version + " path:" + path + " load success");
                    }
                }
            } while (continueLoading);
            // Runs only after a call that actually had bits to load. The very first run only
            // records the current time, so no cleanup happens on it.
            LibsLoadManager manager = LibsLoadManager.getInstance();
            long lastCheckTime = CyberCfgManager.getInstance().getPrefLong("last_check_unused_libs_time", 0L);
            long currentTimeMillis = System.currentTimeMillis();
            if (lastCheckTime == 0L) {
                CyberCfgManager.getInstance().setPrefLong("last_check_unused_libs_time", currentTimeMillis);
                return;
            }
            // check for unused libs at most every 5 days
            if (currentTimeMillis - lastCheckTime > 432000000L) {
                CyberCfgManager.getInstance().setPrefLong("last_check_unused_libs_time", currentTimeMillis);
                CyberTaskExecutor.getInstance().execute(new UnusedLibsCleanTask(manager));
            }
        }
    }

    @Override
    public String[] getLibsSearchPath() {
        LibsLoadManager.getInstance().getClass();
        Set<String> set = LibsLoadManager.searchPaths;
        return (String[]) set.toArray(new String[set.size()]);
    }

    @Override
    public Map<String, String> getLibsVersion(CyberPlayerCoreProvider.LibsVersionType libsVersionType) {
        LibsLoadManager.getInstance().getClass();
        HashMap hashMap = new HashMap();
        if (CyberPlayerCoreProvider.LibsVersionType.ALL_VERSION == libsVersionType) {
            for (LibInfo libInfo : LibsInfoDef.getAllGroupMap().values()) {
                hashMap.put(libInfo.name, libInfo.version);
            }
        } else if (CyberPlayerCoreProvider.LibsVersionType.SUCCESS_LOADED_VERSION == libsVersionType) {
            for (LibInfo libInfo2 : LibsInfoDef.getAllGroupMap().values()) {
                int i = libInfo2.id;
                int requiredMask = LibsLoadManager.getInstance().getDependencyMask(i);
                if ((LibsLoadState.loadedMask & requiredMask) == requiredMask) {
                    hashMap.put(libInfo2.name, libInfo2.version);
                }
            }
        }
        return hashMap;
    }

    @Override
    public void addPrefetchListener(DuMediaPrefetch.OnPrefetchListener onPrefetchListener) {
        Prefetch.addPrefetchListener(onPrefetchListener);
    }

    @Override
    public void prefetch(String str, String str2, String str3, int i, int i2, int i3, DuMediaNet.HttpDNS httpDNS, String str4, int i4, int i5, int i6, int i7, DuMediaPrefetchOptions duMediaPrefetchOptions) {
        if (duMediaPrefetchOptions != null) {
            for (Map.Entry<String, String> entry : duMediaPrefetchOptions.getOptions().entrySet()) {
                CyberLog.i("PlayerServer-CyberPlayerCoreImpl", entry.getKey() + " : " + entry.getValue());
            }
        }
        Prefetch.add(str, str2, str3, i, i2, i3, httpDNS, str4, i4, i5, i6, i7, duMediaPrefetchOptions);
    }

    @Override
    public void stopPrefetch(String str) {
        Prefetch.stopPrefetch(str);
    }

    @Override
    public boolean hasCacheFile(String str) {
        return Prefetch.hasCacheFile(str);
    }

    @Override
    public ExtractorProvider createCyberExtractor() {
        if (DuMediaInstall.isCoreLoaded(InstallBase.getInstallType())) {
            return new CyberExtractor();
        }
        return null;
    }

    @Override
    public DownloaderProvider createCyberDownloader(int i, String str, DuMediaPrefetchOptions duMediaPrefetchOptions) {
        if (DuMediaInstall.isCoreLoaded(InstallBase.getInstallType())) {
            return new CyberDownloader(i, str, duMediaPrefetchOptions);
        }
        return null;
    }

    @Override
    public PlayerProvider createCyberPlayer(int i, DuMediaNet.HttpDNS httpDNS) {
        return CyberPlayerImpl.create(i, httpDNS);
    }

    @Override
    public CyberAudioRecorder createCyberAudioRecorder() {
        return new DuAudioRecorder();
    }

    @Override
    public MediaInstanceManagerProvider createInstanceManager() {
        return new MediaInstanceManagerImpl();
    }

    @Override
    public synchronized int pcdnNetInit(long j) {
        return PcdnApi.nativePcdnInit(LibsLoadState.pcdnLibPath, j, DuMediaNet.getPCDNType());
    }

    @Override
    public synchronized int kernelNetInit(long j) {
        return KernelNetApi.nativeKernelNetInit(j);
    }

    @Override
    public DuMediaDlnaProvider createDlna() {
        return DlnaProviderImpl.create();
    }

    @Override
    public int filecacheRemoveReserveUrl(String str, boolean z) {
        if (isLoaded(1)) {
            return Utils.removeReserveUrl(str, z);
        }
        return -1;
    }

    @Override
    public void filecacheConfigSave() {
        if (isLoaded(1)) {
            Utils.saveFilecacheConfig();
        }
    }

    @Override
    public void cleanFileCacheWithThreshold(long j) {
        Utils.cleanCacheByThreshold(j);
    }

    @Override
    public void cleanFilecacheWithTimeExpired(long j) {
        Utils.cleanCacheExpired(j);
    }

    @Override
    public long caculateFolderSize() {
        if (isLoaded(1)) {
            return Utils.getFolderSize();
        }
        return 0L;
    }

    @Override
    public long calculateFolderSizeCanBeCleared() {
        if (isLoaded(1)) {
            return Utils.getClearableSize();
        }
        return 0L;
    }

    @Override
    public int getDevicePlayQualityScore(String str, int i, int i2, int i3, Map<String, String> map) {
        return DuplayerQualityMonitorManager.getInstance().getPlayQualityScore(str, i, i2, i3, map);
    }

    @Override
    public int getDeviceHDRSupported(int i, int i2, int i3) {
        try {
            int hDRSupportType = CyberMediaCodecInfo.getHDRSupportType();
            if (i < 0 || hDRSupportType < 0 || (hDRSupportType & i) <= 0) {
                CyberLog.i("HDR", "getDeviceHDRSupported codec not support:" + i);
                return 0;
            }
            return DuplayerQualityMonitorManager.getInstance().getDevicePlayQualityHDRSupported(i, i2, i3);
        } catch (Exception e) {
            CyberLog.i("HDR", "getDeviceHDRSupported Exception:" + e);
            return 0;
        }
    }

    @Override
    public void setDownloadListener(DuMediaCyberVideoDownloader.DownloadListener downloadListener) {
        // The listener is written under VideoDownloader.listenerLock, which serializes this write
        // with others holding the same lock.
        synchronized (VideoDownloader.listenerLock) {
            VideoDownloader.downloadListener = downloadListener;
        }
    }

    @Override
    public String startDownload(String str, DuMediaVideoSourceBean duMediaVideoSourceBean) {
        return VideoDownloader.startDownload(str, duMediaVideoSourceBean);
    }

    @Override
    public void pauseDownload(String str) {
        VideoDownloader.pauseDownload(str);
    }

    @Override
    public void resumeDownload(String str) {
        VideoDownloader.resumeDownload(str);
    }

    @Override
    public void deleteDownload(String str) {
        VideoDownloader.deleteDownload(str);
    }

    @Override
    public void cancelDownload(String str) {
        VideoDownloader.cancelDownload(str);
    }

    @Override
    public void setWorkDir(String str) {
        VideoDownloader.setWorkDir(str);
    }

    @Override
    public void setOption(String str, String str2) {
        VideoDownloader.setOption(str, str2);
    }

    @Override
    public void updateStorageQuota(long j) {
        Utils.setStorageQuota(j);
    }

    @Override
    public void updateCfg() {
        Utils.refreshConfig();
    }

    @Override
    public void updatePlayerConfig(String str) {
        PlayerConfigManagerInternal.getInstance().updatePlayerConfig(str);
    }

    @Override
    public RTCRoomProvider createRTCRoom() {
        RTCRoomProvider rTCRoomProvider = null;
        if (ExtJarLoader.isExtJarLoaded()) {
            rTCRoomProvider = ExtJarLoader.rtcInvoker.createRtcRoom();
        }
        CyberLog.i("CyberExtRTCInvoker", "createRtcRoom provider = " + rTCRoomProvider + " isExtJarLoader = " + ExtJarLoader.isExtJarLoaded());
        return rTCRoomProvider;
    }

    @Override
    public RTCVideoViewProvider createRTCVideoView(Context context, AttributeSet attributeSet) {
        RTCVideoViewProvider rTCVideoViewProvider = null;
        if (ExtJarLoader.isExtJarLoaded()) {
            rTCVideoViewProvider = ExtJarLoader.rtcInvoker.createRTCVideoView(context, attributeSet);
        }
        CyberLog.i("CyberExtRTCInvoker", "createRTCVideoView provider = " + rTCVideoViewProvider + " isExtJarLoader = " + ExtJarLoader.isExtJarLoaded());
        return rTCVideoViewProvider;
    }

    @Override
    public void enableRTCCaptureDebug(boolean z) {
        if (ExtJarLoader.isExtJarLoaded()) {
            ExtJarLoader.rtcInvoker.enableRTCCaptureDebug(z);
        }
    }

    @Override
    public void setRTCVerbose(boolean z) {
        if (ExtJarLoader.isExtJarLoaded()) {
            ExtJarLoader.rtcInvoker.setRTCVerbose(z);
        }
    }

    @Override
    public void sendGlobalCommond(String str, int i, long j, String str2, DuMediaPrefetchOptions duMediaPrefetchOptions) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        switch (str) {
            case "removeFilecacheReserveUrl":
                // For this command, i == 1 is the boolean flag and str2 is the URL.
                filecacheRemoveReserveUrl(str2, i == 1);
                break;
            case "diskAutoClean":
                Utils.cleanCacheByThreshold(j);
                break;
            case "onReceiveNetworkInfo":
                // j is narrowed to int here, so only its low 32 bits reach the native call.
                Utils.nativeUpdateNetworkInfo(i, (int) j, str2);
                break;
            case "saveFilecacheConfig":
                filecacheConfigSave();
                break;
            case "UpdateAppActiveState":
                AppActiveMonitor.getInstance().updateActiveState(i);
                break;
            case "deleteVideoCache":
                // Passes 0 as the expiry argument to the same cleanup used by
                // cleanFilecacheWithTimeExpired.
                cleanFilecacheWithTimeExpired(0L);
                break;
            default:
                break;
        }
    }

    @Override
    public void setInstallListener(DuMediaInstall.InstallListener2 installListener2) {
        synchronized (LibsLoadState.lock) {
            LibsLoadState.installListener = installListener2;
        }
    }

    @Override
    public CaptureManagerProvider createCaptureManager(Context context, int i, int i2, int i3, int i4, int i5) {
        CaptureManagerProvider captureManagerProvider;
        if (ExtJarLoader.isExtJarLoaded()) {
            captureManagerProvider = ExtJarLoader.rtcInvoker.createCaptureManagerProvider(context, i, i2, i3, i4, i5);
        } else {
            captureManagerProvider = null;
        }
        CyberLog.i("CyberExtRTCInvoker", "createCaptureManager provider = " + captureManagerProvider + " isExtJarLoader = " + ExtJarLoader.isExtJarLoaded());
        return captureManagerProvider;
    }

    @Override
    public void duplayerEncrypt(byte[] bArr, int i, byte[] bArr2) {
        Utils.encrypt(bArr, i, bArr2);
    }

    @Override
    public HashMap<Integer, Long> getSystemInfraInfo() {
        HashMap<Integer, Long> hashMap = new HashMap<>();
        SystemInfraInfo systemInfraInfo = new SystemInfraInfo();
        systemInfraInfo.collect();
        hashMap.put(0, Long.valueOf(systemInfraInfo.getCpuInfo()));
        hashMap.put(1, Long.valueOf(systemInfraInfo.getMemInfo()));
        hashMap.put(6, Long.valueOf(systemInfraInfo.getStorageInfo()));
        hashMap.put(7, Long.valueOf(systemInfraInfo.getBatteryInfo()));
        hashMap.put(8, Long.valueOf(systemInfraInfo.getNetworkInfo()));
        systemInfraInfo.finish();
        hashMap.put(9, Long.valueOf(systemInfraInfo.getThermalInfo()));
        return hashMap;
    }

    @Override
    public boolean downgrade() {
        LibsLoadManager.getInstance().getClass();
        int size = LibsInfoDef.getAllGroupMap().size();
        boolean z = false;
        for (int i = 0; i <= size; i++) {
            LibInfo libInfo = LibsLoadManager.getInstance().getLibInfo(1 << i);
            if (libInfo != null && libInfo.isUpgraded) {
                if (libInfo.canDowngrade) {
                    libInfo.version = null;
                    libInfo.path = null;
                    libInfo.isUpgraded = false;
                    z = true;
                }
                return z;
            }
        }
        return false;
    }

    @Override
    public boolean isLoaded(int i) {
        int requiredMask = LibsLoadManager.getInstance().getDependencyMask(i);
        return (LibsLoadState.loadedMask & requiredMask) == requiredMask;
    }
}
