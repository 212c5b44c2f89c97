// Stand-in for the upgrade server of the maker's upgrade SDK (com.jaltetor.upgradecore): answers the
// SDK's version check from the release record it holds and serves the package and the patch that
// the reply names. Nothing is kept between runs.
//
// Start and stop: attach() serves the endpoints on the running app server stand-in
// (standin.server.AppServer, whose base URL the app already uses through the system property
// app.env.baseUrl); stop() forgets its state. The SDK builds its URLs from that property
// (bootstrap.UpgradeEnvironment.getBaseUrl).
//
// The release: setRelease(release) with the new version's code, name, level, texts and package
// bytes; addPatchFrom(oldPackage) makes (PatchMaker) and offers a patch to whoever sends that old
// package's MD5; clearRelease() makes every check answer "no update".
//
// Protocol:
//   POST /upgrade/api/v1/check   form: appkey, channel, ext, package, version_code, version_name,
//                                apk_md5, manual, os_version, model, android_id, first_start_time
//                                [, ignore_time]. Reply {"code":200,"msg":"success","data":{...}}
//                                with need_update 0, or need_update 1 and the release (version,
//                                user_version, update_level, title, content, image_url, downurl,
//                                md5, size, notice_type, notice_num, max_alert, quiet_days,
//                                is_download_return, test_id) plus patch_url, patch_md5, patch_size
//                                when a patch from the sender's apk_md5 exists. A check without
//                                appkey or package gets {"code":400,...}.
//   GET  /upgrade/files/NAME     the package or patch; "Range: bytes=N-" gets the rest (206), or
//                                416 when N is at or past the end.
// Every check's form and every file request is recorded (getChecks, getDownloads).
package standin.upgrade;

import static standin.server.AppServer.readAll;
import static standin.server.AppServer.send;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.AppServer;

public final class UpgradeServer {

    public static final String PREFIX = "/upgrade/";
    public static final String CHECK_PATH = "/upgrade/api/v1/check";
    public static final String FILES_PATH = "/upgrade/files/";

    /** The version on offer. Fields left null or 0 are sent as such. */
    public static final class Release {
        public long versionCode;
        public String versionName;
        /** 1 normal, 2 forced, 3 silent (UpdateConstant.LEVEL_*). */
        public int level = 1;
        public String title;
        public String content;
        public String imageUrl;
        public int noticeType;
        public int noticeNum;
        public int maxAlert;
        public int quietDays;
        public int downloadReturn;
        public String testId;
        public byte[] apk;

