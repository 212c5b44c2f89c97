package com.galdetix.env.cache;

import android.content.Context;

/**
 * Storage of the environment switcher's choices (see app.cache.SharedPrefCache).
 */
public interface ICacheService {

    /** Opens the storage for the context; returns this service. */
    ICacheService initialize(Context context);

    void save(String key, String value);

    void save(String key, boolean value);

    String get(String key, String defaultValue);

    boolean get(String key, boolean defaultValue);
}
