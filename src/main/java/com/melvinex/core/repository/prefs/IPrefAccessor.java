/*
 * Declares typed get and save calls paired by value type, plus key lookup, removal and clearing,
 * for one key-value store; what a getter returns with no default given is left to each
 * implementation.
 */
package com.melvinex.core.repository.prefs;

/**
 * Key-value store access. Getters take an optional default as their only vararg.
 */
public interface IPrefAccessor {

    void clear();

    boolean contains(String key);

    /**
     * The boxed vararg lets a caller leave out the default entirely or pass one.
     */
    boolean getBoolean(String key, Boolean... defaultValue);

    float getFloat(String key, Float... defaultValue);

    int getInt(String key, Integer... defaultValue);

    long getLong(String key, Long... defaultValue);

    String getString(String key, String... defaultValue);

    void remove(String key);

    void saveBoolean(String key, boolean value);

    void saveFloat(String key, float value);

    void saveInt(String key, int value);

    void saveLong(String key, long value);

    void saveString(String key, String value);
}
