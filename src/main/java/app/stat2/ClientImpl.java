/*
 * Holds one project's identity and its changeable report settings (version, channel, tourist flag,
 * location, header extend), and turns SDK calls into events for the dispatcher set by
 * setDispatcher. Every event path ends in addEvent, which checks the event and forwards it; with
 * no dispatcher the event is logged and dropped. onPageStart and onPageEnd share the
 * pageStartTimes map, and the sessionId made by onSdkLaunch is carried into later common messages.
 * Settings are volatile fields, so setters and event builders may run on different threads.
 */
package app.stat2;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galdetix.bigdatalog.log2345.internal.bean.LogHeader;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventDispatcher;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;
import com.galdetix.bigdatalog.log2345.internal.higuard.OrientationUtils;
import com.galdetix.bigdatalog.log2345.internal.model.ErrorEventStore;
import com.galdetix.bigdatalog.log2345.internal.model.Log2345PerformanceType;
import com.galdetix.bigdatalog.log2345.internal.model.PrefStore;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import app.event.AccumulatedEvent;
import app.event.EventFactory;
import app.event.EventUtils;
import app.event.JsonEvent;
import app.json.JsonUtil;
import app.util2.ChannelInfo;
import app.util2.Logger;
import app.util2.PermissionUtils;
import app.util2.SystemUtils;
import statistics.ActionEvent;
import statistics.ContextUtil;
import statistics.ErrorReport;
import statistics.LogConfig;
import statistics.PerformanceEvent;

/**
 * A statistics client: one project with its own version, channel and dispatcher. Events built here
 * go to the dispatcher, which stores and uploads them (main process) or hands them to the main
 * process. Made by {@link ClientBuilder} / {@link ClientFactory}.
 */
public class ClientImpl implements IClientImpl {
    public static final String TAG = "ClientImpl";
    /**
     * Joined with projectName to name the project's own preferences; for example, project "news"
     * gives "log2345_project_news".
     */
    public static final String PROJECT_PREFS_PREFIX = "log2345_project_";
    /**
     * Error type recorded by reportDbError.
     */
    public static final String ERROR_TYPE_DB = "db_error";

    public final Context context;
    public final String projectName;
    public final String appKey;
    public final String module;
    public final boolean mainProject;
    public volatile String versionName;
    public volatile int versionCode;
    public volatile String channel;
    public volatile String headerExtend;
    public volatile boolean tourist;
    public volatile double latitude;
    public volatile double longitude;
    public IEventDispatcher dispatcher;

    /**
     * 启动周期 id, set by onSdkLaunch
     */
    public volatile String sessionId;
    /**
     * Page name to elapsedRealtime at onPageStart, guarded by locking the map itself. A page
     * started twice keeps only the later start.
     */
    public final Map<String, Long> pageStartTimes = new HashMap<>();

    public ClientImpl(Context context, String projectName, String appKey, String module,
                      String versionName, int versionCode, String channel, boolean mainProject) {
        // The application context is kept when there is one, so the client does not hold on to the
        // caller's Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.projectName = projectName;
        this.appKey = appKey;
        this.module = module;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.channel = channel;
        this.mainProject = mainProject;
    }

