// Stand-in part of the ByteDance DJX short-drama SDK: the catalogue that replaces its content server (the app
// server stand-in's, so that both serve one content library).
package com.bytedance.sdk.djx.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.djx.model.DJXDrama;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.AppServer;

/**
 * The dramas of the one content library that the app server stand-in serves too (its catalogue
 * file, standin.server.AppServer.defaultCatalog(): the same dramas under the same ids), with the
 * SDK's settings asset ({"episode_seconds": n, "covers": [asset paths, handed out in turn]}),
 * plus what the user did on this device: watch history, unlocked episodes and favourites
 * (SharedPreferences "djx_local_state").
 */
public final class DJXCatalog {

    private static final String PREFS = "djx_local_state";
    private static final String KEY_HISTORY = "history";
    private static final String KEY_FAVOR = "favor";
    private static final String KEY_UNLOCK_PREFIX = "unlock_";
    private static final int HISTORY_LIMIT = 100;

    private static DJXCatalog instance;

    private final Context appContext;
    private final List<Entry> entries;
    private final long episodeMillis;
    private final SharedPreferences prefs;

    private DJXCatalog(Context appContext, List<Entry> entries, long episodeMillis, SharedPreferences prefs) {
        this.appContext = appContext;
        this.entries = entries;
        this.episodeMillis = episodeMillis;
        this.prefs = prefs;
    }

