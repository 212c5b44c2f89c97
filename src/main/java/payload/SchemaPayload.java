/*
 * Holds a schema string under "sa" and an optional date under "dt", and serializes them to JSON
 * for output and sizing. The constructor calls setSchema before setDate, so the schema checks run
 * first. Generic string additions through a(String,String) are refused with a warning.
 */
package payload;

import app.json.JsonUtil;
import app.common.Logger;
import tracker.Preconditions;

import java.util.HashMap;
import java.util.Map;

public class SchemaPayload implements com.meizu.i0.a_2 {

    public final String tag;
    public final HashMap<String, Object> data;

    public SchemaPayload(String schema, Object date) {
        this.tag = SchemaPayload.class.getSimpleName();
        this.data = new HashMap<>();
        setSchema(schema);
        setDate(date);
    }

    @Override
    public long a() {
        // The JSON is serialized again on each call, so the size tracks the current map.
        return JsonUtil.getByteSize(this.toString());
    }

    public SchemaPayload setDate(Object date) {
        // A null date removes nothing, so any earlier "dt" entry stays in place.
        if(date == null){
            return this;
        }
        data.put("dt", date);
        return this;
    }

    public SchemaPayload setSchema(String schema) {
        Preconditions.checkNotNull(schema, "schema cannot be null");
        // The null check runs before this one, because calling isEmpty() on null would throw a
        // NullPointerException.
        Preconditions.checkArgument(!schema.isEmpty(), "schema cannot be empty.");
        data.put("sa", schema);
        return this;
    }

    @Override
    public String toString() {
        return JsonUtil.mapToJson(data).toString();
    }

    /**
     * 不支持 add
     * 如若不了解明白其含义请勿乱调用！
     *
     * @param key   String
     * @param value String
     */
    @Override
    @Deprecated
    public void a(String key, String value) {
        // This only logs. Entries are written solely through setSchema and setDate.
        Logger.warn(this.tag, "Payload: add(String, String) method called - Doing nothing.");
    }

    @Override
    public Map<String, Object> b() {
        // The map is live, so outside edits can change or remove "sa" without going through the
        // checks in setSchema.
        return data;
    }
}
