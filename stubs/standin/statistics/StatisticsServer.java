// Stand-in for the statistics servers the app uploads to: the log2345 statistics server
// (app.core.ApiDispatcher: events, activation, installed apps, arrive report, hot app list) and
// the behaviour report endpoints (report.behavior.BehavioralReporter, POST /trrs/v2/report, and the
// ad shell's app.shell.config.TrrsReporter, POST /api/trrs/polymerizeReport).
// A loopback HTTP server that accepts the uploads as the code builds them and keeps them, in
// memory for the run, so they can be read back.
//
// Start and stop: StatisticsServer.start(port) (0 = a free port) returns the base URL
// ("http://127.0.0.1:PORT") and sets the system property app.env.baseUrl to it, which
// ApiDispatcher (through app.env.EnvHelper) and BehavioralReporter use instead of their hosts;
// stop() ends it and clears that property. When the app server stand-in (standin.server.AppServer)
// already runs on that property, StatisticsServer.attach() serves the same endpoints on it instead.
//
// Protocol (ApiDispatcher): a form POST (application/x-www-form-urlencoded) to
//   /log2345/v1/report  ReportLog (header, action, clickPosEvents, logEvents, error, performance,
//                       body.launch/terminate, pageUseData, install_apks)
//   /log2345/v1/custom  DataLog (header, data)          /log2345/v1/self    BatchDataLog
//   /log2345/v1/active  HeaderBodyLog (new / active)    /log2345/v1/apps    PayloadLog
//   /log2345/v1/arrive  SysArriveLog
// with the bean's JSON in the form field "data", plus "appkey" and "project"; GET
// /log2345/v1/hotapps answers the hot app package list. Replies are the envelope
// {"code":200,"msg":"success","data":{...}}; /report also carries data.config with the activation
// throttle seconds when setThrottle was called. setFailing(true) makes every upload fail (HTTP 500),
// so nothing is recorded and the app keeps its events.
// Behaviour reports are the bean's JSON encrypted with com.melvinex.core.utils.AesUtils; they are
// read back with the app's own AesUtils.decrypt. The ad shell's reports are its payload encrypted as
// its strategy requests are (standin.ads.ShellStrategyServer.decrypt).
package standin.statistics;

import static standin.server.AppServer.parseForm;
import static standin.server.AppServer.readAll;

import com.melvinex.core.utils.AesUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.ads.ShellStrategyServer;
import standin.server.AppServer;
import standin.server.LoopbackServer;

public final class StatisticsServer {
    public static final String LOG_PREFIX = "/log2345/";
    public static final String BEHAVIOR_PATH = "/trrs/v2/report";
    public static final String SHELL_BEHAVIOR_PATH = "/api/trrs/polymerizeReport";
    public static final String PATH_REPORT = "/log2345/v1/report";
    public static final String PATH_CUSTOM = "/log2345/v1/custom";
    public static final String PATH_SELF = "/log2345/v1/self";
    public static final String PATH_ACTIVE = "/log2345/v1/active";
    public static final String PATH_APPS = "/log2345/v1/apps";
    public static final String PATH_ARRIVE = "/log2345/v1/arrive";
    public static final String PATH_HOT_APPS = "/log2345/v1/hotapps";
    static final List<String> UPLOAD_PATHS = Arrays.asList(PATH_REPORT, PATH_CUSTOM, PATH_SELF, PATH_ACTIVE,
            PATH_APPS, PATH_ARRIVE);

    /** The sections of a ReportLog that hold lists of events. */
    static final List<String> REPORT_EVENT_LISTS = Arrays.asList("action", "clickPosEvents", "logEvents", "error",
            "performance");

    /** One accepted upload. */
    public static final class Upload {
        public final String path;
        public final Map<String, String> params;
        /** The bean: the "data" field of a log2345 upload, the decrypted body of a behaviour report. */
        public final JSONObject body;
        public final long time;

        Upload(String path, Map<String, String> params, JSONObject body) {
            this.path = path;
            this.params = params;
            this.body = body;
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "Upload{" + path + ", " + body + "}";
        }
    }

    private static LoopbackServer own;
    private static String baseUrl;
    private static boolean attached;

