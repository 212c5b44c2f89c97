// Stand-in part of Baidu's CPU short-drama API: the local catalogue that replaces its content server.
package com.baidu.mobads.cpu.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dramas read from the asset cpu_drama_catalog.json ({"episode_seconds": n, "dramas":
 * [{content_id, title, total, tabs, cover, represent}]}), the episodes unlocked on this device
 * (SharedPreferences "cpu_drama_local_state") and the list actions sent by sendDramaLog.
 */
final class CpuDramaStore {

    static final String ASSET = "cpu_drama_catalog.json";
    private static final String TAG = "CpuDramaStore";
    private static final String PREFS = "cpu_drama_local_state";

    private static CpuDramaStore instance;
    private static final Map<String, Integer> ACTIONS = new HashMap<>();

    final Context context;
    final long episodeMillis;
    private final List<Entry> entries;
    private final SharedPreferences prefs;

    private CpuDramaStore(Context context, List<Entry> entries, long episodeMillis) {
        this.context = context;
        this.entries = entries;
        this.episodeMillis = episodeMillis;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the catalogue (again for another application); null when it cannot be read. */
    static synchronized CpuDramaStore init(Context context) {
        Context app = context == null || context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (app != null && (instance == null || instance.context != app)) {
            try (InputStream in = app.getAssets().open(ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                JSONObject root = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                JSONArray array = root.getJSONArray("dramas");
                List<Entry> entries = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Entry e = new Entry();
                    e.contentId = o.getString("content_id");
                    e.title = o.getString("title");
                    e.total = Math.max(1, o.getInt("total"));
                    e.cover = o.optString("cover");
                    e.represent = o.optInt("represent", 1);
                    JSONArray tabs = o.optJSONArray("tabs");
                    for (int t = 0; tabs != null && t < tabs.length(); t++) {
                        e.tabs.add(tabs.getString(t));
                    }
                    entries.add(e);
                }
                long millis = Math.max(1, root.optInt("episode_seconds", 30)) * 1000L;
                instance = new CpuDramaStore(app, Collections.unmodifiableList(entries), millis);
            } catch (Exception e) {
                Log.e(TAG, "cannot read " + ASSET, e);
            }
        }
        return instance;
    }

    static synchronized CpuDramaStore get() {
        return instance;
    }

    /** One page (from 1) of the catalogue, each drama at its representative episode. */
    List<CPUDramaResponse> page(int page, int count) {
        List<CPUDramaResponse> list = new ArrayList<>();
        for (int i = (page - 1) * count; i < entries.size() && list.size() < count; i++) {
            Entry e = entries.get(i);
            list.add(episode(e, e.represent));
        }
        return list;
    }

    Entry find(String contentId) {
        for (Entry e : entries) {
            if (e.contentId.equals(contentId)) {
                return e;
            }
        }
        return null;
    }

    CPUDramaResponse episode(Entry e, int index) {
        return new CPUDramaResponse()
                .setContentId(e.contentId)
                .setSubVideoId(e.contentId + "_" + index)
                .setTitle(e.title)
                .setCoverImageUrl(e.cover.isEmpty() ? "" : "file:///android_asset/" + e.cover)
                .setRepresent(e.represent)
                .setEpisode(index, e.total, e.tabs);
    }

    synchronized boolean isUnlocked(String contentId, int index, Integer freeCount) {
        return freeCount == null || index <= freeCount
                || prefs.getStringSet(contentId, Collections.<String>emptySet()).contains(String.valueOf(index));
    }

    synchronized void unlock(Entry e, int fromIndex, int count) {
        Set<String> set = new HashSet<>(prefs.getStringSet(e.contentId, Collections.<String>emptySet()));
        for (int i = fromIndex; i < fromIndex + Math.max(1, count) && i <= e.total; i++) {
            set.add(String.valueOf(i));
        }
        prefs.edit().putStringSet(e.contentId, set).apply();
    }

    static synchronized void recordAction(String contentId, CPUActionType type) {
        String key = type + ":" + contentId;
        Integer n = ACTIONS.get(key);
        ACTIONS.put(key, n == null ? 1 : n + 1);
        Log.d(TAG, "drama log " + key);
    }

    /** How often sendDramaLog reported this action for a drama. */
    static synchronized int actionCount(String contentId, CPUActionType type) {
        Integer n = ACTIONS.get(type + ":" + contentId);
        return n == null ? 0 : n;
    }

    static final class Entry {
        String contentId;
        String title;
        int total;
        String cover;
        int represent;
        final List<String> tabs = new ArrayList<>();
    }
}