        public Release(long versionCode, String versionName, byte[] apk) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.apk = apk;
        }
    }

    private static String baseUrl;
    private static Release release;
    /** Old package MD5 to the patch from it. */
    private static final Map<String, byte[]> patches = new LinkedHashMap<>();
    private static final List<Map<String, String>> checks = new ArrayList<>();
    private static final List<String> downloads = new ArrayList<>();

    private UpgradeServer() {
    }

    // ------------------------------------------------------------------ lifecycle

    /** Serves the endpoints on the running app server stand-in and returns its base URL. */
    public static synchronized String attach() {
        stop();
        baseUrl = AppServer.mount(PREFIX, AppServer.guarded(UpgradeServer::serve));
        return baseUrl;
    }

    /** Forgets the release, patches and records. */
    public static synchronized void stop() {
        baseUrl = null;
        release = null;
        patches.clear();
        checks.clear();
        downloads.clear();
    }

    public static synchronized String baseUrl() {
        return baseUrl;
    }

    // ------------------------------------------------------------------ the release

    /** Offers this version from now on (patches made for an earlier release are dropped). */
    public static synchronized void setRelease(Release newRelease) {
        release = newRelease;
        patches.clear();
    }

    /** Every check answers "no update" from now on. */
    public static synchronized void clearRelease() {
        release = null;
        patches.clear();
    }

    /** Makes the patch from oldPackage to the release's package and offers it to that package. */
    public static synchronized String addPatchFrom(byte[] oldPackage) throws IOException {
        if (release == null || release.apk == null) {
            throw new IllegalStateException("set a release first");
        }
        String md5 = md5(oldPackage);
        patches.put(md5, PatchMaker.make(oldPackage, release.apk));
        return md5;
    }

    /** The patch offered to a package with this MD5, or null. */
    public static synchronized byte[] patchFor(String oldMd5) {
        return oldMd5 == null ? null : patches.get(oldMd5.toLowerCase());
    }

    /** The forms of the checks received, oldest first. */
    public static synchronized List<Map<String, String>> getChecks() {
        return new ArrayList<>(checks);
    }

    /** The file names requested, oldest first. */
    public static synchronized List<String> getDownloads() {
        return new ArrayList<>(downloads);
    }

    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (path.equals(CHECK_PATH) && "POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            JsonObject reply = check(parseForm(new String(body, StandardCharsets.UTF_8)), requestBase(exchange));
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(FILES_PATH)) {
            String name = path.substring(FILES_PATH.length());
            byte[] file = file(name);
            if (file == null) {
                send(exchange, 404, "text/plain", null);
                return;
            }
            long from = rangeStart(exchange.getRequestHeaders().getFirst("Range"));
            if (from > 0 && from < file.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
                byte[] rest = new byte[(int) (file.length - from)];
                System.arraycopy(file, (int) from, rest, 0, rest.length);
                send(exchange, 206, "application/octet-stream", rest);
            } else if (from > 0) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                send(exchange, 416, "text/plain", null);
            } else {
                send(exchange, 200, "application/octet-stream", file);
            }
        } else {
            send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static synchronized JsonObject check(Map<String, String> form, String base) {
        checks.add(Collections.unmodifiableMap(form));
        JsonObject envelope = new JsonObject();
        if (isEmpty(form.get("appkey")) || isEmpty(form.get("package"))) {
            envelope.addProperty("code", 400);
            envelope.addProperty("msg", "appkey and package are required");
            return envelope;
        }
        long installed = parseLong(form.get("version_code"));
        JsonObject data = new JsonObject();
        if (release == null || release.versionCode <= installed) {
            data.addProperty("need_update", 0);
        } else {
            data.addProperty("need_update", 1);
            data.addProperty("version", String.valueOf(release.versionCode));
            data.addProperty("user_version", release.versionName);
            data.addProperty("update_level", release.level);
            data.addProperty("title", release.title);
            data.addProperty("content", release.content);
            data.addProperty("image_url", release.imageUrl);
            data.addProperty("downurl", base + FILES_PATH + apkName());
            data.addProperty("md5", md5(release.apk));
            data.addProperty("size", release.apk.length);
            data.addProperty("notice_type", release.noticeType);
            data.addProperty("notice_num", release.noticeNum);
            data.addProperty("max_alert", release.maxAlert);
            data.addProperty("quiet_days", release.quietDays);
            data.addProperty("is_download_return", release.downloadReturn);
            data.addProperty("test_id", release.testId);
            String oldMd5 = form.get("apk_md5");
            byte[] patch = patchFor(oldMd5);
            if (patch != null) {
                data.addProperty("patch_url", base + FILES_PATH + patchName(oldMd5));
                data.addProperty("patch_md5", md5(patch));
                data.addProperty("patch_size", patch.length);
            }
        }
        envelope.addProperty("code", 200);
        envelope.addProperty("msg", "success");
        envelope.add("data", data);
        return envelope;
    }

    private static synchronized byte[] file(String name) {
        downloads.add(name);
        if (release == null) {
            return null;
        }
        if (name.equals(apkName())) {
            return release.apk;
        }
        for (Map.Entry<String, byte[]> e : patches.entrySet()) {
            if (name.equals(patchName(e.getKey()))) {
                return e.getValue();
            }
        }
        return null;
    }

    private static String apkName() {
        return "app-" + release.versionCode + ".apk";
    }

    private static String patchName(String oldMd5) {
        return "app-" + release.versionCode + "-from-" + oldMd5.toLowerCase() + ".patch";
    }

    /** The base URL as the client reached this server (its Host header). */
    private static String requestBase(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    private static long rangeStart(String range) {
        if (range == null || !range.startsWith("bytes=")) {
            return 0;
        }
        String spec = range.substring("bytes=".length());
        int dash = spec.indexOf('-');
        return dash > 0 ? parseLong(spec.substring(0, dash)) : 0;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                form.put(key, value);
            } catch (Exception e) {
                // a pair that cannot be decoded is left out
            }
        }
        return form;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
