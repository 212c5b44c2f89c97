/*
 * Wraps Gson to turn JSON text into objects, lists, maps and sets and back, printing or logging
 * failures and returning null or an empty result instead of throwing. The static block builds two
 * shared instances. gsonWithExclusions adds GsonExclusionStrategy and a fixed date pattern, and it
 * serves the serializers and the generic list, map and set parsers. The plain gson serves
 * parseJsonArray, fromJson and fromLenientJson, so fields and classes left out on output are still
 * read by those methods.
 */
package com.melvinex.core.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gson 解析JsonUtils
 */
public class GsonUtils {
    public static Gson gsonWithExclusions;
    public static Gson gson;

    static {
        // The quotes around T and Z make them literal text in the pattern, so Z is written and
        // expected as a letter, not parsed as a zone offset.
        gsonWithExclusions = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .setExclusionStrategies(new GsonExclusionStrategy())
                .create();
        gson = new Gson();
    }

    public static class GsonExclusionStrategy implements ExclusionStrategy {

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return clazz.getSimpleName().startsWith("Collect");
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(Expose.class) != null;
        }
    }

    public static Gson getGson() {
        return gsonWithExclusions;
    }

    /**
     * 取出 json 中 arrayKey 对应的数组，并将每个元素解析为 type
     */
    public static <K> List<K> parseJsonArray(String json,
            String arrayKey, Class<K> type) {
        List<K> beanList = new ArrayList<>();
        try {
            // parse throws on malformed text, and getAsJsonObject throws when the root is not an
            // object, such as a top-level array. Both cases land in the catch and return the empty
            // list.
            JsonObject jsonRoot = new JsonParser().parse(json).getAsJsonObject();
            // A missing key or a JSON null value is logged and returns an empty list. A present
            // value that is not an array makes getAsJsonArray throw, which the catch below
            // handles.
            if (!jsonRoot.isJsonNull()
                    && jsonRoot.has(arrayKey)
                    && !jsonRoot.get(arrayKey).isJsonNull()) {
                JsonArray jsonArray = jsonRoot.getAsJsonArray(arrayKey);
                for (JsonElement element : jsonArray) {
                    // Each element is decoded with the plain gson, so the exclusion strategy does
                    // not apply. If one element fails, the loop stops and the elements already
                    // added are returned.
                    K bean = gson.fromJson(element, type);
                    beanList.add(bean);
                }
            } else {
                Trace.logError(
                        "GsonParser#parserFromJSONArray: can not parser as json array with given key: "
                                + arrayKey + " from " + json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Trace.logError("Fatal error on parser json with GsonParser#JsonParser for type " + type
                    .getSimpleName());
        }

        return beanList;
    }

    public static String toJson(Serializable requestObject) {
        return gsonWithExclusions.toJson(requestObject);
    }

    public static <K> K fromJson(String json, Class<K> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads json through a reader marked lenient with the plain gson; any failure prints the
     * exception and returns null.
     */
    public static <K> K fromLenientJson(String json, Class<K> type) {
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(true);
            return gson.fromJson(reader, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes through the exclusion-configured instance, and on an exception returns "{}" so
     * callers get an empty object instead of an error.
     */
    public static String toJsonSafe(Object object) {
        try {
            return GsonUtils.getGson().toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }

    /**
     * Same as toJsonSafe for lists, falling back to "[]".
     */
    public static String listToJson(List<? extends Serializable> dataList) {
        try {
            return GsonUtils.getGson().toJson(dataList);
        } catch (Exception e) {
            e.printStackTrace();
            return "[]";
        }
    }

    /**
     * Builds a List<clazz> type so Gson creates elements of clazz rather than generic maps. A null
     * reader or any exception yields a new empty list.
     */
    public static <T> List<T> readList(Reader reader, Class<T> clazz) {
        try {
            if (reader != null && gsonWithExclusions != null) {
                Type listType = TypeToken.getParameterized(List.class, clazz).getType();
                return gsonWithExclusions.fromJson(reader, listType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Same as readList for text; any text that StringUtils.isNotEmpty rejects returns an empty
     * list without parsing.
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            if (StringUtils.isNotEmpty(json) && gsonWithExclusions != null) {
                Type listType = TypeToken.getParameterized(List.class, clazz).getType();
                return gsonWithExclusions.fromJson(json, listType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static <T> Map<String, T> parseMap(String json, Class<T> clazz) {
        try {
            if (StringUtils.isNotEmpty(json) && gsonWithExclusions != null) {
                // Keys are read as strings and values as clazz into a HashMap.
                Type mapType = TypeToken.getParameterized(HashMap.class, String.class, clazz)
                        .getType();
                return gsonWithExclusions.fromJson(json, mapType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    public static <T> Set<T> parseSet(String json, Class<T> clazz) {
        try {
            if (StringUtils.isNotEmpty(json) && gsonWithExclusions != null) {
                // A HashSet type means duplicate decoded elements collapse by their equals and
                // hashCode.
                Type setType = TypeToken.getParameterized(HashSet.class, clazz).getType();
                return gsonWithExclusions.fromJson(json, setType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashSet<>();
    }
}
