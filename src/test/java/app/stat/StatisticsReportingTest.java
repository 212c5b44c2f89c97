package app.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Button;

import com.galdetix.bigdatalog.R;
import com.galdetix.bigdatalog.log2345.ILog2345Client;
import com.galdetix.bigdatalog.log2345.Log2345RecoveryCallback;
import com.galdetix.bigdatalog.log2345.internal.AppArriveReceiver;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.crash.Log2345RecoveryActivity;
import com.galdetix.bigdatalog.log2345.internal.higuard.OrientationUtils;
import com.galdetix.bigdatalog.log2345.internal.model.ActiveRecordStore;
import com.galdetix.bigdatalog.log2345.internal.model.EventDbRecorder;
import com.galdetix.bigdatalog.log2345.internal.model.ForegroundTimer;
import com.galdetix.bigdatalog.log2345.internal.model.HotAppFilter;
import com.galdetix.bigdatalog.log2345.internal.model.PrefStore;
import com.galdetix.bigdatalog.log2345.util.DeviceInfoUtil;
import com.lib.video.statics.BehavioralStaticDataBean;
import com.lib.video.statics.Extend;
import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.framework.ModuleBridge;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.melvinex.core.statistics.filter.StatisticsOnceFilter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import anr.AnrTrace;
import anr.AnrWatchdog;
import app.bootstrap.ModuleBridgeImpl;
import app.commit.AppCommit;
import app.config2.AppConfig;
import app.commit.EventCommit2;
import app.core.ThreadPool;
import app.crashlog.LogStore;
import app.crashrecovery.CrashHandler;
import app.crashrecovery.CrashRecovery;
import app.init.AppInit;
import app.stat2.ClientFactory;
import app.stat2.ClientImpl;
import app.statistics.StatisticsEvent;
import app.statistics.StatisticsService;
import app.store.MmkvHelper;
import app.util2.SystemUtils;
import entity.LogEntry;
import kotlin.Unit;
import privacy.PrivacyPrefs;
import report.behavior.BehavioralReporter;
import standin.statistics.StatisticsServer;
import statistics.LogConfig;
import statistics.StatisticBootstrap;

