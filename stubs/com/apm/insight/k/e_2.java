// Stand-in for the APMInsight crash SDK's (com.apm.insight.k) event uploader.
package com.apm.insight.k;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's server cannot be had here: uploaded records are kept in memory instead, where
 * {@link #getUploaded()} reads them back.
 */
public final class e_2 {
    private static final e_2 INSTANCE = new e_2();

    private final List<JSONObject> uploaded = new ArrayList<>();

    public static e_2 a() {
        return INSTANCE;
    }

    /**
     * Uploads one record created at {@code time}; false for a null record.
     */
    public boolean d(long time, JSONObject record) {
        if (record == null) {
            return false;
        }
        synchronized (uploaded) {
            uploaded.add(record);
        }
        return true;
    }

    public List<JSONObject> getUploaded() {
        synchronized (uploaded) {
            return new ArrayList<>(uploaded);
        }
    }
}
