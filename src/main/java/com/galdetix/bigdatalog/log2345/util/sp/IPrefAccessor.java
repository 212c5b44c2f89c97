package com.galdetix.bigdatalog.log2345.util.sp;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import java.util.List;

/**
 * Access to one named preferences store of the statistics SDK.
 */
public interface IPrefAccessor {

    int getInt(String key, int defValue);

    void putInt(String key, int value);

    long getLong(String key, long defValue);

    void putLong(String key, long value);

    boolean getBoolean(String key, boolean defValue);

    void putBoolean(String key, boolean value);

    String getString(String key, String defValue);

    void putString(String key, String value);

    void remove(String key);

    /**
     * The object stored as JSON under key, or null when absent or unreadable.
     */
    <T> T getJsonAbleObject(String key, Class<T> clazz);

    /**
     * Stores the object as JSON. A null object removes the key.
     */
    void putJsonAbleObject(String key, IJsonAble object);

    /**
     * The list stored under key, or an empty list.
     */
    List<String> getStrList(String key);

    void putStrList(String key, List<String> list);
}
