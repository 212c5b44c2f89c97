package download;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * The downloads the SDK runs or ran, kept across restarts (one SharedPreferences entry per
 * download, by its id), so an install that happens later is still reported. A record is found by
 * its download id or by its app's package name (the install broadcast only names the package).
 */
public class DownloadStore {
    public static final String FILE_NAME = "qy_ssp_downloads";

    private final SharedPreferences prefs;

    private DownloadStore(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static DownloadStore create(Context context) {
        return new DownloadStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public synchronized void put(DownloadInfo info) {
        if (info == null || info.getDownloadId().isEmpty()) {
            return;
        }
        prefs.edit().putString(info.getDownloadId(), info.toJson().toString()).apply();
    }

    public synchronized ArrayList<DownloadInfo> getAll() {
        ArrayList<DownloadInfo> list = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            DownloadInfo info = parse(e.getValue());
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /** The record with this download id, else the one of this package; null when none. */
    public synchronized DownloadInfo get(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        DownloadInfo byId = parse(prefs.getString(key, null));
        if (byId != null) {
            return byId;
        }
        for (DownloadInfo info : getAll()) {
            if (key.equals(info.getPackageName())) {
                return info;
            }
        }
        return null;
    }

    /** Removes the record with this download id, or the records of this package. */
    public synchronized void remove(String key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        for (DownloadInfo info : getAll()) {
            if (key.equals(info.getPackageName())) {
                editor.remove(info.getDownloadId());
            }
        }
        editor.apply();
    }

    private static DownloadInfo parse(Object value) {
        if (!(value instanceof String)) {
            return null;
        }
        try {
            return DownloadInfo.fromJson(new JSONObject((String) value));
        } catch (Exception e) {
            return null;
        }
    }
}
