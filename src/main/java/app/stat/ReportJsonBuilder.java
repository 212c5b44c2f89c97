/*
 * Serializes small report payloads to JSON through GsonUtils: both builders put type and msg into
 * a fresh map, and buildCodeMessage also adds a numeric code, boxed as a Long.
 */
package app.stat;

import com.melvinex.core.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报 JSon 构造器
 */
public class ReportJsonBuilder {

    public static String buildCodeMessage(String type, long code, String message) {
        final Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("code", code);
        map.put("msg", message);
        return GsonUtils.toJsonSafe(map);
    }

    public static String buildMessage(String type, String message) {
        final Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("msg", message);
        return GsonUtils.toJsonSafe(map);
    }

}