    private static final List<Upload> uploads = new ArrayList<>();
    private static final List<String> requestLog = new ArrayList<>();
    private static volatile boolean failing;
    private static List<String> hotApps = new ArrayList<>();
    private static JSONObject throttle;

    private StatisticsServer() {
    }

    // ------------------------------------------------------------------ lifecycle

    public static String start() {
        return start(0);
    }

    /**
     * Starts the server on the loopback address (a running one is stopped first), points the app
     * at it (system property {@link AppServer#BASE_URL_PROPERTY}) and returns its base URL. What was
     * received before is kept; see {@link #clear()}.
     */
    public static synchronized String start(int port) {
        stop();
        try {
            own = new LoopbackServer(port, 2, "statistics-server-stand-in", handler(), LOG_PREFIX, BEHAVIOR_PATH,
                    SHELL_BEHAVIOR_PATH);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the statistics server stand-in: " + e.getMessage(), e);
        }
        baseUrl = own.baseUrl();
        return baseUrl;
    }

    /**
     * Serves the endpoints on the running app server stand-in (standin.server.AppServer), which
     * the app already uses as its one base URL, and returns that URL.
     */
    public static synchronized String attach() {
        stop();
        try {
            AppServer.addContext(LOG_PREFIX, handler());
            AppServer.addContext(BEHAVIOR_PATH, handler());
            AppServer.addContext(SHELL_BEHAVIOR_PATH, handler());
            baseUrl = AppServer.baseUrl();
            attached = true;
            return baseUrl;
        } catch (RuntimeException e) {
            throw new IllegalStateException("the app server stand-in is not running", e);
        }
    }

    /** Stops the own server, if running, and clears the base URL property it set. */
    public static synchronized void stop() {
        if (own != null) {
            own.stop();
            own = null;
        }
        attached = false;
        baseUrl = null;
    }

    public static synchronized String baseUrl() {
        return baseUrl;
    }

    public static synchronized boolean isRunning() {
        return own != null || attached;
    }

    public static void main(String[] args) throws Exception {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Statistics server stand-in at " + url);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ behaviour

    /** While true every upload is answered with HTTP 500 and not recorded. */
    public static void setFailing(boolean fail) {
        failing = fail;
    }

    /** The package list GET /log2345/v1/hotapps answers. */
    public static synchronized void setHotApps(List<String> packages) {
        hotApps = packages == null ? new ArrayList<String>() : new ArrayList<>(packages);
    }

    /**
     * Throttle seconds answered with every /report upload (data.config); all 0 answers none.
     */
    public static synchronized void setThrottle(int newThrottleSeconds, int actThrottleSeconds, int newActIntervalSeconds) {
        if (newThrottleSeconds <= 0 && actThrottleSeconds <= 0 && newActIntervalSeconds <= 0) {
            throttle = null;
            return;
        }
        try {
            throttle = new JSONObject()
                    .put("new_throttle_seconds", newThrottleSeconds)
                    .put("act_throttle_seconds", actThrottleSeconds)
                    .put("new_act_interval_seconds", newActIntervalSeconds);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Forgets what was received and resets the answers (not failing, no hot apps, no throttle). */
    public static synchronized void clear() {
        uploads.clear();
        requestLog.clear();
        failing = false;
        hotApps = new ArrayList<>();
        throttle = null;
    }

    // ------------------------------------------------------------------ reading back

    /** Every accepted upload, oldest first. */
    public static synchronized List<Upload> getUploads() {
        return new ArrayList<>(uploads);
    }

    /** The accepted uploads to one path, e.g. {@link #PATH_REPORT}. */
    public static synchronized List<Upload> getUploads(String path) {
        List<Upload> result = new ArrayList<>();
        for (Upload upload : uploads) {
            if (upload.path.equals(path)) {
                result.add(upload);
            }
        }
        return result;
    }

    /** Every request seen, accepted or not, as "METHOD path HTTPCODE". */
    public static synchronized List<String> getRequestLog() {
        return new ArrayList<>(requestLog);
    }

    /**
     * The events of every accepted event upload, oldest first: the entries of the ReportLog lists
     * (action, clickPosEvents, logEvents, error, performance), its launch/terminate records, and
     * the data lists of the custom and self-defined uploads.
     */
    public static synchronized List<JSONObject> getEvents() {
        List<JSONObject> events = new ArrayList<>();
        for (Upload upload : uploads) {
            if (PATH_REPORT.equals(upload.path)) {
                for (String key : REPORT_EVENT_LISTS) {
                    addAll(events, upload.body.optJSONArray(key));
                }
                JSONObject lifecycle = upload.body.optJSONObject("body");
                if (lifecycle != null) {
                    addAll(events, lifecycle.optJSONArray("launch"));
                    addAll(events, lifecycle.optJSONArray("terminate"));
                }
            } else if (PATH_CUSTOM.equals(upload.path) || PATH_SELF.equals(upload.path)) {
                addAll(events, upload.body.optJSONArray("data"));
            }
        }
        return events;
    }

    /** The events whose actionID is the given one (property events, click events). */
    public static List<JSONObject> getEvents(String actionId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject event : getEvents()) {
            if (actionId.equals(event.optString("actionID"))) {
                result.add(event);
            }
        }
        return result;
    }

    /** The decrypted behaviour reports, oldest first. */
    public static List<JSONObject> getBehaviorReports() {
        List<JSONObject> result = new ArrayList<>();
        for (Upload upload : getUploads(BEHAVIOR_PATH)) {
            result.add(upload.body);
        }
        return result;
    }

    private static void addAll(List<JSONObject> out, JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                out.add(item);
            }
        }
    }

