/*
 * Collects key/value pairs in a HashMap and turns them into JSON on demand. a() measures the size
 * of that JSON text, so each call serializes the current map again. Null values are logged and
 * skipped rather than stored.
 */
package payload;

import app.json.JsonUtil;
import app.common.Logger;

import java.util.HashMap;
import java.util.Map;

public class MapPayload implements com.meizu.i0.a_2 {

    public final String tag;
    public final HashMap<String, Object> data;

    public MapPayload() {
        this.tag = MapPayload.class.getSimpleName();
        this.data = new HashMap<>();
    }

    @Override
    public long a() {
        // The size comes from the full JSON string built by toString(), so it reflects the map at
        // call time.
        return JsonUtil.getByteSize(this.toString());
    }

    public void addValue(String key, Object value) {
        // A key never maps to null here, because a null value is dropped with a warning.
        if (value == null) {
            Logger.warn(this.tag, "The keys value is empty, returning without adding key: " + key);
            return;
        }

        this.data.put(key, value);
    }

    public void addAllValues(Map<String, Object> map) {
        if (map == null) {
            Logger.warn(this.tag, "Map passed in is null, returning without adding map.");
            return;
        }

        // putAll replaces the values of keys that already exist with the incoming ones.
        this.data.putAll(map);
    }

    @Override
    public String toString() {
        return JsonUtil.mapToJson(data).toString();
    }

    @Override
    public void a(String key, String value) {
        // This check is stricter than the one in addValue, because an empty string is also
        // skipped.
        if (value == null || value.isEmpty()) {
            Logger.warn(this.tag, "The keys value is empty, returning without adding key: " + key);
        } else {
            this.data.put(key, value);
        }
    }

    @Override
    public Map b() {
        // The live map is returned, not a copy, so changes made by callers appear in later
        // toString() and a() results.
        return this.data;
    }
}
