// Stand-in for the SSP ad server (the "mixer" ad server and the tracking endpoints of the
// com.norvabex.sspsdk ad SDK): a loopback HTTP server (com.sun.net.httpserver) that answers ad
// requests with placeholder orders of the kind asked for, serves their creatives (a tiny
// solid-colour PNG, a placeholder video file, a placeholder app file, a landing page) and accepts
// and keeps every tracking call, so they can be read back (getRequests, getEvents, count).
//
// Point the SDK at it with the system property sspsdk.mixerUrl = getMixerUrl() before QySdk.init
// (or app.splash.TrackingConfig.setMixerUrl(getMixerUrl())). Each answer also sets the SDK's
// tracking urls to this server (its "config").
//
// Fill rule, by the request's slot id ("slot" parameter), any case:
//   - contains "nofill": an answer with no ad for the slot (the SDK reports error 2, no ad);
//   - contains "error": HTTP 500 (the SDK reports error 1, request failed);
//   - otherwise one placeholder order of the asked kind ("adt": 1 roll (two orders), 2 reward,
//     3 splash, 5 banner, 6 full screen, 7 native ("cnt" orders)), whose click
//     - contains "download": downloads the placeholder app (package PACKAGE_NAME),
//     - contains "deeplink": opens the deeplink DEEPLINK (falling back to the landing page),
//     - else opens the landing page;
//   - contains "verify": the reward is verified by the server (verifyByServer 1);
//   - "reward<N>" (e.g. "r_reward5") sets the reward time to N seconds (default REWARD_SECONDS);
//   - "dur<N>" sets the ad's duration to N seconds (default AD_SECONDS; the player stand-in plays
//     every video for 30 s).
// Tracking calls: /track2?e=<event>&... (the SDK's event url) and /track/<source>?ev=<event>&...
// (the orders' third-party, cupid and transparent urls); both answer 204 and are kept.
package standin.ssp;

import static standin.server.AppServer.parseQuery;
import static standin.server.AppServer.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.Png;

public final class SspAdServer {
    public static final String PACKAGE_NAME = "com.example.sspapp";
    public static final String DEEPLINK = "sspapp://open/detail";
    public static final int REWARD_SECONDS = 15;
    public static final int AD_SECONDS = 30;
    public static final int ROLL_AD_SECONDS = 15;
    /** Size of the placeholder app file. */
    public static final int APP_BYTES = 64 * 1024;

    /** One call the server received. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;
        public final long time;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
            this.time = System.currentTimeMillis();
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The event of a tracking call ("e" on /track2, "ev" on /track/...); null for other calls. */
        public String event() {
            if (path.startsWith("/track2")) {
                return params.get("e");
            }
            if (path.startsWith("/track/")) {
                return params.get("ev");
            }
            return null;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final AtomicInteger requestIds = new AtomicInteger();
    private HttpServer server;
    private byte[] png;

    /** Starts on a free loopback port. */
    public SspAdServer start() throws IOException {
        return start(0);
    }

    public SspAdServer start(int port) throws IOException {
        png = Png.solid(16, 9, 0x3399FF);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The ad request url to give the SDK. */
    public String getMixerUrl() {
        return getBaseUrl() + "/mixer";
    }

    public String imageUrl() {
        return getBaseUrl() + "/creative/image.png";
    }

    public String videoUrl() {
        return getBaseUrl() + "/creative/video.mp4";
    }

    public String appUrl() {
        return getBaseUrl() + "/app/" + PACKAGE_NAME + ".apk";
    }

    public String landingUrl() {
        return getBaseUrl() + "/landing";
    }

    /** Every call received, oldest first. */
    public List<Request> getRequests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    /** The tracking calls received (event urls and tracking urls), oldest first. */
    public List<Request> getTrackingRequests() {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.event() != null) {
                list.add(r);
            }
        }
        return list;
    }

