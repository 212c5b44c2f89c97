/*
 * Holds one HTTP response as immutable fields filled from a Builder: the caller sets code,
 * message, headers, body and url on the Builder, and build() hands the Builder to the constructor,
 * which copies those references. The body is decoded with the charset from getCharset() by
 * getBodyString() and toJson(), and both return null when decoding or parsing throws. toString()
 * combines the body text with headersToString(), which uses joinValues() to flatten each header's
 * value list.
 */
package app.http;

import android.text.TextUtils;

import app.util2.ListUtils;
import app.util2.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HttpResponse {
    public static final int HTTP_OK = 200;
    /**
     * The Builder defaults this to -1, so a response built without setCode() never counts as
     * successful.
     */
    public final int             code;
    public final String          message;
    public final Map<String, List<String>> headers;
    public final byte[]          body;
    public final String          url;

    public HttpResponse(Builder builder) {
        url = builder.url;
        code = builder.code;
        message = builder.message;
        headers = builder.headers;
        body = builder.body;
    }

    /**
     * getBodyString() and toJson() both decode with this, so the body is always read as UTF-8.
     */
    public String getCharset() {
        return "UTF-8";
    }

    public JSONObject toJson() {
        // A null body makes the String constructor throw, so this returns null just as it does for
        // text that is not a JSON object.
        try {
            return new JSONObject(new String(this.body, getCharset()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getBodyString() {
        try {
            return new String(this.body, getCharset());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * For example, {Content-Type=[text/html], Accept=[a, b]} becomes "{Content-Type=text/html,
     * Accept={a,b}}", though the order follows the map's iteration order.
     */
    public final String headersToString() {
        if (ListUtils.isEmptyMap(this.headers)) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{");
        Set<Map.Entry<String, List<String>>> entrySet = this.headers.entrySet();
        int size = entrySet.size();
        int i = 0;
        for (Map.Entry<String, List<String>> entry : entrySet) {
            String key = entry.getKey();
            String joinValues = joinValues(entry.getValue());
            // A null or empty key is written as its values alone, with no "key=" prefix.
            if (TextUtils.isEmpty(key)) {
                sb.append(joinValues);
            } else {
                sb.append(key);
                sb.append("=");
                sb.append(joinValues);
            }
            // The counter i tracks the position so that no separator follows the last entry.
            if (i != size - 1) {
                sb.append(", ");
            }
            i++;
        }
        sb.append("}");
        return sb.toString();
    }

    public boolean isSuccessful() {
        // Only exactly 200 passes, so other 2xx codes such as 201 or 204 return false.
        if (this.code == HTTP_OK) {
            return true;
        }
        return false;
    }

    /**
     * Trace: ["a"] gives "a", ["a","b"] gives "{a,b}", and an empty or null list gives "".
     */
    public final String joinValues(List<String> list) {
        if (ListUtils.isEmpty(list)) {
            return "";
        }
        if (list.size() == 1) {
            return list.get(0);
        }
        StringBuilder sb = new StringBuilder("{");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            sb.append(list.get(i));
            if (i != size - 1) {
                sb.append(",");
            }
        }
        sb.append("}");
        return sb.toString();
    }

    public String toString() {
        String headersToString = headersToString();
        String bodyString = getBodyString();
        String template = "HttpResponse{url=%s, cod=%d, message=%s, headers=%s, body=%s}";
        return StringUtils.format(template, this.url, this.code, this.message, headersToString, bodyString);
    }

    public static class Builder {
        public int             code;
        public Map<String, List<String>> headers;
        public String          message;
        public String          url;
        public byte[]          body;

        public Builder() {
            this.code = -1;
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setHeaders(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
