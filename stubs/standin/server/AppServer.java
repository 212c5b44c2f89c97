// Stand-in for the app's own server (the API behind com.ixdatra.data.remote.RequestApi and
// com.lib.video.api.RequestVideoApi): a loopback HTTP server that serves a small catalogue of
// dramas read from catalog.json and keeps, in memory for the run, the counts and the per-user
// records the event endpoints send.
//
// Start and stop: AppServer.start(port) (0 = a free port) returns the base URL
// ("http://127.0.0.1:PORT") and sets the system property app.env.baseUrl to it, which the app's
// EnvHelper uses instead of its hosts; stop() ends it and clears that property. Each start begins
// with the catalogue's counts and no user records. From a shell:
// java -cp <classes>:<gson jar> standin.server.AppServer [port] [catalog file].
// The catalogue file is catalog.json in stubs/standin/server under the working folder, or the file
// named by the system property standin.server.catalog.
//
// Replies use the app's envelope {"code": 200, "msg": "success", "data": {...}} with plain JSON
// data (d0.DecryptInterceptor passes JSON data through and decrypts only string data); a refused
// request gets {"code": 4xx, "msg": "..."} (400 bad input or already done, 404 unknown drama,
// 401 expired sign-in). Field names are those of the app's Gson beans.
//
// The user is the sign-in ticket of the request (header X-DZ-H-TICKET), else the device
// (X-DZ-H-UID, X-DZ-H-UUID, X-DZ-H-ANDROID-ID), else "guest". A ticket passed to expireTicket
// gets code 401 from then on.
//
// Endpoints:
//   GET  /douhua/config/v1/basic   {icp, categories[{id,title}], ad_config} from the catalogue
//   POST /serial/v1/list           page of dramas filtered by filter_categories (ids or titles),
//                                  channels, episodes ("20", "10-30", "50+"); the user's blocked
//                                  dramas are left out
//   GET  /serial/v1/searchHotWord  {placeholder[]}: the most searched keywords that find dramas
//   GET  /serial/v2/search         hot lists: like / view / search (top dramas by like, play and
//                                  search counts, with top_score) and recommend (hot keywords)
//   POST /serial/v1/suggestions    {request_id, list[]}: titles (then category titles) holding the
//                                  keyword, those starting with it first
//   POST /serial/v1/search         {search_list, recommend_list}: dramas whose title, categories or
//                                  introduction hold the keyword, best first; counts the search
//                                  for the keyword and the dramas found; recommendations when
//                                  nothing matches
//   GET  /serial/v1/share          {share_url, title, introduction, img_url} of serial_id/sequence
//   POST /user/v2/collect          page of the user's collects plus the ids sent (local collects),
//                                  newest first; page 1 also gets operate (promoted dramas) and
//                                  recommend (dramas not collected)
//   POST /user/v1/history          page of the user's views plus the views sent (local history),
//                                  one per drama, latest first, with the last episode watched
//   GET  /serial/v1/recommend      {list}: dramas the user has not watched, collected or blocked,
//                                  by score (plays + 2 likes + 3 collects)
//   POST /serial/v1/draw           the vertical feed: every drama (serial_id first, at sequence)
//   POST /serial/v1/mixedSlice     the highlights feed: every drama, latest updated first
//   POST /serial/v1/detail         one drama with its released episodes (play URLs on this server)
//                                  and, after every draw_ad.interval of them, an ad row (data_type 2)
//                                  with the draw ad slot draw_ad.ad_id of the catalogue's config
//   POST /event/v1/view|like|collect|del|block   record the user's views (plays +1), likes,
//                                  collects, deletions (by event_type view/collect/like) and
//                                  blocks (a second block of a drama is refused with 400)
// and the files the replies point to: /cover/ID.png and /cover/ID/SEQ.png (solid-colour PNGs),
// /media/ID/SEQ.mp4 and /media/ID/SEQ.h265.mp4 (a tiny placeholder video file), /share/ID (page).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public final class AppServer {

    /** The envelope code of a successful reply (the app's config expects HTTP_OK). */
    public static final int SUCCESS = 200;
    /** System property the app's EnvHelper reads its base URL from. */
    public static final String BASE_URL_PROPERTY = "app.env.baseUrl";
    /** System property naming another catalogue file. */
    public static final String CATALOG_PROPERTY = "standin.server.catalog";
    /** Default catalogue file, under the working folder. */
    public static final String DEFAULT_CATALOG = "stubs/standin/server/catalog.json";

    /** The paths the app marks as needing sign-in (BaseRequestService). */
    static final Set<String> SIGN_IN_APIS = new HashSet<>(Arrays.asList("/serial/v1/list",
            "/serial/v1/draw", "/user/v1/history", "/user/v1/collect", "/event/v1/like",
            "/event/v1/collect", "/event/v1/block"));

    static final int COVER_WIDTH = 90;
    static final int COVER_HEIGHT = 120;
    /** Placeholder video file: an ISO base media "ftyp" box. */
    static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private static AppServer running;

    private final LoopbackServer server;
    private final String baseUrl;
    private final Catalog catalog;

    /** Per user: the records the event endpoints send. */
    private final Map<String, UserRecord> users = new HashMap<>();
    /** Search count of each keyword (lower case). */
    private final Map<String, Long> keywordCounts = new LinkedHashMap<>();
    private final Set<String> expiredTickets = new HashSet<>();
    private long nextRequestId = 1;

    // ------------------------------------------------------------------ lifecycle

    /** Starts the server on a free port; see {@link #start(int, File)}. */
    public static String start() {
        return start(0);
    }

    /** Starts the server on the port (0 = a free one) with the default catalogue. */
    public static String start(int port) {
        return start(port, defaultCatalog());
    }

    /**
     * Starts the server on the loopback address (a running one is stopped first), points the
     * app at it (system property {@link #BASE_URL_PROPERTY}) and returns its base URL.
     */
    public static synchronized String start(int port, File catalogFile) {
        stop();
        try {
            running = new AppServer(port, new Catalog(catalogFile));
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the app server stand-in: " + e.getMessage(), e);
        }
        return running.baseUrl;
    }

    /** Stops the server, if running, and clears the app's base URL property it set. */
    public static synchronized void stop() {
        if (running == null) {
            return;
        }
        running.server.stop();
        running = null;
    }

    /** "http://127.0.0.1:PORT" of the running server, or null. */
    public static synchronized String baseUrl() {
        return running == null ? null : running.baseUrl;
    }

    public static synchronized boolean isRunning() {
        return running != null;
    }

    /** From now on requests signed in with this ticket are refused with code 401. */
    public static synchronized void expireTicket(String ticket) {
        requireRunning().expire(ticket);
    }

    /**
     * Serves another stand-in's endpoint on this server (the app sends every host to the one base
     * URL), e.g. a reporting path.
     */
    public static synchronized void addContext(String path, HttpHandler handler) {
        requireRunning().server.createContext(path, handler);
    }

    /**
     * Serves a stand-in's endpoints on this server like {@link #addContext} and returns the base
     * URL; a path served already is left as it is (mounted by an earlier attach() of the stand-in
     * on this run of the app server: that handler serves the same state).
     */
    public static synchronized String mount(String path, HttpHandler handler) {
        try {
            addContext(path, handler);
        } catch (IllegalArgumentException alreadyMounted) {
            // mounted already: see above
        }
        return baseUrl();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File catalog = args.length > 1 ? new File(args[1]) : defaultCatalog();
        String url = start(port, catalog);
        System.out.println("App server stand-in at " + url + " (catalogue " + catalog + ")");
        Thread.currentThread().join();
    }

    private static AppServer requireRunning() {
        if (running == null) {
            throw new IllegalStateException("the app server stand-in is not running");
        }
        return running;
    }

    /** The catalogue file: the one the drama SDK stand-in (DJXCatalog) serves as well. */
    public static File defaultCatalog() {
        String path = System.getProperty(CATALOG_PROPERTY);
        return new File(path != null && !path.isEmpty() ? path : DEFAULT_CATALOG);
    }

    private AppServer(int port, Catalog catalog) throws IOException {
        this.catalog = catalog;
        for (Map.Entry<String, Long> e : catalog.keywords.entrySet()) {
            keywordCounts.put(normalize(e.getKey()), e.getValue());
        }
        server = new LoopbackServer(port, 4, "app-server-stand-in", guarded(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        }), "/");
        baseUrl = server.baseUrl();
    }

    private synchronized void expire(String ticket) {
        expiredTickets.add(ticket);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** A refused request: its envelope code and message. The stand-ins mounted on this server use it too. */
    public static final class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        if (path.startsWith("/cover/")) {
            byte[] png = cover(path.substring("/cover/".length()));
            send(exchange, png == null ? 404 : 200, "image/png", png);
        } else if (path.startsWith("/media/")) {
            boolean found = media(path.substring("/media/".length()));
            send(exchange, found ? 200 : 404, "video/mp4", found ? VIDEO : null);
        } else if (path.startsWith("/share/")) {
            String page = sharePage(path.substring("/share/".length()));
            send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
                    page == null ? null : page.getBytes(StandardCharsets.UTF_8));
        } else {
            sendEnvelope(exchange, path, SUCCESS, new Supplier<JsonElement>() {
                @Override
                public JsonElement get() {
                    return api(path, query, parseBody(body), exchange.getRequestHeaders());
                }
            });
        }
    }

    /**
     * A handler that serves with serve, answers a RuntimeException it throws with 500 and the
     * error's text, and closes the exchange. The stand-ins mounted on this server use it too.
     */
    public static HttpHandler guarded(final HttpHandler serve) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve.handle(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        };
    }

    /**
     * Sends the JSON envelope of an API's answer: {"code": successCode, "msg": "success", "data":
     * the data api gives}, or the code and message of the ApiError it throws; when it gives null
     * (a path it does not serve) a 404 instead. The stand-ins mounted on this server use it too.
     */
    public static void sendEnvelope(HttpExchange exchange, String path, int successCode, Supplier<JsonElement> api)
            throws IOException {
        JsonObject envelope = new JsonObject();
        try {
            JsonElement data = api.get();
            if (data == null) {
                send(exchange, 404, "text/plain; charset=utf-8",
                        ("no such API: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            envelope.addProperty("code", successCode);
            envelope.addProperty("msg", "success");
            envelope.add("data", data);
        } catch (ApiError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("msg", e.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8",
                envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends a reply: no body for an empty one, no Content-Type for a null type. The stand-ins
     * mounted on this server use it too.
     */
    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body;
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The JSON object of a request body (an empty one for no body); else ApiError 400. */
    public static JsonObject parseBody(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // falls through to the error below
        }
        throw new ApiError(400, "body is not a JSON object");
    }

    /** A query string's parameters, in order; a pair that does not decode is kept as it is. */
    public static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * A form body's fields (application/x-www-form-urlencoded), in order; empty pairs are skipped
     * and a pair that does not decode throws IllegalArgumentException.
     */
    public static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    // ------------------------------------------------------------------ the API

    /** The data of the reply, or null for a path this server does not serve. */
    private synchronized JsonElement api(String path, Map<String, String> query, JsonObject body, Headers headers) {
        String ticket = headers.getFirst("X-DZ-H-TICKET");
        if (ticket != null && !ticket.isEmpty() && expiredTickets.contains(ticket)) {
            throw new ApiError(401, "sign-in expired");
        }
        UserRecord user = user(userKey(headers));
        switch (path) {
            case "/douhua/config/v1/basic":
                return basicConfig();
            case "/serial/v1/list":
                return theaterList(body, user);
            case "/serial/v1/searchHotWord":
                return placeholders();
            case "/serial/v2/search":
                return hotLists();
            case "/serial/v1/suggestions":
                return suggestions(body);
            case "/serial/v1/search":
                return search(body, user);
            case "/serial/v1/share":
                return share(query);
            case "/user/v2/collect":
            case "/user/v1/collect":
                return collects(body, user);
            case "/user/v1/history":
                return history(body, user);
            case "/serial/v1/recommend":
                JsonObject recommend = new JsonObject();
                recommend.add("list", serials(recommendations(user, 6), user));
                return recommend;
            case "/serial/v1/draw":
                return draw(body, user);
            case "/serial/v1/mixedSlice":
                return mixedSlice(body, user);
            case "/serial/v1/detail":
                return detail(body, user);
            case "/event/v1/view":
                return recordViews(body, user);
            case "/event/v1/like":
                return recordLikes(body, user);
            case "/event/v1/collect":
                return recordCollects(body, user);
            case "/event/v1/del":
                return recordDeletions(body, user);
            case "/event/v1/block":
                return recordBlock(body, user);
            default:
                return null;
        }
    }

    static String userKey(Headers headers) {
        String ticket = headers.getFirst("X-DZ-H-TICKET");
        if (ticket != null && !ticket.isEmpty()) {
            return "ticket:" + ticket;
        }
        for (String header : new String[]{"X-DZ-H-UID", "X-DZ-H-UUID", "X-DZ-H-ANDROID-ID"}) {
            String value = headers.getFirst(header);
            if (value != null && !value.isEmpty()) {
                return "device:" + value;
            }
        }
        return "guest";
    }

    private UserRecord user(String key) {
        UserRecord user = users.get(key);
        if (user == null) {
            user = new UserRecord();
            users.put(key, user);
        }
        return user;
    }

    private JsonElement basicConfig() {
        JsonObject config = catalog.config.deepCopy();
        JsonArray categories = new JsonArray();
        for (Map.Entry<Integer, String> e : catalog.categories.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("id", e.getKey());
            c.addProperty("title", e.getValue());
            categories.add(c);
        }
        config.add("categories", categories);
        return config;
    }

    private JsonElement theaterList(JsonObject body, UserRecord user) {
        Set<String> categories = new HashSet<>(strings(body.get("filter_categories")));
        Set<String> channels = new HashSet<>(strings(body.get("channels")));
        List<String> episodes = strings(body.get("episodes"));
        List<Catalog.Drama> found = new ArrayList<>();
        for (Catalog.Drama d : catalog.all()) {
            if (user.blocks.containsKey(d.id)) {
                continue;
            }
            if (!categories.isEmpty() && !inCategories(d, categories)) {
                continue;
            }
            if (!channels.isEmpty() && !channels.contains(d.channel)) {
                continue;
            }
            if (!episodes.isEmpty() && !inEpisodeRanges(d.total, episodes)) {
                continue;
            }
            found.add(d);
        }
        return page(found, body, user, null);
    }

    private boolean inCategories(Catalog.Drama d, Set<String> wanted) {
        for (Integer id : d.categoryIds) {
            if (wanted.contains(String.valueOf(id)) || wanted.contains(catalog.categories.get(id))) {
                return true;
            }
        }
        return false;
    }

    /** Ranges "20" (exactly), "10-30", "50+" (at least). */
    private static boolean inEpisodeRanges(int total, List<String> ranges) {
        for (String range : ranges) {
            String r = range.trim();
            try {
                if (r.endsWith("+")) {
                    if (total >= Integer.parseInt(r.substring(0, r.length() - 1).trim())) return true;
                } else if (r.contains("-")) {
                    String[] ends = r.split("-", 2);
                    if (total >= Integer.parseInt(ends[0].trim()) && total <= Integer.parseInt(ends[1].trim())) return true;
                } else if (total == Integer.parseInt(r)) {
                    return true;
                }
            } catch (NumberFormatException ignored) {
                // a range the server cannot read matches nothing
            }
        }
        return false;
    }

    private JsonElement placeholders() {
        JsonObject data = new JsonObject();
        data.add("placeholder", Catalog.toArray(hotKeywords(5)));
        return data;
    }

    /** The most searched keywords that find at least one drama. */
    private List<String> hotKeywords(int max) {
        List<Map.Entry<String, Long>> entries = new ArrayList<>(keywordCounts.entrySet());
        entries.sort(new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                return Long.compare(b.getValue(), a.getValue());
            }
        });
        List<String> words = new ArrayList<>();
        for (Map.Entry<String, Long> e : entries) {
            if (words.size() >= max) {
                break;
            }
            if (!matches(e.getKey(), null, null).isEmpty()) {
                words.add(e.getKey());
            }
        }
        return words;
    }

    private JsonElement hotLists() {
        JsonObject data = new JsonObject();
        data.add("like", ranking(10, new Count() {
            @Override
            public long of(Catalog.Drama d) {
                return d.likeTotal;
            }
        }));
        data.add("view", ranking(10, new Count() {
            @Override
            public long of(Catalog.Drama d) {
                return d.playTotal;
            }
        }));
        data.add("search", ranking(10, new Count() {
            @Override
            public long of(Catalog.Drama d) {
                return d.searchTotal;
            }
        }));
        data.add("recommend", Catalog.toArray(hotKeywords(8)));
        return data;
    }

    interface Count {
        long of(Catalog.Drama d);
    }

    /** The top dramas by a count, with the count as top_score. */
    private JsonArray ranking(int max, final Count count) {
        List<Catalog.Drama> dramas = catalog.all();
        dramas.sort(new Comparator<Catalog.Drama>() {
            @Override
            public int compare(Catalog.Drama a, Catalog.Drama b) {
                return Long.compare(count.of(b), count.of(a));
            }
        });
        JsonArray list = new JsonArray();
        for (Catalog.Drama d : dramas.subList(0, Math.min(max, dramas.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("serial_id", d.id);
            o.addProperty("title", d.title);
            o.addProperty("introduction", d.introduction);
            o.addProperty("cover_url", coverUrl(d.id));
            o.addProperty("total", d.total);
            o.add("categories", Catalog.toArray(catalog.categoryTitles(d)));
            o.addProperty("channel", d.channel);
            o.addProperty("item_id", itemId(d));
            o.addProperty("top_score", (float) count.of(d));
            list.add(o);
        }
        return list;
    }

    private JsonElement suggestions(JsonObject body) {
        String keyword = normalize(string(body, "keyword"));
        List<String> starting = new ArrayList<>();
        List<String> holding = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (Catalog.Drama d : byScore(catalog.all())) {
                String title = d.title.toLowerCase(Locale.ROOT);
                if (title.startsWith(keyword)) {
                    starting.add(d.title);
                } else if (title.contains(keyword)) {
                    holding.add(d.title);
                }
            }
            for (String category : catalog.categories.values()) {
                if (category.toLowerCase(Locale.ROOT).contains(keyword)) {
                    holding.add(category);
                }
            }
        }
        List<String> list = new ArrayList<>(new LinkedHashSet<>(starting));
        for (String s : holding) {
            if (!list.contains(s)) {
                list.add(s);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("request_id", "suggest-" + (nextRequestId++));
        data.add("list", Catalog.toArray(list.subList(0, Math.min(10, list.size()))));
        return data;
    }

    private JsonElement search(JsonObject body, UserRecord user) {
        String keyword = normalize(string(body, "keyword"));
        if (keyword.isEmpty()) {
            throw new ApiError(400, "keyword is empty");
        }
        List<Catalog.Drama> found = matches(keyword, new HashSet<>(strings(body.get("filter_categories"))), user);
        Long count = keywordCounts.get(keyword);
        keywordCounts.put(keyword, count == null ? 1L : count + 1);
        for (Catalog.Drama d : found) {
            d.searchTotal++;
        }
        JsonObject data = new JsonObject();
        data.add("search_list", serials(found, user));
        data.add("recommend_list", serials(found.isEmpty() ? recommendations(user, 9)
                : new ArrayList<Catalog.Drama>(), user));
        return data;
    }

    /**
     * Dramas holding the keyword, best first: a title match weighs 3, a category 2, the
     * introduction 1; ties go by score. Categories (ids or titles) narrow the search when given.
     */
    private List<Catalog.Drama> matches(String keyword, Set<String> categories, UserRecord user) {
        final Map<Long, Integer> weights = new HashMap<>();
        List<Catalog.Drama> found = new ArrayList<>();
        for (Catalog.Drama d : catalog.all()) {
            if (categories != null && !categories.isEmpty() && !inCategories(d, categories)) {
                continue;
            }
            int weight = 0;
            if (d.title.toLowerCase(Locale.ROOT).contains(keyword)) {
                weight += 3;
            }
            for (String title : catalog.categoryTitles(d)) {
                if (title.toLowerCase(Locale.ROOT).contains(keyword)) {
                    weight += 2;
                    break;
                }
            }
            if (d.introduction.toLowerCase(Locale.ROOT).contains(keyword)) {
                weight += 1;
            }
            if (weight > 0) {
                weights.put(d.id, weight);
                found.add(d);
            }
        }
        found.sort(new Comparator<Catalog.Drama>() {
            @Override
            public int compare(Catalog.Drama a, Catalog.Drama b) {
                int byWeight = Integer.compare(weights.get(b.id), weights.get(a.id));
                return byWeight != 0 ? byWeight : Long.compare(score(b), score(a));
            }
        });
        return found;
    }

    private JsonElement share(Map<String, String> query) {
        Catalog.Drama d = drama(parseLong(query.get("serial_id")));
        int sequence = clampSequence(d, parseLong(query.get("sequence")));
        JsonObject data = new JsonObject();
        data.addProperty("share_url", baseUrl + "/share/" + d.id + "?sequence=" + sequence);
        data.addProperty("title", d.title);
        data.addProperty("introduction", d.introduction);
        data.addProperty("img_url", coverUrl(d.id));
        return data;
    }

    private JsonElement collects(JsonObject body, UserRecord user) {
        // The user's collects, newest first, then the ids sent that the user has not collected here.
        List<Map.Entry<Long, Long>> entries = new ArrayList<>(user.collects.entrySet());
        entries.sort(new Comparator<Map.Entry<Long, Long>>() {
            @Override
            public int compare(Map.Entry<Long, Long> a, Map.Entry<Long, Long> b) {
                return Long.compare(b.getValue(), a.getValue());
            }
        });
        LinkedHashSet<Long> ids = new LinkedHashSet<>();
        for (Map.Entry<Long, Long> e : entries) {
            ids.add(e.getKey());
        }
        for (String id : strings(body.get("serial_id"))) {
            long serialId = parseLong(id);
            if (serialId > 0) {
                ids.add(serialId);
            }
        }
        List<Catalog.Drama> found = new ArrayList<>();
        Set<Long> collected = new HashSet<>();
        for (Long id : ids) {
            Catalog.Drama d = catalog.get(id);
            if (d != null) {
                found.add(d);
                collected.add(id);
            }
        }
        JsonObject data = page(found, body, user, collected);
        boolean firstPage = data.getAsJsonObject("pagination").get("current_page").getAsInt() == 1;
        List<Catalog.Drama> operate = new ArrayList<>();
        List<Catalog.Drama> recommend = new ArrayList<>();
        if (firstPage) {
            for (Catalog.Drama d : catalog.all()) {
                if (d.operate && !user.blocks.containsKey(d.id)) {
                    operate.add(d);
                }
            }
            for (Catalog.Drama d : recommendations(user, 6 + collected.size())) {
                if (!collected.contains(d.id) && recommend.size() < 6) {
                    recommend.add(d);
                }
            }
        }
        data.add("operate", serials(operate, user, collected));
        data.add("recommend", serials(recommend, user, collected));
        return data;
    }

    private JsonElement history(JsonObject body, UserRecord user) {
        Map<Long, View> views = new HashMap<>(user.history);
        for (JsonElement e : array(body.get("list"))) {
            View view = View.from(e);
            if (view != null && catalog.get(view.serialId) != null) {
                View known = views.get(view.serialId);
                if (known == null || view.eventTime >= known.eventTime) {
                    views.put(view.serialId, view);
                }
            }
        }
        List<View> ordered = new ArrayList<>(views.values());
        ordered.sort(new Comparator<View>() {
            @Override
            public int compare(View a, View b) {
                return Long.compare(b.eventTime, a.eventTime);
            }
        });
        List<Catalog.Drama> found = new ArrayList<>();
        final Map<Long, Integer> sequences = new HashMap<>();
        for (View view : ordered) {
            Catalog.Drama d = catalog.get(view.serialId);
            found.add(d);
            sequences.put(d.id, clampSequence(d, view.sequence));
        }
        JsonObject data = page(found, body, user, null);
        for (JsonElement e : data.getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject();
            int sequence = sequences.get(o.get("serial_id").getAsLong());
            o.addProperty("sequence", sequence);
            o.addProperty("vid", o.get("serial_id").getAsString() + "-" + sequence);
            o.addProperty("play_url", mediaUrl(o.get("serial_id").getAsLong(), sequence, false));
        }
        return data;
    }

    /** Dramas for the user, by score: not blocked, and first those not watched or collected. */
    private List<Catalog.Drama> recommendations(UserRecord user, int max) {
        List<Catalog.Drama> fresh = new ArrayList<>();
        List<Catalog.Drama> known = new ArrayList<>();
        for (Catalog.Drama d : byScore(catalog.all())) {
            if (user.blocks.containsKey(d.id)) {
                continue;
            }
            if (user.history.containsKey(d.id) || user.collects.containsKey(d.id)) {
                known.add(d);
            } else {
                fresh.add(d);
            }
        }
        List<Catalog.Drama> result = new ArrayList<>(fresh.subList(0, Math.min(max, fresh.size())));
        for (Catalog.Drama d : known) {
            if (result.size() >= max) {
                break;
            }
            result.add(d);
        }
        return result;
    }

    private JsonElement draw(JsonObject body, UserRecord user) {
        long first = parseLong(string(body, "serial_id"));
        List<Catalog.Drama> feed = new ArrayList<>();
        Catalog.Drama start = first > 0 ? catalog.get(first) : null;
        if (start != null) {
            feed.add(start);
        }
        for (Catalog.Drama d : catalog.all()) {
            if (d != start && !user.blocks.containsKey(d.id)) {
                feed.add(d);
            }
        }
        JsonObject data = page(feed, body, user, null);
        if (start != null && body.has("sequence") && !body.get("sequence").isJsonNull()) {
            for (JsonElement e : data.getAsJsonArray("list")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("serial_id").getAsLong() == start.id) {
                    setSequence(o, start, clampSequence(start, parseLong(string(body, "sequence"))));
                }
            }
        }
        return data;
    }

    private JsonElement mixedSlice(JsonObject body, UserRecord user) {
        List<Catalog.Drama> feed = new ArrayList<>();
        for (Catalog.Drama d : catalog.all()) {
            if (!user.blocks.containsKey(d.id)) {
                feed.add(d);
            }
        }
        feed.sort(new Comparator<Catalog.Drama>() {
            @Override
            public int compare(Catalog.Drama a, Catalog.Drama b) {
                int byTime = b.updateTime.compareTo(a.updateTime);
                return byTime != 0 ? byTime : Long.compare(a.id, b.id);
            }
        });
        return page(feed, body, user, null);
    }

    private JsonElement detail(JsonObject body, UserRecord user) {
        Catalog.Drama d = drama(parseLong(string(body, "serial_id")));
        JsonObject data = serial(d, user, null);
        View view = user.history.get(d.id);
        data.addProperty("view_time", view == null ? 0L : view.viewTime);
        JsonArray episodes = new JsonArray();
        JsonObject drawAd = catalog.config.getAsJsonObject("draw_ad");
        for (int sequence = 1; sequence <= d.released; sequence++) {
            JsonObject episode = new JsonObject();
            episode.addProperty("sequence", sequence);
            episode.addProperty("vid", d.id + "-" + sequence);
            episode.addProperty("play_url", mediaUrl(d.id, sequence, false));
            episode.add("play_url_list", playUrls(d.id, sequence));
            episode.addProperty("cover_url", baseUrl + "/cover/" + d.id + "/" + sequence + ".png");
            episode.addProperty("title", d.title);
            episode.addProperty("serial_code", serialCode(d));
            JsonObject item = new JsonObject();
            item.add("episode_data", episode);
            item.add("ad_data", JsonNull.INSTANCE);
            item.addProperty("data_type", 1);
            episodes.add(item);
            if (drawAd != null && sequence < d.released && sequence % drawAd.get("interval").getAsInt() == 0) {
                JsonObject adData = new JsonObject();
                adData.addProperty("ad_id", drawAd.get("ad_id").getAsString());
                adData.addProperty("is_next", 1);
                JsonObject ad = new JsonObject();
                ad.add("episode_data", JsonNull.INSTANCE);
                ad.add("ad_data", adData);
                ad.addProperty("data_type", 2);
                episodes.add(ad);
            }
        }
        data.add("episode_list", episodes);
        return data;
    }

    private JsonElement recordViews(JsonObject body, UserRecord user) {
        int count = 0;
        for (JsonElement e : array(body.get("list"))) {
            View view = View.from(e);
            Catalog.Drama d = view == null ? null : catalog.get(view.serialId);
            if (d == null) {
                continue;
            }
            View known = user.history.get(d.id);
            if (known == null || view.eventTime >= known.eventTime) {
                user.history.put(d.id, view);
            }
            d.playTotal++;
            count++;
        }
        return counted(count);
    }

    private JsonElement recordLikes(JsonObject body, UserRecord user) {
        int count = 0;
        for (String id : strings(body.get("serial_id"))) {
            Catalog.Drama d = catalog.get(parseLong(id));
            if (d != null && !user.likes.containsKey(d.id)) {
                user.likes.put(d.id, System.currentTimeMillis());
                d.likeTotal++;
                count++;
            }
        }
        return counted(count);
    }

    private JsonElement recordCollects(JsonObject body, UserRecord user) {
        int count = 0;
        for (JsonElement e : array(body.get("list"))) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            Catalog.Drama d = catalog.get(parseLong(string(o, "serial_id")));
            if (d == null) {
                continue;
            }
            long time = parseLong(string(o, "event_time"));
            if (!user.collects.containsKey(d.id)) {
                d.collectTotal++;
                count++;
            }
            user.collects.put(d.id, time > 0 ? time : System.currentTimeMillis());
        }
        return counted(count);
    }

    private JsonElement recordDeletions(JsonObject body, UserRecord user) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : array(body.get("list"))) {
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                String type = string(o, "event_type");
                if (!type.equals("view") && !type.equals("collect") && !type.equals("like")) {
                    throw new ApiError(400, "unknown event_type: " + type);
                }
                entries.add(o);
            }
        }
        int count = 0;
        for (JsonObject o : entries) {
            long id = parseLong(string(o, "serial_id"));
            Catalog.Drama d = catalog.get(id);
            switch (string(o, "event_type")) {
                case "view":
                    if (user.history.remove(id) != null) count++;
                    break;
                case "collect":
                    if (user.collects.remove(id) != null) {
                        count++;
                        if (d != null && d.collectTotal > 0) d.collectTotal--;
                    }
                    break;
                default:
                    if (user.likes.remove(id) != null) {
                        count++;
                        if (d != null && d.likeTotal > 0) d.likeTotal--;
                    }
                    break;
            }
        }
        return counted(count);
    }

    private JsonElement recordBlock(JsonObject body, UserRecord user) {
        Catalog.Drama d = drama(parseLong(string(body, "serial_id")));
        if (user.blocks.containsKey(d.id)) {
            throw new ApiError(400, "already reported");
        }
        JsonObject block = new JsonObject();
        block.addProperty("description", string(body, "description"));
        block.add("block_type", Catalog.toArray(strings(body.get("block_type"))));
        block.addProperty("sequence", parseLong(string(body, "sequence")));
        block.addProperty("time", System.currentTimeMillis());
        user.blocks.put(d.id, block);
        return counted(1);
    }

    private static JsonObject counted(int count) {
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        return data;
    }

    // ------------------------------------------------------------------ records

    /** One user's records. */
    static final class UserRecord {
        /** Last view of each drama. */
        final Map<Long, View> history = new LinkedHashMap<>();
        /** Liked drama to time. */
        final Map<Long, Long> likes = new LinkedHashMap<>();
        /** Collected drama to time. */
        final Map<Long, Long> collects = new LinkedHashMap<>();
        /** Blocked (reported) drama to the report. */
        final Map<Long, JsonObject> blocks = new LinkedHashMap<>();
    }

    /** A view as the app sends it: {serial_id, sequence, event_time, view_time}. */
    static final class View {
        long serialId;
        long sequence;
        long eventTime;
        long viewTime;

        static View from(JsonElement e) {
            if (e == null || !e.isJsonObject()) {
                return null;
            }
            JsonObject o = e.getAsJsonObject();
            View view = new View();
            view.serialId = parseLong(string(o, "serial_id"));
            view.sequence = parseLong(string(o, "sequence"));
            view.eventTime = parseLong(string(o, "event_time"));
            view.viewTime = parseLong(string(o, "view_time"));
            return view.serialId > 0 ? view : null;
        }
    }

    // ------------------------------------------------------------------ reply building

    private Catalog.Drama drama(long id) {
        if (id <= 0) {
            throw new ApiError(400, "serial_id is missing");
        }
        Catalog.Drama d = catalog.get(id);
        if (d == null) {
            throw new ApiError(404, "no such drama: " + id);
        }
        return d;
    }

    /**
     * One page of the dramas: {list, pagination{current_page, total_pages, page_size, total}}.
     * Pages count from 1 (0 or less reads as 1); there is always at least one page.
     */
    private JsonObject page(List<Catalog.Drama> dramas, JsonObject body, UserRecord user, Set<Long> collected) {
        int page = (int) Math.max(1, parseLong(string(body, "current_page")));
        int size = (int) parseLong(string(body, "page_size"));
        if (size <= 0) {
            size = 10;
        }
        int total = dramas.size();
        int pages = Math.max(1, (total + size - 1) / size);
        int from = (int) Math.min((long) (page - 1) * size, total);
        int to = Math.min(from + size, total);
        JsonObject data = new JsonObject();
        data.add("list", serials(dramas.subList(from, to), user, collected));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("total_pages", pages);
        pagination.addProperty("page_size", size);
        pagination.addProperty("total", total);
        data.add("pagination", pagination);
        return data;
    }

    private JsonArray serials(List<Catalog.Drama> dramas, UserRecord user) {
        return serials(dramas, user, null);
    }

    private JsonArray serials(List<Catalog.Drama> dramas, UserRecord user, Set<Long> collected) {
        JsonArray list = new JsonArray();
        for (Catalog.Drama d : dramas) {
            list.add(serial(d, user, collected));
        }
        return list;
    }

    /**
     * A drama as the app's beans read it (Theater, RecommendTheaterData, TheaterDrawData,
     * EpisodeDrawBean): the update time goes under both update_time (com.ixdatra beans) and
     * updata_time (com.lib.video beans). The sequence is the episode the user watched last, else 1.
     * Dramas in collected count as collected (the user's local collects).
     */
    private JsonObject serial(Catalog.Drama d, UserRecord user, Set<Long> collected) {
        JsonObject o = new JsonObject();
        o.addProperty("serial_id", d.id);
        o.addProperty("title", d.title);
        o.addProperty("introduction", d.introduction);
        o.addProperty("cover_url", coverUrl(d.id));
        o.addProperty("total", d.total);
        o.addProperty("current_total", d.released);
        o.addProperty("is_finished", d.finished ? 1 : 0);
        o.add("categories", Catalog.toArray(catalog.categoryTitles(d)));
        o.addProperty("channel", d.channel);
        o.addProperty("update_time", d.updateTime);
        o.addProperty("updata_time", d.updateTime);
        o.addProperty("item_id", itemId(d));
        o.addProperty("databox", "standin");
        o.addProperty("serial_code", serialCode(d));
        o.addProperty("play_total", d.playTotal);
        o.addProperty("like_total", d.likeTotal);
        o.addProperty("collect_total", d.collectTotal);
        o.addProperty("is_like", user.likes.containsKey(d.id));
        o.addProperty("is_collect", user.collects.containsKey(d.id) || (collected != null && collected.contains(d.id)));
        View view = user.history.get(d.id);
        setSequence(o, d, view == null ? 1 : clampSequence(d, view.sequence));
        return o;
    }

    private void setSequence(JsonObject o, Catalog.Drama d, int sequence) {
        o.addProperty("sequence", sequence);
        o.addProperty("vid", d.id + "-" + sequence);
        o.addProperty("play_url", mediaUrl(d.id, sequence, false));
        o.add("play_url_list", playUrls(d.id, sequence));
    }

    /** A released episode number: below 1 reads as 1, past the last released as the last. */
    private static int clampSequence(Catalog.Drama d, long sequence) {
        return (int) Math.max(1, Math.min(sequence, Math.max(1, d.released)));
    }

    private JsonObject playUrls(long id, int sequence) {
        JsonObject urls = new JsonObject();
        urls.addProperty("H264", mediaUrl(id, sequence, false));
        urls.addProperty("H265", mediaUrl(id, sequence, true));
        return urls;
    }

    private String mediaUrl(long id, int sequence, boolean h265) {
        return baseUrl + "/media/" + id + "/" + sequence + (h265 ? ".h265.mp4" : ".mp4");
    }

    private String coverUrl(long id) {
        return baseUrl + "/cover/" + id + ".png";
    }

    private static String itemId(Catalog.Drama d) {
        return "item-" + d.id;
    }

    private static String serialCode(Catalog.Drama d) {
        return "S" + d.id;
    }

    private static long score(Catalog.Drama d) {
        return d.playTotal + 2 * d.likeTotal + 3 * d.collectTotal;
    }

    private static List<Catalog.Drama> byScore(List<Catalog.Drama> dramas) {
        dramas.sort(new Comparator<Catalog.Drama>() {
            @Override
            public int compare(Catalog.Drama a, Catalog.Drama b) {
                int byScore = Long.compare(score(b), score(a));
                return byScore != 0 ? byScore : Long.compare(a.id, b.id);
            }
        });
        return dramas;
    }

    // ------------------------------------------------------------------ files

    /** "ID.png" (the drama's colour) or "ID/SEQ.png" (a lighter shade for episodes). */
    private synchronized byte[] cover(String name) {
        if (!name.endsWith(".png")) {
            return null;
        }
        String[] parts = name.substring(0, name.length() - 4).split("/");
        Catalog.Drama d = catalog.get(parseLong(parts[0]));
        if (d == null || parts.length > 2) {
            return null;
        }
        int rgb = d.color;
        if (parts.length == 2) {
            long sequence = parseLong(parts[1]);
            if (sequence < 1 || sequence > d.released) {
                return null;
            }
            rgb = lighter(rgb);
        }
        return Png.solid(COVER_WIDTH, COVER_HEIGHT, rgb);
    }

    private static int lighter(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        return ((r + (255 - r) / 3) << 16) | ((g + (255 - g) / 3) << 8) | (b + (255 - b) / 3);
    }

    /** "ID/SEQ.mp4" or "ID/SEQ.h265.mp4" of a released episode. */
    private synchronized boolean media(String name) {
        String base = name.endsWith(".h265.mp4") ? name.substring(0, name.length() - 9)
                : name.endsWith(".mp4") ? name.substring(0, name.length() - 4) : null;
        if (base == null) {
            return false;
        }
        String[] parts = base.split("/");
        if (parts.length != 2) {
            return false;
        }
        Catalog.Drama d = catalog.get(parseLong(parts[0]));
        long sequence = parseLong(parts[1]);
        return d != null && sequence >= 1 && sequence <= d.released;
    }

    private synchronized String sharePage(String name) {
        Catalog.Drama d = catalog.get(parseLong(name));
        if (d == null) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(d.title)
                + "</title></head><body><h1>" + html(d.title) + "</h1><img src=\"" + coverUrl(d.id)
                + "\" alt=\"\"><p>" + html(d.introduction) + "</p></body></html>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ JSON helpers

    private static String normalize(String keyword) {
        return keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static Iterable<JsonElement> array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The values of an array of strings or numbers (one value reads as a list of one). */
    private static List<String> strings(JsonElement e) {
        List<String> values = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return values;
        }
        if (e.isJsonPrimitive()) {
            values.add(e.getAsString());
            return values;
        }
        for (JsonElement item : array(e)) {
            if (item.isJsonPrimitive()) {
                JsonPrimitive p = item.getAsJsonPrimitive();
                values.add(p.isNumber() ? String.valueOf(p.getAsLong()) : p.getAsString());
            }
        }
        return values;
    }

    /** The number the text holds ("12", "12.0"), else 0. */
    private static long parseLong(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(text.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }
}
