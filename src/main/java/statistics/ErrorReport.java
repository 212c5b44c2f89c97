/*
 * Builds an error report through chained setters and flattens its fields, plus any extras, into
 * one JSONObject. send() wraps that object in a type-7 event and flushes it immediately. Extras
 * are written after the fixed fields, so an extra keyed like "errorType" replaces that field. The
 * numeric inputs for error type and response time are stored as strings.
 */
package statistics;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import app.event.EventFactory;
import app.event.JsonEvent;
import app.util2.ListUtils;
import app.util2.Logger;
import app.util2.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReport {

    public static final String TAG = "c";

    public String userId;
    public String pid;
    public String mobile;
    public String responseTime;
    public String requestUrl;
    public String requestUrlFunction;
    public String errorType;
    public String errorContent;

    /**
     * Created lazily by addExtra, so it stays null until a pair with a non-empty key and value is
     * added.
     */
    public Map<String, String> extras;

    public final IClientImpl client;

    public ErrorReport(IClientImpl client) {
        this.client = client;
    }

    public ErrorReport addExtra(String key, String value) {
        // The pair is skipped when StringUtils.isAnyEmpty reports that either the key or the value
        // is empty.
        if (StringUtils.isAnyEmpty(key, value)) return this;

        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
        return this;
    }

    public ErrorReport setErrorContent(String errorContent) {
        this.errorContent = errorContent;
        return this;
    }

    public ErrorReport setErrorType(int errorType) {
        // Stored as decimal text, so 404 becomes "404".
        this.errorType = String.valueOf(errorType);
        return this;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        // JSONObject.put with a null value removes the key, so fields that were never set are left
        // out of the JSON rather than written as null.
        jo.put("userId", userId);
        jo.put("pid", pid);
        jo.put("mobile", mobile);
        jo.put("responseTime", responseTime);
        jo.put("requestUrl", requestUrl);
        jo.put("requestUrlFunction", requestUrlFunction);
        jo.put("errorType", errorType);
        jo.put("errorContent", errorContent);
        if (ListUtils.isNotEmpty(extras)) {
            // Extras are added last, so an extra whose key matches a field name overwrites that
            // field's value.
            for (Map.Entry<String, String> e : extras.entrySet()) {
                jo.put(e.getKey(), e.getValue());
            }
        }

        return jo;
    }

    public ErrorReport setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public ErrorReport setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public void send() {
        try {
            final JSONObject json = toJson();
            final JsonEvent e = EventFactory.createEventOfType7(json);
            // The event is queued before sendNow flushes it. Any Throwable from toJson, event
            // creation or the client is logged and not rethrown.
            client.addEvent(e);
            client.sendNow();
        } catch (Throwable ex) {
            Logger.tag(TAG).exception(ex, "report error");
        }
    }

    public ErrorReport setResponseTime(long responseTime) {
        // The long is kept as its decimal text, so 250 becomes "250".
        this.responseTime = String.valueOf(responseTime);
        return this;
    }

    public ErrorReport setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public ErrorReport setRequestUrlFunction(String requestUrlFunction) {
        this.requestUrlFunction = requestUrlFunction;
        return this;
    }

    public ErrorReport setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