    /** The events of the SDK's event url (/track2), oldest first. */
    public List<String> getEvents() {
        List<String> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.startsWith("/track2")) {
                list.add(r.param("e"));
            }
        }
        return list;
    }

    /** How many tracking calls of the event were received on the path prefix ("/track2", "/track/tp" ...). */
    public int count(String pathPrefix, String event) {
        int n = 0;
        for (Request r : requests) {
            if (r.path.startsWith(pathPrefix) && event.equals(r.event())) {
                n++;
            }
        }
        return n;
    }

    public void clear() {
        requests.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            Map<String, String> params = parseQuery(uri.getRawQuery());
            requests.add(new Request(path, params));
            if (path.equals("/mixer")) {
                answerAd(exchange, params);
            } else if (path.startsWith("/track")) {
                send(exchange, 204, null, null);
            } else if (path.startsWith("/creative/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", png);
            } else if (path.startsWith("/creative/")) {
                send(exchange, 200, "video/mp4", new byte[2048]);
            } else if (path.startsWith("/app/")) {
                answerApp(exchange);
            } else if (path.equals("/landing")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        "<html><body><h1>Placeholder landing page</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void answerAd(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
        String slot = params.containsKey("slot") ? params.get("slot") : "";
        String lower = slot.toLowerCase(Locale.ROOT);
        if (lower.contains("error")) {
            send(exchange, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int adType = parseInt(params.get("adt"), 0);
        int count = Math.max(1, parseInt(params.get("cnt"), 1));
        String requestId = "req" + requestIds.incrementAndGet();

        JSONObject slotJson = new JSONObject();
        slotJson.put("slotId", slot);
        slotJson.put("adZoneId", "zone_" + slot);
        JSONObject orderInfo = new JSONObject();
        orderInfo.put("adType", adType);
        orderInfo.put("ip", "127.0.0.1");
        slotJson.put("orderInfo", orderInfo);
        JSONArray ads = new JSONArray();
        if (!lower.contains("nofill")) {
            if (adType == 1) {
                ads.put(order(requestId, 0, 1, lower));
                ads.put(order(requestId, 1, 1, lower));
                slotJson.put("totalDuration", ROLL_AD_SECONDS * 2);
            } else {
                int n = adType == 7 ? count : 1;
                for (int i = 0; i < n; i++) {
                    ads.put(order(requestId, i, adType, lower));
                }
            }
        }
        slotJson.put("ads", ads);

        JSONObject root = new JSONObject();
        root.put("code", 0);
        root.put("requestId", requestId);
        JSONObject config = new JSONObject();
        config.put("track2Url", getBaseUrl() + "/track2");
        config.put("etxUrl", getBaseUrl() + "/track/etx");
        config.put("dspTrackUrl", getBaseUrl() + "/track/dsp");
        config.put("pixelUrl", getBaseUrl() + "/track/pixel");
        root.put("config", config);
        root.put("adSlots", new JSONArray().put(slotJson));
        send(exchange, 200, "application/json; charset=utf-8", root.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** One placeholder order of the kind (SDK AdType codes). */
    private JSONObject order(String requestId, int index, int adType, String slot) throws JSONException {
        String orderItemId = requestId + "_oi" + index;
        JSONObject ad = new JSONObject();
        ad.put("order", index);
        ad.put("orderItemId", orderItemId);
        ad.put("creativeId", requestId + "_cr" + index);
        ad.put("impressionId", requestId + "_imp" + index);
        ad.put("timePosition", String.valueOf(index));
        ad.put("dspName", "示例");
        ad.put("price", "100");
        ad.put("validTime", 600);

        JSONObject creative = new JSONObject();
        creative.put("title", "示例广告 " + (index + 1));
        creative.put("appName", "示例应用");
        creative.put("appIcon", imageUrl());
        creative.put("background", imageUrl());
        creative.put("width", 16);
        creative.put("height", 9);

        int seconds = number(slot, "dur", adType == 1 ? ROLL_AD_SECONDS : AD_SECONDS);
        switch (adType) {
            case 1:
            case 2:
                ad.put("templateType", "roll");
                ad.put("creativeType", "video");
                creative.put("m400Url", videoUrl());
                creative.put("duration", seconds);
                if (adType == 1) {
                    ad.put("deliverType", 6);
                    ad.put("skipTime", 5);
                    ad.put("impressionTime", "2");
                } else {
                    ad.put("deliverType", 2);
                    ad.put("rewardTiming", number(slot, "reward", REWARD_SECONDS));
                    ad.put("skipTime", 5);
                    ad.put("verifyByServer", slot.contains("verify") ? 1 : 0);
                    ad.put("verifyAdvanceTime", 2000);
                    ad.put("impressionTime", "1");
                }
                break;
            case 3:
                ad.put("templateType", "splash");
                creative.put("renderType", "image");
                creative.put("portraitUrl", imageUrl());
                creative.put("duration", 3);
                break;
            case 5:
                ad.put("templateType", "banner_pic");
                ad.put("creativeType", "banner_pic");
                creative.put("url", imageUrl());
                break;
            default:
                ad.put("templateType", "mobile_flow_new");
                ad.put("creativeType", "image");
                creative.put("url", imageUrl());
                break;
        }

        if (slot.contains("download")) {
            ad.put("clickThroughType", "11");
            ad.put("clickThroughUrl", appUrl());
            ad.put("downloadPackageName", PACKAGE_NAME);
            creative.put("apkName", PACKAGE_NAME);
            creative.put("buttonTitle", "立即下载");
        } else if (slot.contains("deeplink")) {
            ad.put("clickThroughType", "14");
            ad.put("clickThroughUrl", landingUrl());
            creative.put("deeplink", DEEPLINK);
            creative.put("apkName", PACKAGE_NAME);
            creative.put("buttonTitle", "打开看看");
        } else {
            ad.put("clickThroughType", "0");
            ad.put("clickThroughUrl", landingUrl());
            creative.put("buttonTitle", "了解详情");
        }
        ad.put("creativeObject", creative);

        // Third-party tracking of every event, and the transparent start / incentive urls.
        JSONObject third = new JSONObject();
        String[] events = {"start", "impression", "click", "download", "downloaded", "installed", "incentiveTask"};
        for (String ev : events) {
            third.put(ev, new JSONArray().put(getBaseUrl() + "/track/tp?ev=" + ev + "&oi=" + orderItemId
                    + "&ts=__TS__&cla=CUPID_CLA"));
        }
        ad.put("thirdPartyTracking", third);
        JSONObject transparent = new JSONObject();
        transparent.put("start", getBaseUrl() + "/track/transparent?ev=start&oi=" + orderItemId);
        transparent.put("incentiveTask", getBaseUrl() + "/track/transparent?ev=incentiveTask&oi=" + orderItemId);
        ad.put("transparentEventUrls", transparent);
        JSONObject cupid = new JSONObject();
        cupid.put("url", getBaseUrl() + "/track/cupid");
        cupid.put("events", new JSONArray().put("impression").put("click"));
        cupid.put("params", new JSONObject().put("oi", orderItemId).put("a", "1"));
        ad.put("iqiyiTracking", new JSONObject().put("cupidTracking", cupid));
        return ad;
    }

    private void answerApp(HttpExchange exchange) throws IOException {
        byte[] body = new byte[APP_BYTES];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        if (m != null && m.find()) {
            int from = Math.min(Integer.parseInt(m.group(1)), body.length);
            byte[] part = new byte[body.length - from];
            System.arraycopy(body, from, part, 0, part.length);
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            send(exchange, 206, "application/vnd.android.package-archive", part);
        } else {
            send(exchange, 200, "application/vnd.android.package-archive", body);
        }
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The number after the word in the slot id ("reward5" -> 5), else fallback. */
    private static int number(String slot, String word, int fallback) {
        Matcher m = Pattern.compile(word + "(\\d+)").matcher(slot);
        return m.find() ? Integer.parseInt(m.group(1)) : fallback;
    }
}