    /**
     * Reads the settings asset and the catalogue (again for another application); throws when one
     * is missing or malformed. An unfinished drama has its released episodes; status 1 is finished.
     */
    public static synchronized DJXCatalog load(Context context, String assetName) throws IOException, JSONException {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            JSONObject settings = new JSONObject(readAsset(context, assetName));
            JSONArray covers = settings.optJSONArray("covers");
            JSONObject root = new JSONObject(new String(Files.readAllBytes(AppServer.defaultCatalog().toPath()), StandardCharsets.UTF_8));
            Map<Integer, String> categories = new HashMap<>();
            JSONArray categoryArray = root.optJSONArray("categories");
            for (int i = 0; categoryArray != null && i < categoryArray.length(); i++) {
                categories.put(categoryArray.getJSONObject(i).getInt("id"), categoryArray.getJSONObject(i).getString("title"));
            }
            JSONArray array = root.getJSONArray("dramas");
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Entry e = new Entry();
                e.id = o.getLong("id");
                e.title = o.getString("title");
                e.desc = o.optString("introduction");
                JSONArray ids = o.optJSONArray("categories");
                e.type = ids == null || ids.length() == 0 ? "" : categories.getOrDefault(ids.getInt(0), "");
                boolean finished = o.optBoolean("finished");
                int total = Math.max(1, o.getInt("total"));
                e.total = finished ? total : Math.max(1, Math.min(total, o.optInt("released", total)));
                e.status = finished ? 1 : 0;
                e.cover = covers == null || covers.length() == 0 ? "" : covers.getString(i % covers.length());
                e.favoriteCount = o.optLong("collect_total");
                entries.add(e);
            }
            long millis = Math.max(1, settings.optInt("episode_seconds", 30)) * 1000L;
            instance = new DJXCatalog(app, Collections.unmodifiableList(entries), millis,
                    app.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
        }
        return instance;
    }

    public static synchronized DJXCatalog get() {
        return instance;
    }

    static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public long getEpisodeMillis() {
        return episodeMillis;
    }

    public int size() {
        return entries.size();
    }

    /** A fresh copy of every drama, at episode 1. */
    public List<DJXDrama> all() {
        List<DJXDrama> list = new ArrayList<>();
        for (Entry e : entries) {
            list.add(toDrama(e, 1));
        }
        return list;
    }

    /** A fresh copy at episode 1, or null for an unknown id. */
    public DJXDrama find(long id) {
        Entry e = entry(id);
        return e == null ? null : toDrama(e, 1);
    }

    public List<String> categories() {
        Set<String> set = new LinkedHashSet<>();
        for (Entry e : entries) {
            if (e.type != null && !e.type.isEmpty()) {
                set.add(e.type);
            }
        }
        return new ArrayList<>(set);
    }

    private Entry entry(long id) {
        for (Entry e : entries) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    private DJXDrama toDrama(Entry e, int index) {
        DJXDrama d = new DJXDrama();
        d.id = e.id;
        d.title = e.title;
        d.desc = e.desc;
        d.type = e.type;
        d.total = e.total;
        d.status = e.status;
        d.coverImage = e.cover.isEmpty() ? "" : "file:///android_asset/" + e.cover;
        d.favoriteCount = e.favoriteCount;
        d.isFavor = isFavor(e.id);
        d.index = index;
        return d;
    }

    // ---- history ----

    /** Puts the drama first in the history with the episode being watched. */
    public synchronized void recordWatch(long dramaId, int index) {
        JSONArray old = history();
        JSONArray now = new JSONArray();
        try {
            now.put(new JSONObject().put("id", dramaId).put("index", index).put("time", System.currentTimeMillis()));
            for (int i = 0; i < old.length() && now.length() < HISTORY_LIMIT; i++) {
                JSONObject o = old.getJSONObject(i);
                if (o.getLong("id") != dramaId) {
                    now.put(o);
                }
            }
        } catch (JSONException ignored) {
            // entries are written by this class only
        }
        prefs.edit().putString(KEY_HISTORY, now.toString()).apply();
    }

    /** The last watched episode of a drama, or 0 when it is not in the history. */
    public synchronized int lastWatched(long dramaId) {
        JSONArray h = history();
        for (int i = 0; i < h.length(); i++) {
            JSONObject o = h.optJSONObject(i);
            if (o != null && o.optLong("id") == dramaId) {
                return o.optInt("index");
            }
        }
        return 0;
    }

    /** One page (from 1) of the history, most recent first; index is the last watched episode. */
    public synchronized List<DJXDrama> history(int page, int count) {
        JSONArray h = history();
        List<DJXDrama> list = new ArrayList<>();
        int start = (page - 1) * count;
        for (int i = start; i < h.length() && list.size() < count; i++) {
            JSONObject o = h.optJSONObject(i);
            Entry e = o == null ? null : entry(o.optLong("id"));
            if (e != null) {
                list.add(toDrama(e, Math.max(1, o.optInt("index"))));
            }
        }
        return list;
    }

    private JSONArray history() {
        try {
            return new JSONArray(prefs.getString(KEY_HISTORY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    // ---- unlocks ----

    /** Episodes 1..free are free; later ones must have been unlocked. */
    public synchronized boolean isUnlocked(long dramaId, int index, int free) {
        return index <= free || unlocked(dramaId).contains(String.valueOf(index));
    }

    /** Unlocks count episodes from the given one on (at least one, at most to the last episode). */
    public synchronized void unlock(long dramaId, int fromIndex, int count) {
        Entry e = entry(dramaId);
        int last = e == null ? fromIndex : e.total;
        Set<String> set = new HashSet<>(unlocked(dramaId));
        for (int i = fromIndex; i < fromIndex + Math.max(1, count) && i <= Math.max(last, fromIndex); i++) {
            set.add(String.valueOf(i));
        }
        prefs.edit().putStringSet(KEY_UNLOCK_PREFIX + dramaId, set).apply();
    }

    private Set<String> unlocked(long dramaId) {
        return prefs.getStringSet(KEY_UNLOCK_PREFIX + dramaId, Collections.<String>emptySet());
    }

    // ---- favourites ----

    public synchronized boolean isFavor(long dramaId) {
        return prefs.getStringSet(KEY_FAVOR, Collections.<String>emptySet()).contains(String.valueOf(dramaId));
    }

    public synchronized boolean toggleFavor(long dramaId) {
        Set<String> set = new HashSet<>(prefs.getStringSet(KEY_FAVOR, Collections.<String>emptySet()));
        String key = String.valueOf(dramaId);
        boolean favor = !set.remove(key);
        if (favor) {
            set.add(key);
        }
        prefs.edit().putStringSet(KEY_FAVOR, set).apply();
        return favor;
    }

    /** The event map the listeners get for one episode of a drama; mutable. */
    public static Map<String, Object> eventMap(DJXDrama drama, int index) {
        Map<String, Object> map = new HashMap<>();
        map.put("drama_id", drama.id);
        map.put("group_id", drama.id * 1000L + index);
        map.put("title", drama.title);
        map.put("index", index);
        map.put("total", drama.total);
        map.put("cover_image", drama.coverImage);
        return map;
    }

    private static final class Entry {
        long id;
        String title;
        String desc;
        String type;
        int total;
        int status;
        String cover;
        long favoriteCount;
    }
}
