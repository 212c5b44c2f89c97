// Stand-in for the push SDK's report server (the push-token report of app.push3.PushStatisticSubmitter,
// POST /spider-bind/middleplatform/sdk/report, sent by app.push.net.HttpClient to the app's base URL
// override): an endpoint mounted on the app server stand-in (standin.server.AppServer), which the
// app already uses as its one base URL. It keeps, in memory for the run, every report received.
//
// Use: AppServer.start(); PushReportServer.attach(); ... PushReportServer.getReports().
// A report is accepted with {"code":200,"msg":"success"}; setFailing(true) answers
// {"code":500,"msg":"report failed"} instead (nothing kept), so the app retries and keeps its
// "not reported today" state. The body is the JSON the app posts ({"data": "<encoded request>"},
// or {} when the app's encoding yields nothing).
package standin.push;

import static standin.server.AppServer.readAll;
import static standin.server.AppServer.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.server.AppServer;

public final class PushReportServer {

    public static final String PATH_REPORT = "/spider-bind/middleplatform/sdk/report";

    /** One accepted report. */
    public static final class Report {
        /** The posted body as text. */
        public final String body;
        public final long time;

        Report(String body, long time) {
            this.body = body;
            this.time = time;
        }

        /** The posted body as JSON (an empty object when it is not JSON). */
        public JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (Exception e) {
                return new JSONObject();
            }
        }
    }

    private static final List<Report> reports = new ArrayList<>();
    private static final List<String> requestLog = new ArrayList<>();
    private static volatile boolean failing;

    private PushReportServer() {
    }

    /** Mounts the report endpoint on the running app server stand-in and returns its base URL. */
    public static synchronized String attach() {
        AppServer.addContext(PATH_REPORT, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                PushReportServer.handle(exchange);
            }
        });
        return AppServer.baseUrl();
    }

    /** While true every report is refused with the error envelope and not kept. */
    public static void setFailing(boolean fail) {
        failing = fail;
    }

    /** Every accepted report, oldest first. */
    public static synchronized List<Report> getReports() {
        return new ArrayList<>(reports);
    }

    /** Every request seen, accepted or not, as "METHOD path code". */
    public static synchronized List<String> getRequestLog() {
        return new ArrayList<>(requestLog);
    }

    /** Forgets what was received and stops failing. */
    public static synchronized void clear() {
        reports.clear();
        requestLog.clear();
        failing = false;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        int code;
        String answer;
        if (!"POST".equalsIgnoreCase(method)) {
            code = 400;
            answer = "{\"code\":400,\"msg\":\"POST only\"}";
        } else if (failing) {
            code = 500;
            answer = "{\"code\":500,\"msg\":\"report failed\"}";
        } else {
            code = 200;
            answer = "{\"code\":200,\"msg\":\"success\"}";
        }
        synchronized (PushReportServer.class) {
            requestLog.add(method + " " + exchange.getRequestURI().getPath() + " " + code);
            if (code == 200) {
                reports.add(new Report(body, System.currentTimeMillis()));
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }
}
