// Stand-in for the drama SDK's remote config server (drama.DramaConfigRequester posts the device and
// app info to the path of config_url in the asset drama_sdk_config.json, on the app's base URL
// override app.env.baseUrl): an endpoint mounted on the app server stand-in (standin.server.AppServer).
//
// Use: AppServer.start(); DramaConfigServer.attach() (the settings file drama_config.json beside this
// file, under the working folder) or attach(file) (another settings file).
//
// Protocol: POST /api/v1/config with a JSON object body -> {"code":0,"msg":"success","data":{the
// settings}}, the settings file read anew for each request. Its keys are those DramaConfigRequester
// reads: contentSource (2 = Baidu's drama list, else the CSJ drama pages), showStyleAlt,
// showOrderAlt, requestNum, freeNum, unlockNum, jlspId, xxlId, xxlDrawId, xxlDrawFrequency,
// xxlOpenDraw, xxlRange, hideRewardDialog. Another method gets {"code":400,...}, as does a body that
// is not a JSON object; a settings file that cannot be read, HTTP 500.
package standin.drama;

import static standin.server.AppServer.parseBody;
import static standin.server.AppServer.readAll;
import static standin.server.AppServer.sendEnvelope;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.AppServer;
import standin.server.AppServer.ApiError;

public final class DramaConfigServer {

    public static final String PATH = "/api/v1/config";
    public static final String DEFAULT_SETTINGS = "stubs/standin/drama/drama_config.json";

    private static volatile File settings = new File(DEFAULT_SETTINGS);

    private DramaConfigServer() {
    }

    /** Serves the config of the default settings file on the running app server stand-in; returns its base URL. */
    public static String attach() {
        return attach(new File(DEFAULT_SETTINGS));
    }

    /** Serves the config of this settings file on the running app server stand-in; returns its base URL. */
    public static String attach(File settingsFile) {
        settings = settingsFile;
        return AppServer.mount(PATH, AppServer.guarded(DramaConfigServer::serve));
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        byte[] body = readAll(exchange.getRequestBody());
        sendEnvelope(exchange, PATH, 0, () -> {
            if (!"POST".equalsIgnoreCase(method)) {
                throw new ApiError(400, "POST only");
            }
            parseBody(body);
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
