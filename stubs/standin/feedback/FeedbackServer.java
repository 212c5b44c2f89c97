// Stand-in for the feedback server of the maker's feedback SDK (com.welvalor.sdk.api.FeedbackApi):
// keeps, in memory for the run, the feedback and problem reports posted to it with their uploaded
// images, lists them back per user with the replies added here, and serves the problem types, the
// images and a help page.
//
// Start and stop: attach() serves the endpoints on the running app server stand-in
// (standin.server.AppServer, whose base URL the SDK already uses through the system property
// app.env.baseUrl); start(port) (0 = a free port) runs its own loopback server instead and sets
// app.env.baseUrl to it; stop() ends it (and clears the property it set). reset() forgets every
// record. The SDK builds its URLs from that property (FeedbackApi.getBaseUrl).
//
// Replies: {"ret":200,"msg":"success",...}; a refused request gets {"ret":400,"msg":"..."}.
// The user is the form's passid when not empty, else its uid (an id the SDK keeps per install).
// Protocol (form POSTs; every form holds appid, appkey, passid, uid, package, version_name and,
// with consent, model, brand, os_version):
//   POST /feedback/api/v1/image/upload      multipart: type (feedback|problem), file
//                                           -> {"data":{"imgId":N}}; no file or an empty one: 400
//   POST /feedback/api/v1/feedback/commit   feedback_content, feedback_contact, feedback_img_ids
//                                           (comma list of imgIds), feedback_extend,
//                                           feedback_extend_two, feedback_memo, feedback_from,
//                                           feedback_title -> {"data":{"id":N}}; an empty content
//                                           or an unknown image id: 400
//   POST /feedback/api/v1/problem/commit    the same plus problem_type
//   POST /feedback/api/v1/feedback/list     page (start index), size -> {"nextindex":N,"list":[
//   POST /feedback/api/v1/problem/list        {id, feedback, feedback_time, reply, reply_time,
//                                           replier, username, isHelp, small_url[], big_url[]}]},
//                                           newest first; nextindex 0 when no more
//   POST /feedback/api/v1/problem/types     {"list":[{id, appid, name}]} (setProblemTypes)
//   GET  /feedback/images/N                 the uploaded bytes (?size=small gives the same file)
//   GET  /feedback/page/help                a small HTML help page
// A test adds a reply with reply(recordId, replier, text) and reads what was posted with
// getRecords(), getRecord(id) and getImage(id).
package standin.feedback;

import static standin.server.AppServer.parseForm;
import static standin.server.AppServer.readAll;
import static standin.server.AppServer.send;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.AppServer;
import standin.server.LoopbackServer;

public final class FeedbackServer {

    public static final String PREFIX = "/feedback/";
    public static final String KIND_FEEDBACK = "feedback";
    public static final String KIND_PROBLEM = "problem";

    /** One posted feedback or problem report. */
    public static final class Record {
        public final long id;
        /** {@link #KIND_FEEDBACK} or {@link #KIND_PROBLEM}. */
        public final String kind;
        public final String user;
        public final int problemType;
        /** Every form field as posted. */
        public final Map<String, String> fields;
        public final List<Long> imageIds;
        public final long time;
        public String reply;
        public String replier;
        public long replyTime;
        /** Sent as "isHelp" (2 shows the "was this helpful" entry in the app). */
        public int helpStatus;

        Record(long id, String kind, String user, int problemType, Map<String, String> fields, List<Long> imageIds, long time) {
            this.id = id;
            this.kind = kind;
            this.user = user;
            this.problemType = problemType;
            this.fields = fields;
            this.imageIds = imageIds;
            this.time = time;
        }

        public String content() {
            return fields.get("feedback_content");
        }
    }

    /** One uploaded image. */
    public static final class Image {
        public final long id;
        public final String user;
        public final String kind;
        public final String fileName;
        public final byte[] bytes;

