/*
 * Describes one immutable HTTP request built through the nested Builder and run by the shared
 * HttpExecutor. Builder starts as a UTF-8 GET with empty header and parameter maps; postParams
 * switches it to POST, and build refuses an empty URL. The request takes its URL, method, charset
 * and maps straight from the builder. The executor is expected to read getBody, getContentType and
 * getHeaders, where the body is the parameters form-encoded in the chosen charset.
 */
package com.galdetix.bigdatalog.log2345.http;

import android.text.TextUtils;

import app.http.HttpResponse;
import app.network.HttpExecutor;
import app.util2.ListUtils;
import app.util2.Logger;
import app.util2.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {
    public static final String TAG = "HttpRequest";
    public final String charset;
    /**
     * Holds the builder's map instance itself, not a copy, so headers added to the builder after
     * build also appear here.
     */
    public final Map<String, String> headers;
    /**
     * 0 for GET and 1 for POST, as in the Method interface.
     */
    public final int method;
    public final Map<String, String> params;
    public final String url;

    public interface Method {
        public static final int GET = 0;
        public static final int POST = 1;
    }

    /**
     * Form-encodes each entry as key=value& in the given charset; entries with a null key or value
     * are logged and skipped, and entry order follows the map's iteration order.
     */
    public final byte[] encodeParams(Map<String, String> map, String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    Logger.tag(TAG).warn("params key or value can not be null");
                } else {
                    sb.append(URLEncoder.encode(entry.getKey(), charset));
                    sb.append('=');
                    sb.append(URLEncoder.encode(entry.getValue(), charset));
                    // Each pair ends with '&', so {"a": "1 2"} yields "a=1+2&", with a trailing
                    // separator.
                    sb.append('&');
                }
            }
            return sb.toString().getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            Logger.tag(TAG).error(e, "Encoding not supported: %s", charset);
            // An unsupported charset makes the body null rather than throwing.
            return null;
        }
    }

    public HttpResponse execute() {
        return HttpExecutor.getInstance().execute(this);
    }

    public byte[] getBody() {
        Map<String, String> params = getParams();
        // Gives null when there are no parameters, which is always the case for a GET built
        // without postParams.
        if (params != null && params.size() > 0) {
            return encodeParams(params, getCharset());
        }
        return null;
    }

    public String getContentType() {
        // The charset in this header matches the one used to encode the body, so the server
        // decodes it the same way.
        return "application/x-www-form-urlencoded; charset=" + getCharset();
    }

    public final Map<String, String> getParams() {
        return this.params;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public int getMethod() {
        return this.method;
    }

    public final String getMethodName() {
        int i = this.method;
        // 0 maps to GET, 1 to POST, and any other value to Unknown.
        return i != 0 ? i != 1 ? "Unknown" : "POST" : "GET";
    }

    public final String getCharset() {
        return this.charset;
    }

    public String getUrl() {
        return this.url;
    }

    public String toString() {
        return StringUtils.format("HttpRequest{method=%s,url=%s}", getMethodName(), this.url);
    }

    /**
     * Copies the builder's field references; build has already checked the URL, but calling this
     * constructor directly skips that check.
     */
    public HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.params = builder.params;
        this.charset = builder.charset;
    }

    public static class Builder {
        public String charset;
        public Map<String, String> headers;
        public int method;
        public Map<String, String> params;
        public String url;

        public Builder addHeaders(Map<String, String> map) {
            if (ListUtils.isNotEmpty(map)) {
                this.headers.putAll(map);
            }
            return this;
        }

        public HttpRequest build() {
            // TextUtils.isEmpty treats both null and an empty URL as missing.
            if (TextUtils.isEmpty(this.url)) {
                throw new IllegalArgumentException("url can not be empty");
            }
            return new HttpRequest(this);
        }

        public Builder setCharset(String charset) {
            this.charset = charset;
            return this;
        }

        /**
         * Sets the method to POST even when the map is null or empty, in which case getBody still
         * returns null.
         */
        public Builder postParams(Map<String, String> map) {
            this.method = 1;
            if (ListUtils.isNotEmpty(map)) {
                this.params.putAll(map);
            }
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * The maps start empty, not null, so addHeaders and postParams can merge into them right
         * away.
         */
        public Builder() {
            this.headers = new HashMap();
            this.params = new HashMap();
            this.method = 0;
            this.charset = "UTF-8";
        }
    }
}