/**
 * Statistics events stored and uploaded, the activation and installed-apps reports,
 * crash and ANR capture, events from other processes, and behaviour reports, against the
 * statistics server stand-in. The fake clock drives the upload loops: runFor(ms) lets it run on
 * and waits until the statistics looper has done what fell due.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsReportingTest {

    /** Stands in for MyApplication: a BaseApplication with the app's ModuleBridge and none of its start-up work. */
    public static class App extends BaseApplication {
        @Override public void onLoginExpired() { }
        @Override public void initOnMainProcess() { }
        @Override public void initOnMultiProcess() { }
        @Override public ModuleBridge getModuleBridge() { return ModuleBridgeImpl.getInstance(); }
        @Override public boolean isTestEnvironment() { return false; }
        @Override public boolean isDebuggable() { return false; }
        @Override public String getChannelName() { return ""; }
    }

    /** The system's error list naming this process as not responding, as it does during an ANR. */
    @Implements(ActivityManager.class)
    public static class AnrActivityManager extends ShadowActivityManager {
        @Implementation
        protected List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
            ActivityManager.ProcessErrorStateInfo info = new ActivityManager.ProcessErrorStateInfo();
            info.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
            info.pid = Process.myPid();
            info.longMsg = "ANR in com.ixdatra: Input dispatching timed out";
            return Collections.singletonList(info);
        }
    }

    private Application app;

    @BeforeClass
    public static void startServer() {
        StatisticsServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        StatisticsServer.stop();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new App().attachBaseContext(app);
        MmkvHelper.initialize(app);
        MmkvHelper.instances.clear();
        SharedPrefAccessor.instance = null;
        PrivacyPrefs.setPrivacyAgreed(true);
        // Robolectric's pid is 0, which SystemUtils cannot look up; on a device this is the main process.
        SystemUtils.mainProcess = true;
        StatisticsServer.clear();
        // what one process start leaves behind
        WlbLogger._logClient = null;
        WlbLogger._pendingEvents = null;
        StatisticBootstrap.initialized = false;
        StatisticBootstrap.client = null;
        ClientFactory.clients.clear();
        ClientFactory.mainClient = null;
        EventDbRecorder.instances.clear();
        StatisticsService.pendingEvents = null;
        StatisticsService.policyAgreed = false;
        StatisticsOnceFilter.instance = null;
        AppInit.lifecycleRegistered = false;
        LogStore.instance = null;
        CrashHandler.instance = null;
        CrashRecovery.cachedRecord = null;
        Thread.setDefaultUncaughtExceptionHandler(null);
        ActiveRecordStore.sCachedRecord = null;
        HotAppFilter.cachedFilterPackages = null;
        HotAppFilter.cachedHotApps = null;
        ForegroundTimer.resumedActivity = null;
        ForegroundTimer.totalForegroundMillis = 0;
        AppArriveReceiver.instance = null;
        LogConfig.loggingEnabled = false;
        LogConfig.profileEnabled = false;
        LogConfig.foregroundOnly = false;
        LogConfig.recoveryCallback = null;
    }

    @After
    public void tearDown() {
        BaseApplication.instance = null;
        ClientFactory.clients.clear();
        ClientFactory.mainClient = null;
    }

    /**
     * The app's start (AppInitializer.initSdks): WlbLogger.init, then, once the SDK's init message has run on its
     * looper, StatisticsService.flushPendingEvents (it does nothing before that).
     */
    private void startApp() {
        WlbLogger.init(app);
        shadowOf(ThreadPool.getLooper()).idle();
        StatisticsService.flushPendingEvents();
    }

    private static void runFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        shadowOf(ThreadPool.getLooper()).idle();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The events of the upload kinds still in the app's event store; null when none. */
    private IEventRecorder.EventsSnapshot stored() {
        return EventDbRecorder.getInstance(app, ClientFactory.mainClient.getProjectName())
                .getEventsSnapshot(EventCommit2.EVENT_TYPES);
    }

    private static int count(String request) {
        return Collections.frequency(StatisticsServer.getRequestLog(), request);
    }

    /** StatisticsService -> event store (after 300 ms) -> /report by the 30 s loop -> removed; a failed upload keeps it. */
    @Test
    public void anEventIsStoredThenUploadedByTheLoopAndRemovedWhileAFailedUploadKeepsIt() {
        startApp();
        StatisticsServer.setFailing(true);
        StatisticsService.sendEvent(new StatisticsEvent().setPropEvent("click").setType("drama").setPageName("home"));
        runFor(300);
        assertEquals(1, stored().getEvents().size());

        runFor(30_000);
        assertEquals(1, count("POST /log2345/v1/report 500"));
        assertEquals(1, stored().getEvents().size());

        StatisticsServer.setFailing(false);
        runFor(30_000);
        List<JSONObject> sent = StatisticsServer.getEvents("click");
        assertEquals(1, sent.size());
        assertEquals("home", sent.get(0).optString("pageName"));
        assertEquals("drama", sent.get(0).optString("type"));
        assertNull(stored());
    }

    /** The client's action, page-visit (a day's visits summed), custom and self-defined events go to /report, /custom, /self. */
    @Test
    public void theClientsEventsPageVisitsAndCustomEventsReachTheirUploads() throws Exception {
        startApp();
        ILog2345Client client = StatisticBootstrap.getClient(app);
        client.onEvent("open_app");
        client.onPageStart("home");
        runFor(2000);
        client.onPageEnd("home");
        client.onPageStart("home");
        runFor(1000);
        client.onPageEnd("home");
        client.onCustomEvent(new JSONObject().put("k", "custom"));
        client.onSelfDefinedEvent(new JSONObject().put("k", "self"));
        runFor(30_000);

        assertEquals(1, StatisticsServer.getEvents("open_app").size());
        JSONObject report = StatisticsServer.getUploads(StatisticsServer.PATH_REPORT).get(0).body;
        JSONArray usage = report.getJSONObject("pageUseData").getJSONArray("usage");
        assertEquals(1, usage.length());
        assertEquals(3000, usage.getJSONObject(0).getLong("duration"));
        assertEquals(2, usage.getJSONObject(0).getInt("count"));
        assertEquals("custom", StatisticsServer.getUploads(StatisticsServer.PATH_CUSTOM).get(0).body
                .getJSONArray("data").getJSONObject(0).getString("k"));
        assertEquals("self", StatisticsServer.getUploads(StatisticsServer.PATH_SELF).get(0).body
                .getJSONArray("data").getJSONObject(0).getString("k"));
        assertNull(stored());
    }

    /**
     * The two activation reports (/active) wait for the foreground seconds the server's throttle
     * asks (20, then 30 s, the second one its interval after the first) and are sent once each.
     */
    @Test
    public void theActivationReportsWaitForTheirForegroundTimeAndGoOnce() throws Exception {
        // a SIM whose IMSI the SDK read earlier; throttles answered with the first upload
        PrefStore.getPrefs(app).putString(DeviceInfoUtil.KEY_IMSI, "460001234567890");
        StatisticsServer.setThrottle(20, 30, 1);
        startApp();
        Robolectric.buildActivity(Activity.class).setup();
        StatisticsService.sendEvent(new StatisticsEvent().setPropEvent("start"), true);
        runFor(0);
        assertEquals(1, StatisticsServer.getEvents("start").size());

        runFor(10_000);  // 10 s in the foreground: the default throttle, not the server's 20 s
        assertEquals(0, StatisticsServer.getUploads(StatisticsServer.PATH_ACTIVE).size());
        runFor(10_000);
        List<StatisticsServer.Upload> active = StatisticsServer.getUploads(StatisticsServer.PATH_ACTIVE);
        assertEquals(1, active.size());
        assertEquals(20, active.get(0).body.getJSONObject("body").getInt("duration"));

        Thread.sleep(1100);  // the 1 s interval after the first report, in wall time
        runFor(30_000);
        active = StatisticsServer.getUploads(StatisticsServer.PATH_ACTIVE);
        assertEquals(2, active.size());
        assertEquals(30, active.get(1).body.getJSONObject("body").getInt("duration"));

        runFor(TimeUnit.HOURS.toMillis(2));
        assertEquals(2, StatisticsServer.getUploads(StatisticsServer.PATH_ACTIVE).size());
    }

    /** The activation state is the current SIM's: another SIM's record, read earlier, isn't taken for it. */
    @Test
    public void aNewSimIsNotActivatedByTheRecordOfTheSimBefore() {
        PrefStore.getPrefs(app).putString(DeviceInfoUtil.KEY_IMSI, "460001234567890");
        ActiveRecordStore.ActiveRecord record = ActiveRecordStore.getOrCreateActiveRecord(app, "460001234567890");
        record.activated = true;
        ActiveRecordStore.saveActiveRecord(app, record);
        assertTrue(ActiveRecordStore.isActivated(app));

        PrefStore.getPrefs(app).putString(DeviceInfoUtil.KEY_IMSI, "460009876543210");
        assertFalse(ActiveRecordStore.isActivated(app));
    }

    /** Database errors of another project's event store leave this store's events in place. */
    @Test
    public void anotherStoresDatabaseErrorsDoNotEmptyThisStore() {
        startApp();
        StatisticsService.sendEvent(new StatisticsEvent().setPropEvent("click").setType("drama").setPageName("home"));
        runFor(300);
        EventDbRecorder other = EventDbRecorder.getInstance(app, "other_project");
        for (int i = 0; i < 3; i++) {
            other.reportError(new RuntimeException("disk I/O error"));
        }

        assertEquals(1, stored().getEvents().size());
    }

    /** An accelerometer reading before any magnetometer reading gives no device pitch to the reports. */
    @Test
    public void withoutAMagnetometerReadingTheReportsCarryNoPitch() {
        startApp();
        OrientationUtils orientation = OrientationUtils.getInstance();
        orientation.start(app);
        try {
            orientation.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{0f, 0f, 9.81f}).build());
            assertFalse(ClientFactory.mainClient.getCommonMsg().has("hlguard"));
        } finally {
            orientation.stop();
        }
    }

    /** The installed third-party apps (/apps) go at the start, not again that day, and are read anew on the next. */
    @Test
    public void theInstalledAppsGoOnceADayAndAreReadAgainTheNextDay() throws Exception {
        startApp();
        assertEquals(1, StatisticsServer.getUploads(StatisticsServer.PATH_APPS).size());
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.example.reader";
        reader.applicationInfo = new ApplicationInfo();
        reader.applicationInfo.packageName = reader.packageName;
        shadowOf(app.getPackageManager()).installPackage(reader);
        runFor(TimeUnit.HOURS.toMillis(2));
        assertEquals(1, StatisticsServer.getUploads(StatisticsServer.PATH_APPS).size());

        ClientFactory.mainClient.getProjectPrefAccessor().putLong(AppCommit.TIME_DAYS_KEY, SystemUtils.getCurrentDays() - 1);
        runFor(TimeUnit.HOURS.toMillis(1));
        List<StatisticsServer.Upload> apps = StatisticsServer.getUploads(StatisticsServer.PATH_APPS);
        assertEquals(2, apps.size());
        assertTrue(apps.get(1).body.getJSONObject("payload").getJSONArray("apps").toString().contains("com.example.reader"));
        assertFalse(apps.get(0).body.getJSONObject("payload").getJSONArray("apps").toString().contains("com.example.reader"));
    }

    /** Another process's client hands its events to Log2345Service's binder; the main process stores and uploads them. */
    @Test
    public void eventsOfAnotherProcessReachTheMainProcessThroughLog2345Service() throws Exception {
        startApp();
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            // a client of the same app in another process: its dispatcher binds Log2345Service
            SystemUtils.mainProcess = false;
            ClientImpl remote = new ClientImpl(app, LogConfig.getChannel(), LogConfig.getAppKey(), null, "1.0.0", 1, "", true);
            remote.setDispatcher(ClientFactory.createDispatcher(remote));
            SystemUtils.mainProcess = true;
            runFor(0);
            remote.onEvent("remote_click");
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
        runFor(300);
        assertEquals(1, stored().getEvents().size());
        runFor(30_000);
        assertEquals(1, StatisticsServer.getEvents("remote_click").size());
        // the app key, project and channel of the manifest's meta-data
        JSONObject header = StatisticsServer.getUploads(StatisticsServer.PATH_REPORT).get(0).body.getJSONObject("header");
        assertEquals("ixdatra_android", header.getString("appkey"));
        assertEquals("ixdatra", header.getString("project"));
        assertEquals(AppConfig.DEFAULT_CHANNEL, header.getString("channel"));
    }

    /** CrashHandler: an uncaught exception goes to the crash log store and out as a CRASH performance event; the process ends. */
    @Test
    public void anUncaughtExceptionIsStoredInTheCrashLogAndReported() throws Exception {
        startApp();
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        }, "worker");
        crashing.start();
        crashing.join();
        shadowOf(ThreadPool.getLooper()).idle();

        List<LogEntry> logs = LogStore.getInstance().logDao.queryAll(LogStore.getInstance().database);
        assertEquals(1, logs.size());
        assertEquals(LogEntry.TYPE_CRASH, logs.get(0).type);
        assertEquals("worker", logs.get(0).threadName);
        assertTrue(logs.get(0).content.contains("boom"));
        JSONArray performance = StatisticsServer.getUploads(StatisticsServer.PATH_REPORT).get(0).body.getJSONArray("performance");
        assertEquals(4, performance.getJSONObject(0).getInt("type"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The crash-loop guard: the third same crash opens Log2345RecoveryActivity, which clears the caches and relaunches. */
    @Test
    public void theThirdSameCrashOpensTheRecoveryScreenWhoseResetClearsTheStores() throws Exception {
        LogConfig.loggingEnabled = true;
        final AtomicBoolean reset = new AtomicBoolean();
        LogConfig.setRecoveryCallback(new Log2345RecoveryCallback() {
            @Override
            public void onReset() {
                reset.set(true);
            }
        });
        startApp();
        IllegalStateException crash = new IllegalStateException("crash on start");
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        handler.uncaughtException(Thread.currentThread(), crash);
        handler.uncaughtException(Thread.currentThread(), crash);
        assertNull(shadowOf(app).getNextStartedActivity());
        handler.uncaughtException(Thread.currentThread(), crash);
        Intent recovery = shadowOf(app).getNextStartedActivity();
        assertEquals(Log2345RecoveryActivity.class.getName(), recovery.getComponent().getClassName());

        File cached = new File(app.getCacheDir(), "feed.json");
        File external = new File(app.getExternalCacheDir(), "video.tmp");
        assertTrue(cached.createNewFile() && external.createNewFile());
        final Activity screen = Robolectric.buildActivity(Log2345RecoveryActivity.class, recovery).setup().get();
        final Button launch = screen.findViewById(R.id.btn_launch);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return launch.isEnabled();
            }
        });
        assertFalse(cached.exists() || external.exists());
        assertTrue(reset.get());
        launch.performClick();
        assertEquals("com.ixdatra.homepage.flash.FlashActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** AnrWatchdog: a main thread that runs none of its checks gets its stacks saved as an ANR record once the system reports the ANR. */
    @Test
    @Config(shadows = AnrActivityManager.class)
    public void theWatchdogNoticesABlockedMainThreadAndSavesATrace() throws Exception {
        startApp();
        AnrTrace.instance = null;
        AnrWatchdog.instance = null;
        AppInit.watchdogStarted = false;
        AppInit.startAnrWatchdog(app);
        // the main thread is busy with this test: the check the watchdog posts does not run
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
                return !LogStore.getInstance().logDao.queryAll(LogStore.getInstance().database).isEmpty();
            }
        });
        LogEntry trace = LogStore.getInstance().logDao.queryAll(LogStore.getInstance().database).get(0);
        assertEquals(LogEntry.TYPE_ANR, trace.type);
        assertTrue(new JSONObject(trace.content).getString("longMsg").contains("ANR"));
        assertTrue(trace.content.contains("theWatchdogNoticesABlockedMainThreadAndSavesATrace"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StatisticsServer.getUploads(StatisticsServer.PATH_REPORT).toString().contains("\"type\":6");
            }
        });
    }

    /** BehavioralReporter: the bean with its extend list, encrypted, to /trrs/v2/report. */
    @Test
    public void behaviourReportsAreSentEncrypted() throws Exception {
        BehavioralReporter.INSTANCE.report(
                BehavioralStaticDataBean.Companion.build(b -> {
                    b.setModuleId("playlet_draw");
                    b.setBhvType("click");
                    return Unit.INSTANCE;
                }),
                new Extend("42", "Title", "box-1", "3"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return !StatisticsServer.getBehaviorReports().isEmpty();
            }
        });
        JSONObject report = StatisticsServer.getBehaviorReports().get(0);
        assertEquals("click", report.getString("bhv_type"));
        assertEquals("playlet_draw", report.getString("module_id"));
        JSONObject extend = new JSONArray(report.getString("extend")).getJSONObject(0);
        assertEquals("box-1", extend.getString("databox"));
    }

    // ---- the rules these rest on

    /** Events before the start are queued and sent at once by the flush; before consent they go at once, after it with the loop. */
    @Test
    public void statisticsServiceEventsWaitForTheStartAndGoAtOnceBeforeConsent() {
        StatisticsService.sendEvent(new StatisticsEvent().setPropEvent("early"));
        startApp();
        runFor(0);
        assertEquals(1, StatisticsServer.getEvents("early").size());

        PrivacyPrefs.setPrivacyAgreed(false);
        StatisticsService.sendEvent(new StatisticsEvent().setPropEvent("before_consent"));
        runFor(0);
        assertEquals(1, StatisticsServer.getEvents("before_consent").size());

        PrivacyPrefs.setPrivacyAgreed(true);
        StatisticsService.sendEvent(new StatisticsEvent().setPropEvent("after_consent"));
        runFor(1000);
        assertEquals(0, StatisticsServer.getEvents("after_consent").size());
        runFor(30_000);
        assertEquals(1, StatisticsServer.getEvents("after_consent").size());
    }

    /** WlbLogger: nothing (not even its start) before consent; logs from INFO up become log events, DEBUG is dropped. */
    @Test
    public void wlbLoggerSendsLogsFromInfoUpAndNothingBeforeConsent() throws Exception {
        PrivacyPrefs.setPrivacyAgreed(false);
        WlbLogger.reportError("startup", "no consent");
        assertNull(WlbLogger._logClient);
        PrivacyPrefs.setPrivacyAgreed(true);
        startApp();
        WlbLogger.reportError("player", "decoder failed");
        WlbLogger.reportInfo("player", "first frame");
        WlbLogger.sendLog("verbose detail", Log.DEBUG, false);
        runFor(30_300);

        JSONArray logs = StatisticsServer.getUploads(StatisticsServer.PATH_REPORT).get(0).body.getJSONArray("logEvents");
        assertEquals(2, logs.length());
        assertEquals("error", logs.getJSONObject(0).getString("tag"));
        assertTrue(logs.getJSONObject(0).getString("msg").contains("decoder failed"));
        assertEquals("info", logs.getJSONObject(1).getString("tag"));
    }

    /** The upload loop pauses 5 minutes after the third failure in a row, reports the pause, then sends and clears the store. */
    @Test
    public void afterThreeFailedUploadsTheLoopPausesFiveMinutesAndThenTriesAgain() throws Exception {
        startApp();
        StatisticsServer.setFailing(true);
        StatisticsService.sendEvent(new StatisticsEvent().setPropEvent("retry"));
        runFor(300);
        for (int tick = 0; tick < 3; tick++) {
            runFor(30_000);
        }
        assertEquals(3, count("POST /log2345/v1/report 500"));
        runFor(TimeUnit.MINUTES.toMillis(4));
        assertEquals(3, count("POST /log2345/v1/report 500"));

        StatisticsServer.setFailing(false);
        runFor(TimeUnit.MINUTES.toMillis(1));
        assertEquals(1, StatisticsServer.getEvents("retry").size());
        JSONArray logs = StatisticsServer.getUploads(StatisticsServer.PATH_REPORT).get(0).body.getJSONArray("logEvents");
        assertEquals("uid_log_commit_delay", logs.getJSONObject(0).getString("tag"));
        // "300000", and "|uid" once another test has made the device uid
        assertTrue(logs.getJSONObject(0).getString("msg").matches("300000(\\|.*)?"));
        assertNull(stored());
    }

    /** A different crash restarts the count; a crash after more than 10 s in the foreground is not counted. */
    @Test
    public void onlyTheSameCrashRepeatedEarlyInTheForegroundCountsTowardsRecovery() {
        LogConfig.loggingEnabled = true;
        IllegalStateException crash = new IllegalStateException("same");
        assertFalse(CrashRecovery.shouldRecover(app, crash));
        assertFalse(CrashRecovery.shouldRecover(app, crash));
        assertFalse(CrashRecovery.shouldRecover(app, new IllegalArgumentException("other")));
        assertFalse(CrashRecovery.shouldRecover(app, crash));
        assertFalse(CrashRecovery.shouldRecover(app, crash));
        assertNull(shadowOf(app).getNextStartedActivity());

        ForegroundTimer.totalForegroundMillis = 10_001;
        assertFalse(CrashRecovery.shouldRecover(app, crash));
        assertEquals(2, CrashRecovery.loadRecord(app).count);
        ForegroundTimer.totalForegroundMillis = 0;
        assertTrue(CrashRecovery.shouldRecover(app, crash));
    }

    /** With foregroundOnly, /report carries the installed apps of the server's hot list (fetched at the start). */
    @Test
    public void reportsCarryTheInstalledHotAppsOfTheServersList() throws Exception {
        LogConfig.foregroundOnly = true;
        StatisticsServer.setHotApps(Arrays.asList("com.example.hot", "com.example.absent"));
        PackageInfo hot = new PackageInfo();
        hot.packageName = "com.example.hot";
        hot.applicationInfo = new ApplicationInfo();
        hot.applicationInfo.packageName = hot.packageName;
        shadowOf(app.getPackageManager()).installPackage(hot);
        startApp();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !HotAppFilter.isUpdateDue(app);
            }
        });
        StatisticsService.sendEvent(new StatisticsEvent().setPropEvent("click"), true);
        runFor(0);

        JSONObject installed = StatisticsServer.getUploads(StatisticsServer.PATH_REPORT).get(0).body.getJSONObject("install_apks");
        assertEquals(1, installed.getJSONArray("apps").length());
        assertEquals("com.example.hot", installed.getJSONArray("apps").getJSONObject(0).getString("pkg"));
    }

    /** With profileEnabled and a SIM, /arrive goes once the foreground time passed the 6 h interval, and never again. */
    @Test
    public void theArrivalIsReportedOnceTheForegroundTimePassedTheIntervalAndThenNoMore() throws Exception {
        LogConfig.profileEnabled = true;
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        AppArriveReceiver.NetRecord record = new AppArriveReceiver.NetRecord();
        record.durationMillis = TimeUnit.HOURS.toMillis(6) + 1;
        PrefStore.getPrefs(app).putJsonAbleObject(AppArriveReceiver.NET_RECORD_KEY, record);
        startApp();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppArriveReceiver.isArriveComplete(app);
            }
        });
        assertEquals(1, StatisticsServer.getUploads(StatisticsServer.PATH_ARRIVE).size());

        app.sendBroadcast(new Intent(AppArriveReceiver.ARRIVE_ACTION).setPackage(app.getPackageName()));
        runFor(0);
        Thread.sleep(500);
        assertEquals(1, StatisticsServer.getUploads(StatisticsServer.PATH_ARRIVE).size());
    }
}
