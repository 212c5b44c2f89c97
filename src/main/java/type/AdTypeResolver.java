package type;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Decides how a union (ADN) order of a slot is loaded: the template path (6, the ADN renders the
 * ad) or the native path (2, the SDK renders the ADN's material). The server can set the path for
 * an ADN code id; otherwise the fallback the caller gives applies.
 */
public class AdTypeResolver {
    public static final int TYPE_NATIVE = 2;
    public static final int TYPE_TEMPLATE = 6;

    private static final AdTypeResolver INSTANCE = new AdTypeResolver();

    private final Map<String, Integer> types = new ConcurrentHashMap<>();

    public static AdTypeResolver get() {
        return INSTANCE;
    }

    /** Sets the load path of an ADN code id (as the server configures it). */
    public void put(String adnCodeId, int type) {
        if (!TextUtils.isEmpty(adnCodeId)) {
            types.put(adnCodeId, type);
        }
    }

    /** The path for the ADN code id of the slot; fallback when none is set. */
    public int resolve(String codeId, String adnCodeId, int fallback) {
        Integer type = TextUtils.isEmpty(adnCodeId) ? null : types.get(adnCodeId);
        return type != null ? type : fallback;
    }
}