    public void setDispatcher(IEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public IEventDispatcher getDispatcher() {
        return dispatcher;
    }

    // ---- IClientImpl ----

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void addEvent(IEvent event) {
        // Invalid events never reach the dispatcher.
        if (!EventUtils.isEventValid(event)) {
            return;
        }
        // The dispatcher is read once, so the null check and the call use the same object even if
        // setDispatcher runs at the same time.
        IEventDispatcher d = dispatcher;
        if (d == null) {
            Logger.tag(TAG).warn("%s has no dispatcher, event dropped", projectName);
            return;
        }
        d.addEvent(event);
    }

    @Override
    public void sendNow() {
        IEventDispatcher d = dispatcher;
        if (d != null) {
            // On LocalLogDispatcher this writes the collected events to the store before the event
            // loops run, so buffered events go out too.
            d.flushAndSendNow();
        }
    }

    @Override
    public String getProjectName() {
        return projectName;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getModule() {
        return module;
    }

    @Override
    public String getVersionName(String def) {
        // A null or empty versionName gives def; for example, "" with def "unknown" gives
        // "unknown".
        return TextUtils.isEmpty(versionName) ? def : versionName;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getChannel(String def) {
        return TextUtils.isEmpty(channel) ? def : channel;
    }

    @Override
    public String getPassId() {
        // Kept through ChannelInfo rather than on this client; setPassId writes it through the
        // same helper.
        return ChannelInfo.getPassId(context, "");
    }

    @Override
    public String getPhone() {
        return ChannelInfo.getPhone(context, "");
    }

    @Override
    public boolean isTourist() {
        return tourist;
    }

    @Override
    public String getHeaderExtend() {
        return headerExtend;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean isMainProject() {
        return mainProject;
    }

    @Override
    public IPrefAccessor getProjectPrefAccessor() {
        // Each call asks PrefStore for the accessor named from this project. reportDbError saves
        // errors through it.
        return PrefStore.forName(context, PROJECT_PREFS_PREFIX + projectName);
    }

    @Override
    public void reportDbError(Throwable error) {
        // A null error reports nothing.
        if (error == null) {
            return;
        }
        // The event store is what failed, so the error waits in the prefs for the next upload.
        JsonEvent event = EventFactory.createEventOfType7(buildError(ERROR_TYPE_DB, SystemUtils.getStackTraceString(error)));
        ErrorEventStore.save(getProjectPrefAccessor(), event);
    }

    // ---- ILog2345Client ----

    @Override
    public JSONObject getCommonMsg() {
        // Includes the hlguard value when OrientationUtils is ready.
        return buildCommonMsg(true);
    }

    @Override
    public JSONObject getCommonMsgWithoutHlguard() {
        return buildCommonMsg(false);
    }

    @Override
    public JSONObject getHeaderInfo() {
        // toJsonObject gives an empty object if the header cannot be converted, never null.
        return toJsonObject(LogHeader.create(this, true, false));
    }

    @Override
    public JSONObject getHeaderInfoWithoutHlguard() {
        return toJsonObject(LogHeader.create(this, false, false));
    }

    @Override
    public ErrorReport newNetMonitor() {
        return new ErrorReport(this);
    }

    @Override
    public PerformanceEvent newPerformanceEvent(Log2345PerformanceType type) {
        return PerformanceEvent.create(this, type);
    }

    @Override
    public ActionEvent newPropEvent(String actionId) {
        return new ActionEvent(this, actionId);
    }

    @Override
    public void onClickPosEvent(String actionId, View view, float x, float y) {
        float[] pos = ContextUtil.toRelativeCoordinates(view, x, y);
        // Raw touch coordinates are made relative to the view before the event is built.
        addEvent(EventFactory.createPosClickEvent(actionId, pos[0], pos[1], getVersionName(""), getChannel("")));
    }

    @Override
    public void onCustomEvent(JSONObject json) {
        addEvent(EventFactory.createEventOfType12(json));
    }

    @Override
    public void onEvent(String actionId) {
        // Goes through ActionEvent.send instead of calling addEvent directly.
        newPropEvent(actionId).send();
    }

    /**
     * Messages below LogConfig's log level are dropped.
     */
    @Override
    public void onLogEvent(String message, int level) {
        // With a configured level of Log.INFO (4), a Log.DEBUG (3) message is dropped and a
        // Log.WARN (5) message is kept.
        if (TextUtils.isEmpty(message) || level < LogConfig.getLogLevel()) {
            return;
        }
        addEvent(EventFactory.createDeviceEvent(levelTag(level), message, getVersionName("unknown"), getChannel("")));
    }

    @Override
    public void onPageStart(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        synchronized (pageStartTimes) {
            // elapsedRealtime is monotonic, so changes to the wall clock do not distort page
            // durations.
            pageStartTimes.put(pageName, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Adds the time since onPageStart as one visit of the page. Visits of one day share the day's
     * timestamp, so they are summed into one entry when uploaded.
     */
    @Override
    public void onPageEnd(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        Long start;
        synchronized (pageStartTimes) {
            // The start is removed, so a second onPageEnd without a new onPageStart finds null and
            // adds nothing.
            start = pageStartTimes.remove(pageName);
        }
        if (start == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - start;
        // create may return null, and then nothing is added.
        AccumulatedEvent event = AccumulatedEvent.create(pageName, duration, 1, getChannel("unknown"), getVersionName("unknown"));
        if (event != null) {
            event.setTimestamp(startOfToday());
            addEvent(event);
        }
    }

    @Override
    public void onSdkLaunch() {
        // Each launch gets a fresh UUID. It is stored before the launch event is added, so common
        // messages built afterwards carry it.
        String id = UUID.randomUUID().toString();
        sessionId = id;
        addEvent(EventFactory.createLaunchStartEvent(id, System.currentTimeMillis(), getChannel(""), getVersionName("")));
    }

    @Override
    public void onSelfDefinedEvent(JSONObject json) {
        addEvent(EventFactory.createEventOfType6(json));
    }

    /**
     * Errors are sent at once.
     */
    @Override
    public void reportError(String type, String message) {
        // Only a report with both type and message empty is skipped; either one alone is enough.
        if (TextUtils.isEmpty(type) && TextUtils.isEmpty(message)) {
            return;
        }
        JsonEvent event = EventFactory.createEventOfType7(buildError(type, message));
        // Validity is checked here as well, so sendNow runs only when an event was actually
        // queued.
        if (EventUtils.isEventValid(event)) {
            addEvent(event);
            // sendNow flushes the dispatcher's buffer too, so the error is stored and the upload
            // starts without waiting for the buffer's delay.
            sendNow();
        }
    }

    @Override
    public void reportError(String type, Throwable error) {
        // A null throwable becomes a null message, so an empty type with a null error reports
        // nothing.
        reportError(type, error == null ? null : SystemUtils.getStackTraceString(error));
    }

    /**
     * Takes the last known position when location permission is granted.
     */
    @Override
    public void requestLocation(Context context) {
        // Falls back to the client's own context when none is given.
        Context ctx = context != null ? context : this.context;
        // Either coarse or fine permission is enough to continue.
        if (!PermissionUtils.hasPermissions(ctx, Manifest.permission.ACCESS_COARSE_LOCATION)
                && !PermissionUtils.hasPermissions(ctx, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        try {
            LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return;
            }
            Location best = null;
            // Only enabled providers are checked, and the newest fix wins; a network fix with time
            // 2000 beats a gps fix with time 1000.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                setLocation(best.getLatitude(), best.getLongitude());
            }
        } catch (SecurityException e) {
            Logger.tag(TAG).error(e, "requestLocation error");
        }
    }

    @Deprecated
    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public void setHeaderExtend(String extend) {
        this.headerExtend = extend;
    }

    @Override
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void setPassId(String passId) {
        // Saved through ChannelInfo rather than on this client; getPassId reads it back the same
        // way.
        ChannelInfo.savePassId(context, passId);
    }

    @Override
    public void setPhone(String phone) {
        ChannelInfo.savePhone(context, phone);
    }

    @Override
    public void setTourist(boolean tourist) {
        this.tourist = tourist;
    }

    @Override
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    // ---- helpers ----

    public final JSONObject buildError(String type, String content) {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a null type or content leaves its key out of the JSON.
            json.putOpt("errorType", type);
            json.putOpt("errorContent", content);
            json.putOpt("version", getVersionName(""));
            json.putOpt("channel", getChannel(""));
            json.putOpt("timeMills", System.currentTimeMillis());
        } catch (Exception e) {
            Logger.tag(TAG).error(e, "buildError");
        }
        return json;
    }

    /**
     * Builds the shared fields of every upload. withGuard adds the hlguard pitch only when
     * OrientationUtils reports it is ready.
     */
    public final JSONObject buildCommonMsg(boolean withGuard) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("appkey", appKey);
            json.putOpt("project", projectName);
            json.putOpt("version", getVersionName(""));
            json.putOpt("versionCode", versionCode);
            json.putOpt("channel", getChannel(""));
            json.putOpt("passid", getPassId());
            // sessionId is null before onSdkLaunch, so the key is left out until then.
            json.putOpt("sessionId", sessionId);
            json.putOpt("timeMills", System.currentTimeMillis());
            if (withGuard && OrientationUtils.isReady()) {
                json.putOpt("hlguard", OrientationUtils.getInstance().getPitch());
            }
        } catch (Exception e) {
            Logger.tag(TAG).error(e, "buildCommonMsg");
        }
        return json;
    }

    /**
     * Never returns null: a null bean or a failed conversion gives an empty JSONObject.
     */
    public static JSONObject toJsonObject(Object bean) {
        if (bean == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(JsonUtil.toJson(bean));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Any value other than the five named levels, including Log.ASSERT and out-of-range numbers,
     * maps to "assert".
     */
    public static String levelTag(int level) {
        switch (level) {
            case Log.VERBOSE:
                return "verbose";
            case Log.DEBUG:
                return "debug";
            case Log.INFO:
                return "info";
            case Log.WARN:
                return "warn";
            case Log.ERROR:
                return "error";
            default:
                return "assert";
        }
    }

    /**
     * Midnight in the fixed GMT+8 zone, whatever the device's zone. At 17:00 UTC it is already
     * 01:00 of the next day in GMT+8, so the result is 16:00 UTC of the current UTC day.
     */
    public static long startOfToday() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public String toString() {
        // Only the fixed identity is shown; settings that can change are left out.
        return "ClientImpl{project=" + projectName + ", appKey=" + appKey + ", main=" + mainProject + "}";
    }
}
