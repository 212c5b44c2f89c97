package d0;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.http.exception.LoginRequiredException;
import com.melvinex.core.http.exception.RemoteCodeException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.util.List;

import app.network.ApiFactory;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Unwraps the servers' reply envelope {"code": int, "msg": text, "data": ...} so the services get
 * the data itself:
 * <ul>
 * <li>code equal to the config's success code: data that is an encrypted string is decrypted with
 * the config's transformDecryption, data that is already JSON is passed as it is (a missing data
 * gives "{}");</li>
 * <li>the config's expired-cookie code on a sign-in API: the app's sign-in expiry is handled
 * (BaseApplication.onLoginExpired, on the main thread), and the call fails with a {@link LoginRequiredException};</li>
 * <li>any other code: the call fails with a {@link RemoteCodeException} carrying code and message.</li>
 * </ul>
 * Unsuccessful HTTP replies and bodies that are not such an envelope are passed on unchanged.
 */
public class DecryptInterceptor implements Interceptor {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public final ApiFactory.CommonApiConfig config;

    public DecryptInterceptor(ApiFactory.CommonApiConfig config) {
        this.config = config;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (config == null || !response.isSuccessful() || body == null) {
            return response;
        }
        String text = body.string();
        JSONObject envelope = parseObject(text);
        if (envelope == null || !envelope.has("code")) {
            return rebuild(response, text, body.contentType());
        }
        int code = envelope.optInt("code", -1);
        String message = envelope.has("msg") ? envelope.optString("msg") : envelope.optString("message", null);
        if (code != config.getSuccessResponseCode()) {
            if (code == config.getUserCookieExpiredCode() && isSignInApi(chain.request().url().encodedPath())) {
                onSignInExpired();
                throw new LoginRequiredException();
            }
            throw new RemoteCodeException(code, message);
        }
        Object data = envelope.opt("data");
        String json;
        if (data == null || data == JSONObject.NULL) {
            json = "{}";
        } else if (data instanceof String) {
            String plain = (String) data;
            if (parseValue(plain) == null) {
                plain = config.transformDecryption(plain);
                if (plain == null) {
                    throw new IOException("cannot decrypt the reply of " + chain.request().url().encodedPath());
                }
            }
            json = plain;
        } else {
            json = data.toString();
        }
        return rebuild(response, json, JSON);
    }

    public boolean isSignInApi(String path) {
        List<String> apis = config.getRequireSignInApis();
        return apis != null && path != null && apis.contains(path);
    }

    public void onSignInExpired() {
        final BaseApplication application = BaseApplication.getInstance();
        if (application == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                application.onLoginExpired();
            }
        });
    }

    public static Response rebuild(Response response, String text, MediaType type) {
        return response.newBuilder().body(ResponseBody.create(text, type != null ? type : JSON)).build();
    }

    public static JSONObject parseObject(String text) {
        Object value = parseValue(text);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    /** The JSON object or array the text holds, or null for anything else. */
    public static Object parseValue(String text) {
        if (text == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(text.trim()).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray ? value : null;
        } catch (Exception e) {
            return null;
        }
    }
}