        Image(long id, String user, String kind, String fileName, byte[] bytes) {
            this.id = id;
            this.user = user;
            this.kind = kind;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private static LoopbackServer own;

    private static final List<Record> records = new ArrayList<>();
    private static final Map<Long, Image> images = new LinkedHashMap<>();
    private static final Map<Integer, String> problemTypes = new LinkedHashMap<>();
    private static long nextRecordId = 1;
    private static long nextImageId = 1;

    static {
        defaultTypes();
    }

    private FeedbackServer() {
    }

    // ------------------------------------------------------------------ lifecycle

    /** Serves the endpoints on the running app server stand-in and returns its base URL. */
    public static synchronized String attach() {
        stop();
        return AppServer.mount(PREFIX, handler());
    }

    /** Runs its own loopback server (0 = a free port), points the SDK at it and returns its URL. */
    public static synchronized String start(int port) {
        stop();
        try {
            own = new LoopbackServer(port, 2, "feedback-server-stand-in", handler(), PREFIX);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the feedback server stand-in: " + e.getMessage(), e);
        }
        return own.baseUrl();
    }

    /** Stops the own server, if any (records are kept until reset()). */
    public static synchronized void stop() {
        if (own != null) {
            own.stop();
            own = null;
        }
    }

    /** Forgets every record and image and restores the default problem types. */
    public static synchronized void reset() {
        records.clear();
        images.clear();
        nextRecordId = 1;
        nextImageId = 1;
        defaultTypes();
    }

    public static void main(String[] args) throws Exception {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Feedback server stand-in at " + url);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ test access

    /** The problem types offered, id to name in order (id 0 is the app's own "other" entry). */
    public static synchronized void setProblemTypes(Map<Integer, String> types) {
        problemTypes.clear();
        problemTypes.putAll(types);
    }

    /** Every record posted, oldest first. */
    public static synchronized List<Record> getRecords() {
        return new ArrayList<>(records);
    }

    /** The records of one kind, oldest first. */
    public static synchronized List<Record> getRecords(String kind) {
        List<Record> out = new ArrayList<>();
        for (Record record : records) {
            if (record.kind.equals(kind)) {
                out.add(record);
            }
        }
        return out;
    }

    public static synchronized Record getRecord(long id) {
        for (Record record : records) {
            if (record.id == id) {
                return record;
            }
        }
        return null;
    }

    public static synchronized Image getImage(long id) {
        return images.get(id);
    }

    public static synchronized List<Image> getImages() {
        return new ArrayList<>(images.values());
    }

    /** Adds (or replaces) the reply to a record; the lists then show it. */
    public static synchronized void reply(long recordId, String replier, String text) {
        Record record = getRecord(recordId);
        if (record == null) {
            throw new IllegalArgumentException("no feedback record " + recordId);
        }
        record.reply = text;
        record.replier = replier;
        record.replyTime = System.currentTimeMillis();
    }

    /** Sets the "isHelp" status sent with a record. */
    public static synchronized void setHelpStatus(long recordId, int status) {
        Record record = getRecord(recordId);
        if (record == null) {
            throw new IllegalArgumentException("no feedback record " + recordId);
        }
        record.helpStatus = status;
    }

    // ------------------------------------------------------------------ serving

    private static void defaultTypes() {
        problemTypes.clear();
        problemTypes.put(1, "播放卡顿或无法播放");
        problemTypes.put(2, "广告问题");
        problemTypes.put(3, "账号与登录");
        problemTypes.put(4, "剧集内容问题");
    }

    private static HttpHandler handler() {
        return FeedbackServer::serve;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/feedback/images/")) {
                serveImage(exchange, path.substring("/feedback/images/".length()));
                return;
            }
            if (path.equals("/feedback/page/help")) {
                send(exchange, 200, "text/html; charset=utf-8", HELP_PAGE.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonObject reply;
            if (path.equals("/feedback/api/v1/image/upload")) {
                reply = upload(parseMultipart(contentType, body));
            } else {
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                switch (path) {
                    case "/feedback/api/v1/feedback/commit":
                        reply = commit(KIND_FEEDBACK, form);
                        break;
                    case "/feedback/api/v1/problem/commit":
                        reply = commit(KIND_PROBLEM, form);
                        break;
                    case "/feedback/api/v1/feedback/list":
                        reply = list(KIND_FEEDBACK, form, base);
                        break;
                    case "/feedback/api/v1/problem/list":
                        reply = list(KIND_PROBLEM, form, base);
                        break;
                    case "/feedback/api/v1/problem/types":
                        reply = types(form);
                        break;
                    default:
                        send(exchange, 404, "text/plain", "unknown path".getBytes(StandardCharsets.UTF_8));
                        return;
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static String userOf(Map<String, String> form) {
        String passid = form.get("passid");
        if (passid != null && !passid.isEmpty()) {
            return "passid:" + passid;
        }
        String uid = form.get("uid");
        return uid == null || uid.isEmpty() ? "guest" : "uid:" + uid;
    }

    private static synchronized JsonObject upload(Multipart parts) {
        Part file = parts == null ? null : parts.files.get("file");
        if (file == null || file.bytes.length == 0) {
            return error("没有收到图片");
        }
        String kind = KIND_PROBLEM.equals(parts.fields.get("type")) ? KIND_PROBLEM : KIND_FEEDBACK;
        long id = nextImageId++;
        images.put(id, new Image(id, userOf(parts.fields), kind, file.fileName, file.bytes));
        JsonObject data = new JsonObject();
        data.addProperty("imgId", id);
        JsonObject reply = success();
        reply.add("data", data);
        return reply;
    }

    private static synchronized JsonObject commit(String kind, Map<String, String> form) {
        String content = form.get("feedback_content");
        if (content == null || content.trim().isEmpty()) {
            return error(KIND_PROBLEM.equals(kind) ? "问题描述不能为空" : "反馈内容不能为空");
        }
        List<Long> imageIds = new ArrayList<>();
        String ids = form.get("feedback_img_ids");
        if (ids != null && !ids.trim().isEmpty()) {
            for (String raw : ids.split(",")) {
                long id;
                try {
                    id = Long.parseLong(raw.trim());
                } catch (NumberFormatException e) {
                    return error("图片无效：" + raw.trim());
                }
                if (!images.containsKey(id)) {
                    return error("图片无效：" + id);
                }
                imageIds.add(id);
            }
        }
        int problemType = 0;
        if (KIND_PROBLEM.equals(kind)) {
            try {
                problemType = Integer.parseInt(form.getOrDefault("problem_type", "0"));
            } catch (NumberFormatException e) {
                return error("问题类型无效");
            }
        }
        Record record = new Record(nextRecordId++, kind, userOf(form), problemType,
                Collections.unmodifiableMap(new LinkedHashMap<>(form)), imageIds, System.currentTimeMillis());
        records.add(record);
        JsonObject data = new JsonObject();
        data.addProperty("id", record.id);
        JsonObject reply = success();
        reply.add("data", data);
        return reply;
    }

    private static synchronized JsonObject list(String kind, Map<String, String> form, String base) {
        String user = userOf(form);
        List<Record> mine = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record record = records.get(i);
            if (record.kind.equals(kind) && record.user.equals(user)) {
                mine.add(record);
            }
        }
        int page = parseInt(form.get("page"), 0);
        int size = parseInt(form.get("size"), 10);
        if (page < 0) {
            page = 0;
        }
        if (size <= 0) {
            size = 10;
        }
        int end = Math.min(mine.size(), page + size);
        JsonArray list = new JsonArray();
        for (int i = page; i < end; i++) {
            list.add(toJson(mine.get(i), base));
        }
        JsonObject reply = success();
        reply.addProperty("nextindex", end < mine.size() ? end : 0);
        reply.add("list", list);
        return reply;
    }

    private static JsonObject toJson(Record record, String base) {
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(record.id));
        item.addProperty("feedback", record.content());
        item.addProperty("feedback_time", formatTime(record.time));
        item.addProperty("reply", record.reply == null ? "" : record.reply);
        item.addProperty("reply_time", record.reply == null ? "" : formatTime(record.replyTime));
        item.addProperty("replier", record.replier == null ? "" : record.replier);
        item.addProperty("username", record.user);
        item.addProperty("isHelp", record.helpStatus);
        JsonArray small = new JsonArray();
        JsonArray big = new JsonArray();
        for (Long id : record.imageIds) {
            small.add(base + "/feedback/images/" + id + "?size=small");
            big.add(base + "/feedback/images/" + id);
        }
        item.add("small_url", small);
        item.add("big_url", big);
        return item;
    }

    private static synchronized JsonObject types(Map<String, String> form) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, String> type : problemTypes.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", type.getKey());
            item.addProperty("appid", form.getOrDefault("appid", ""));
            item.addProperty("name", type.getValue());
            list.add(item);
        }
        JsonObject reply = success();
        reply.add("list", list);
        return reply;
    }

    private static void serveImage(HttpExchange exchange, String rawId) throws IOException {
        Image image;
        try {
            image = getImage(Long.parseLong(rawId));
        } catch (NumberFormatException e) {
            image = null;
        }
        if (image == null) {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, imageType(image.bytes), image.bytes);
    }

    private static String imageType(byte[] bytes) {
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            return "image/png";
        }
        if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 200);
        reply.addProperty("msg", "success");
        return reply;
    }

    private static JsonObject error(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 400);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    private static int parseInt(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ------------------------------------------------------------------ HTTP helpers

    private static final class Part {
        final String fileName;
        final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private static final class Multipart {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
    }

    /** Parses a multipart/form-data body; null when it is not one. */
    private static Multipart parseMultipart(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            return null;
        }
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.startsWith("boundary=")) {
                boundary = param.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return null;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Multipart result = new Multipart();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    result.files.put(name, new Part(fileName, data));
                } else {
                    result.fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return result;
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                continue;
            }
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(param + "=")) {
                    String value = piece.substring(param.length() + 1);
                    return value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2
                            ? value.substring(1, value.length() - 1) : value;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static final String HELP_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<title>帮助与反馈</title></head><body><h1>帮助与反馈</h1>"
            + "<p>视频无法播放时，请检查网络后重试。</p>"
            + "<p>其他问题请通过意见反馈告诉我们。</p></body></html>";
}