    // ------------------------------------------------------------------ HTTP

    private static HttpHandler handler() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    reply(exchange, 500, envelope(500, "error: " + e.getMessage(), null));
                } finally {
                    exchange.close();
                }
            }
        };
    }

    private static void serve(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] raw = readAll(exchange.getRequestBody());
        if ("GET".equals(method) && PATH_HOT_APPS.equals(path)) {
            JSONObject data;
            synchronized (StatisticsServer.class) {
                data = new JSONObject().put("packages", new JSONArray(hotApps));
                log(method, path, 200);
            }
            reply(exchange, 200, envelope(200, "success", data));
            return;
        }
        boolean upload = UPLOAD_PATHS.contains(path) || BEHAVIOR_PATH.equals(path) || SHELL_BEHAVIOR_PATH.equals(path);
        if (!"POST".equals(method) || !upload) {
            synchronized (StatisticsServer.class) {
                log(method, path, 404);
            }
            reply(exchange, 404, envelope(404, "not found", null));
            return;
        }
        if (failing) {
            synchronized (StatisticsServer.class) {
                log(method, path, 500);
            }
            reply(exchange, 500, envelope(500, "stand-in set to fail", null));
            return;
        }
        String text = new String(raw, StandardCharsets.UTF_8);
        Map<String, String> params;
        JSONObject body;
        if (BEHAVIOR_PATH.equals(path) || SHELL_BEHAVIOR_PATH.equals(path)) {
            params = Collections.emptyMap();
            String json = BEHAVIOR_PATH.equals(path) ? AesUtils.decrypt(text.trim()) : ShellStrategyServer.decrypt(text);
            if (json == null || json.isEmpty()) {
                synchronized (StatisticsServer.class) {
                    log(method, path, 400);
                }
                reply(exchange, 400, envelope(400, "body does not decrypt", null));
                return;
            }
            body = new JSONObject(json);
        } else {
            params = parseForm(text);
            String data = params.get("data");
            if (data == null || data.isEmpty()) {
                synchronized (StatisticsServer.class) {
                    log(method, path, 400);
                }
                reply(exchange, 400, envelope(400, "no data", null));
                return;
            }
            body = new JSONObject(data);
        }
        JSONObject answer = null;
        synchronized (StatisticsServer.class) {
            uploads.add(new Upload(path, params, body));
            log(method, path, 200);
            if (PATH_REPORT.equals(path) && throttle != null) {
                answer = new JSONObject().put("config", new JSONObject(throttle.toString()));
            }
        }
        reply(exchange, 200, envelope(200, "success", answer));
    }

    private static void log(String method, String path, int code) {
        requestLog.add(method + " " + path + " " + code);
    }

    private static String envelope(int code, String msg, JSONObject data) {
        try {
            JSONObject json = new JSONObject().put("code", code).put("msg", msg);
            if (data != null) {
                json.put("data", data);
            }
            return json.toString();
        } catch (Exception e) {
            return "{\"code\":" + code + "}";
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
