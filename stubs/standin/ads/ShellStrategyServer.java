// Stand-in for the ad shell's strategy server and the ad plugin's update server (the hosts of
// app.shell.config.ConfigRequester and com.galdetix.host.library.upgrade.UpdateChecker): endpoints
// mounted on the app server stand-in (standin.server.AppServer), whose base URL the app uses through
// the system property app.env.baseUrl. They answer from the ad slot settings (AdSlots,
// ad_slots.json); nothing is kept.
//
// Use: AppServer.start(); ShellStrategyServer.attach();
//
// Protocol:
//   POST /sdk/shell   {"data": <the request JSON, AES/CBC with the shell's key as key and IV, URL-safe
//                     Base64>, "version": "1.0"}; the request's adsenseids hold the slot ids asked for,
//                     comma-separated, by kind: splashAdsenseid, interstitialAdsenseid, nativeAdsenseid.
//                     Reply {"status":200,"msg":"success","data":{"splashConfig":[..],
//                     "interstitialConfig":[..],"nativeConfig":[..]}}: for each slot asked for that the
//                     settings know, its strategy (adSenseId and subAdSenseId the slot; one flow whose one
//                     source is the settings' network and slot id, 3 s timeout, price 0; shown on cold and
//                     hot starts, showTime "1,2", for 5 s); a slot they do not know gets none. A body that
//                     does not decrypt gets {"status":400,...}.
//   POST /server/api3/NormalDiffApiV3   form authkey, data (the check's fields as JSON, XOR with
//                     XorCodec.DEFAULT_KEY, Base64). Reply, encoded the same way: {"code":204,...} (no newer
//                     plugin) when the sender's "version" is the settings' plugin version or newer; else
//                     {"code":200,"data":{version, user_version, supportAndroidX "1", downurl, md5}}, whose
//                     downurl is the app's packaged plugin (src/main/assets/cloudAds.jar), served at
//                     GET /server/plugin/cloudAds.jar.
package standin.ads;

import static standin.server.AppServer.parseForm;
import static standin.server.AppServer.readAll;
import static standin.server.AppServer.send;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.util.DigestUtils;
import app.util.XorCodec;
import standin.server.AppServer;

public final class ShellStrategyServer {

    public static final String STRATEGY_PATH = "/sdk/shell";
    public static final String PLUGIN_PREFIX = "/server/";
    public static final String CHECK_PATH = "/server/api3/NormalDiffApiV3";
    public static final String PACKAGE_PATH = "/server/plugin/cloudAds.jar";
    /** The plugin package the app ships, which the update server offers. */
    public static final String PACKAGE_FILE = "src/main/assets/cloudAds.jar";
    /** The shell's AES key, also its IV (ConfigRequester, TrrsReporter). */
    static final String SHELL_KEY = "YOUR_AES_KEY_16B";

    private ShellStrategyServer() {
    }

    /** Mounts the endpoints on the running app server stand-in and returns its base URL. */
    public static String attach() {
        AppServer.mount(STRATEGY_PATH, AppServer.guarded(ShellStrategyServer::strategies));
        return AppServer.mount(PLUGIN_PREFIX, AppServer.guarded(ShellStrategyServer::plugin));
    }

    /** A text the shell encrypted (AES/CBC, URL-safe Base64), decrypted; null when it does not decrypt. */
    public static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] key = SHELL_KEY.getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static void strategies(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        String request = decrypt(AppServer.parseBody(readAll(exchange.getRequestBody())).get("data").getAsString());
        if (request == null) {
            reply.addProperty("status", 400);
            reply.addProperty("msg", "data does not decrypt");
        } else {
            JsonObject asked = JsonParser.parseString(request).getAsJsonObject().getAsJsonObject("adsenseids");
            JsonObject data = new JsonObject();
            data.add("splashConfig", strategies(asked, "splashAdsenseid"));
            data.add("interstitialConfig", strategies(asked, "interstitialAdsenseid"));
            data.add("nativeConfig", strategies(asked, "nativeAdsenseid"));
            reply.addProperty("status", 200);
            reply.addProperty("msg", "success");
            reply.add("data", data);
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The strategies of the known slots among the comma-separated ids under key. */
    private static JsonArray strategies(JsonObject asked, String key) {
        JsonArray list = new JsonArray();
        String ids = asked == null || !asked.has(key) ? "" : asked.get(key).getAsString();
        for (String slot : ids.split(",")) {
            AdSlots.Network network = AdSlots.get(slot.trim());
            if (network == null) {
                continue;
            }
            JsonObject source = new JsonObject();
            source.addProperty("channelId", network.channelId);
            source.addProperty("slotId", network.slotId);
            source.addProperty("timeout", 3000);
            source.addProperty("adPrice", 0);
            JsonArray sources = new JsonArray();
            sources.add(source);
            JsonObject bidding = new JsonObject();
            bidding.add("adChannelList", sources);
            JsonObject flow = new JsonObject();
            flow.add("biddingConfig", bidding);
            JsonArray flows = new JsonArray();
            flows.add(flow);
            JsonObject display = new JsonObject();
            display.addProperty("showTime", "1,2");
            display.addProperty("duringTime", 5000);
            JsonObject strategy = new JsonObject();
            strategy.addProperty("adSenseId", slot.trim());
            strategy.addProperty("subAdSenseId", slot.trim());
            strategy.add("commonConfList", flows);
            strategy.add("displayConfig", display);
            list.add(strategy);
        }
        return list;
    }

    private static void plugin(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (PACKAGE_PATH.equals(path)) {
            send(exchange, 200, "application/java-archive", Files.readAllBytes(new File(PACKAGE_FILE).toPath()));
            return;
        }
        if (!CHECK_PATH.equals(path)) {
            send(exchange, 404, null, null);
            return;
        }
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        JsonObject check = JsonParser.parseString(new String(xor(Base64.getMimeDecoder().decode(form.get("data"))),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject held = AdSlots.plugin();
        JsonObject reply = new JsonObject();
        if (check.get("version").getAsInt() >= held.get("version").getAsInt()) {
            reply.addProperty("code", 204);
            reply.addProperty("msg", "no newer plugin");
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("version", held.get("version").getAsString());
            data.addProperty("user_version", held.get("user_version").getAsString());
            data.addProperty("supportAndroidX", "1");
            data.addProperty("downurl", AppServer.baseUrl() + PACKAGE_PATH);
            data.addProperty("md5", DigestUtils.fileMd5(new File(PACKAGE_FILE)));
            reply.addProperty("code", 200);
            reply.addProperty("msg", "success");
            reply.add("data", data);
        }
        byte[] encoded = Base64.getEncoder().encode(xor(reply.toString().getBytes(StandardCharsets.UTF_8)));
        send(exchange, 200, "text/plain; charset=utf-8", encoded);
    }

    /** The bytes XOR the plugin host's key (XorCodec's scheme). */
    private static byte[] xor(byte[] bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) (XorCodec.DEFAULT_KEY.charAt(i % XorCodec.DEFAULT_KEY.length()) ^ bytes[i]);
        }
        return out;
    }
}
