package app.push.event;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.ILog2345Client;

import org.json.JSONObject;

import java.util.Map;

import app.push.stat.StatKeys;
import app.push.stat.WlbClientHolder;
import app.push.util.PushLogger;

/**
 * A custom statistics event of the push SDK: the params as JSON fields plus the A/B test
 * parameters, sent through the push SDK's statistics client (WlbClientHolder).
 */
public class StatEventBuilder {

    public static final String TAG = "StatEventBuilder";

    public final Context context;
    public final Map<String, String> params;
    public JSONObject event;

    public StatEventBuilder(Context context, Map<String, String> params) {
        this.context = context;
        this.params = params;
    }

    /**
     * abParameter (JSON text, else kept as text) goes under StatKeys.ParamKeys.AB_PARAMETER; empty
     * leaves it out.
     */
    public StatEventBuilder build(String abParameter) {
        JSONObject json = new JSONObject();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (!TextUtils.isEmpty(abParameter)) {
                Object value;
                try {
                    value = new JSONObject(abParameter);
                } catch (Exception notJson) {
                    value = abParameter;
                }
                json.put(StatKeys.ParamKeys.AB_PARAMETER, value);
            }
        } catch (Exception e) {
            PushLogger.debug(TAG + " build error: " + e);
        }
        event = json;
        return this;
    }

    /** Nothing is sent before build or without a statistics client. */
    public void send() {
        if (context == null || event == null) {
            return;
        }
        ILog2345Client client = WlbClientHolder.getClient(context);
        if (client != null) {
            PushLogger.debug(TAG + " event:" + event);
            client.onCustomEvent(event);
        }
    }
}
