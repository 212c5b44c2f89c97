/*
 * Parses the server's hot-app answer. fill reads the common response fields from the HTTP
 * response, then data.packages is copied into a list, skipping entries that come out null or
 * empty. A null response gives null rather than an empty config.
 */
package response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.http.HttpResponse;
import app.net.ApiResponse;

/**
 * The server's list of "hot" app packages whose presence the SDK reports
 * ({@code data.packages}).
 */
public class HotAppConfig extends ApiResponse {

    public List<String> packages;

    public static HotAppConfig from(HttpResponse response) {
        if (response == null) {
            return null;
        }
        HotAppConfig config = new HotAppConfig();
        config.fill(response);
        // packages stays null when data or its packages array is missing, which isValid reports as
        // invalid. An empty array gives an empty list, which counts as valid.
        JSONArray array = config.data == null ? null : config.data.optJSONArray("packages");
        if (array != null) {
            config.packages = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String pkg = array.optString(i, null);
                if (pkg != null && pkg.length() > 0) {
                    config.packages.add(pkg);
                }
            }
        }
        return config;
    }

    /**
     * A successful answer with a package list.
     */
    public boolean isValid() {
        return isSuccess() && packages != null;
    }

    public List<String> getPackages() {
        return packages;
    }
}
