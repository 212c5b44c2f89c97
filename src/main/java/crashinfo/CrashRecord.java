package crashinfo;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import app.util2.Logger;

/**
 * One crash-monitor record (a custom event or a crash) as the JSON that gets uploaded.
 */
public class CrashRecord {
    public static final String TAG = "CrashRecord";

    public final JSONObject json;

    public CrashRecord(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    /**
     * A record of {@code event} that happened at {@code time}.
     */
    public static CrashRecord create(long time, Context context, String event) {
        CrashRecord record = new CrashRecord(new JSONObject());
        record.put("event_time", time);
        record.put("event", event);
        if (context != null) {
            record.put("package", context.getPackageName());
        }
        return record;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Sets a key; a null value removes it.
     */
    public CrashRecord put(String key, Object value) {
        if (key == null) {
            return this;
        }
        try {
            json.put(key, value);
        } catch (Exception e) {
            Logger.tag(TAG).error(e, "put %s", key);
        }
        return this;
    }

    /**
     * Copies the map into {@code json}; null keys are skipped.
     */
    public static void putMap(JSONObject json, Map<? extends String, ? extends String> map) {
        if (json == null || map == null) {
            return;
        }
        for (Map.Entry<? extends String, ? extends String> entry : map.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                Logger.tag(TAG).error(e, "putMap %s", entry.getKey());
            }
        }
    }
}
