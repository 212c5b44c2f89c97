/*
 * Converts beans, maps and collections to JSON and back by reflection. toJson and mapToJson pass
 * the value to toJsonValue, which recurses with a depth counter and returns null for anything it
 * drops. fromJson parses the text into a JSONObject, and fromJsonValue builds the requested type,
 * using the generic field type to pick element and map value types. Both directions use fieldsOf
 * and nameOf, so a field is read back under the same key it was written with. The public methods
 * log failures under TAG and return null or an empty object instead of throwing.
 */
package app.json;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.util2.Logger;

/**
 * JSON of the statistics beans and events, by reflection over their fields: every instance field
 * that is neither static nor transient, named by its {@link Log2345JsonAlias} or else its own
 * name. Null fields are left out. Strings, numbers, booleans, enums (by name), dates (as
 * milliseconds), org.json values, maps, collections, arrays and nested beans are written, and read
 * back into the field's declared type (element types from the field's generic type).
 */
public final class JsonUtil {

    public static final String TAG = "JsonUtil";

    /** Deeper nesting than this is taken for a cycle and left out. */
    private static final int MAX_DEPTH = 32;

    private JsonUtil() {
    }

    /**
     * The object's JSON text; null for null, "{}" when the object cannot be written.
     */
    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        try {
            // A top-level value that toJsonValue drops, such as a NaN Double, comes out as "{}". A
            // plain String is returned unchanged, so toJson("a") gives a, not a quoted string, and
            // toJson(5) gives 5.
            Object value = toJsonValue(object, 0);
            return value == null ? "{}" : value.toString();
        } catch (Exception e) {
            Logger.tag(TAG).error(e, "toJson error: %s", object.getClass().getName());
            return "{}";
        }
    }

    /**
     * A new object of clazz filled from the JSON text; null for empty text or when it cannot be
     * read. clazz needs a constructor without arguments.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.length() == 0 || clazz == null) {
            return null;
        }
        try {
            // The text must be a JSON object at the top level. An array or a bare value makes the
            // JSONObject constructor throw, and the result is null.
            return clazz.cast(fromJsonValue(new JSONObject(json), clazz, clazz));
        } catch (Exception e) {
            Logger.tag(TAG).error(e, "fromJson error: %s", clazz.getName());
            return null;
        }
    }

    /**
     * The map as a JSON object; nested maps, collections and beans are converted too.
     */
    public static JSONObject mapToJson(Map<?, ?> map) {
        // The empty object is the fallback for a null map and for a failed conversion, so callers
        // never receive null.
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        try {
            Object value = toJsonValue(map, 0);
            // A Map at depth 0 always goes through the map branch and comes back as a JSONObject,
            // so this test only guards the cast.
            if (value instanceof JSONObject) {
                return (JSONObject) value;
            }
        } catch (Exception e) {
            Logger.tag(TAG).error(e, "mapToJson error");
        }
        return json;
    }

    /**
     * The length of the text in UTF-8 bytes; 0 for null.
     */
    public static long getByteSize(String text) {
        if (text == null) {
            return 0;
        }
        // This counts encoded bytes, not chars: "é" is one char but two UTF-8 bytes.
        return text.getBytes(StandardCharsets.UTF_8).length;
    }

    // ---- writing ----

    private static Object toJsonValue(Object value, int depth) throws JSONException {
        // A null result means "leave it out". Bean fields and map entries skip it, while
        // collections and arrays store JSONObject.NULL in its place so element positions stay
        // intact.
        if (value == null) {
            return null;
        }
        // org.json values pass through unchanged, so a JSONObject held in a field is embedded as
        // it is, not reflected over.
        if (value instanceof String || value instanceof Boolean || value instanceof JSONObject
                || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof Number) {
            // NaN and infinite values have no JSON literal, so they are dropped as if null.
            if (value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite())) {
                return null;
            }
            if (value instanceof Float && (((Float) value).isNaN() || ((Float) value).isInfinite())) {
                return null;
            }
            return value;
        }
        if (value instanceof Character || value instanceof CharSequence) {
            return value.toString();
        }
        // Enums are written by name, e.g. a constant RED becomes "RED", and read back by exact
        // name match.
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        // Dates become epoch milliseconds and are read back only from a number.
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        // The depth check comes after the scalar cases, so only containers and beans are cut off.
        // With the top at depth 0, a container reached at depth 33 becomes null, which also stops
        // a self-referencing object from recursing without end.
        if (depth > MAX_DEPTH) {
            return null;
        }
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object item = toJsonValue(entry.getValue(), depth + 1);
                if (item != null) {
                    // Keys go through String.valueOf, so a null key becomes "null". The keys 1 and
                    // "1" share one name, and the entry iterated later overwrites the earlier one.
                    json.put(String.valueOf(entry.getKey()), item);
                }
            }
            return json;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object element : (Collection<?>) value) {
                Object item = toJsonValue(element, depth + 1);
                array.put(item == null ? JSONObject.NULL : item);
            }
            return array;
        }
        // Primitive arrays are handled through java.lang.reflect.Array, which boxes each element,
        // so int[] {1, 2} becomes [1,2].
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                Object item = toJsonValue(Array.get(value, i), depth + 1);
                array.put(item == null ? JSONObject.NULL : item);
            }
            return array;
        }
        String className = value.getClass().getName();
        // Other platform classes are not reflected over but written as their toString text, e.g. a
        // java.util.UUID becomes its canonical string.
        if (className.startsWith("java.") || className.startsWith("android.")) {
            return value.toString();
        }
        JSONObject json = new JSONObject();
        for (Field field : fieldsOf(value.getClass())) {
            Object item;
            try {
                item = toJsonValue(field.get(value), depth + 1);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (item != null) {
                json.put(nameOf(field), item);
            }
        }
        return json;
    }

    // ---- reading ----

    private static Object fromJsonValue(Object raw, Class<?> type, Type genericType) throws Exception {
        if (raw == null || raw == JSONObject.NULL) {
            return null;
        }
        // Object targets receive the raw org.json value. Any other type the raw value already
        // matches is returned unchanged, except numbers, which go through the conversions below.
        if (type == Object.class || type.isInstance(raw) && !(raw instanceof Number)) {
            return raw;
        }
        if (type == String.class || type == CharSequence.class) {
            return raw.toString();
        }
        if (type == int.class || type == Integer.class) {
            // Numbers narrow with Java's casts, so 3.9 read into an int gives 3. Text is trimmed
            // and parsed, and text that cannot be parsed throws, which fails the whole fromJson
            // call.
            return raw instanceof Number ? ((Number) raw).intValue() : Integer.parseInt(raw.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return raw instanceof Number ? ((Number) raw).longValue() : Long.parseLong(raw.toString().trim());
        }
        if (type == double.class || type == Double.class) {
            return raw instanceof Number ? ((Number) raw).doubleValue() : Double.parseDouble(raw.toString().trim());
        }
        if (type == float.class || type == Float.class) {
            return raw instanceof Number ? ((Number) raw).floatValue() : Float.parseFloat(raw.toString().trim());
        }
        if (type == short.class || type == Short.class) {
            return raw instanceof Number ? ((Number) raw).shortValue() : Short.parseShort(raw.toString().trim());
        }
        if (type == byte.class || type == Byte.class) {
            // Narrowing can wrap: 300 read into a byte gives 300 - 256 = 44.
            return raw instanceof Number ? ((Number) raw).byteValue() : Byte.parseByte(raw.toString().trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            // Any text other than "true", in any letter case, reads as false, e.g. "yes" or "1".
            return raw instanceof Boolean ? raw : Boolean.parseBoolean(raw.toString().trim());
        }
        if (type == char.class || type == Character.class) {
            String text = raw.toString();
            // Only the first character is kept. Empty text gives null, which leaves a primitive
            // char field at its default.
            return text.isEmpty() ? null : text.charAt(0);
        }
        // Other Number types, such as BigDecimal, are accepted only when the raw value already is
        // one.
        if (Number.class.isAssignableFrom(type) && type.isInstance(raw)) {
            return raw;
        }
        if (type == JSONObject.class) {
            // Text holding JSON is parsed again into a JSONObject; this throws if the text is not
            // an object.
            return raw instanceof JSONObject ? raw : new JSONObject(raw.toString());
        }
        if (type == JSONArray.class) {
            return raw instanceof JSONArray ? raw : new JSONArray(raw.toString());
        }
        if (type.isEnum()) {
            // Matching is exact and case-sensitive. An unknown name gives null, which is stored
            // into a reference field.
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(raw.toString())) {
                    return constant;
                }
            }
            return null;
        }
        if (type == Date.class) {
            return raw instanceof Number ? new Date(((Number) raw).longValue()) : null;
        }
        if (Collection.class.isAssignableFrom(type)) {
            if (!(raw instanceof JSONArray)) {
                return null;
            }
            // Without a parameterized declaration, e.g. a raw List field, typeArgument yields
            // Object and the elements stay plain org.json values.
            Type elementType = typeArgument(genericType, 0);
            Collection<Object> collection = newCollection(type);
            JSONArray array = (JSONArray) raw;
            for (int i = 0; i < array.length(); i++) {
                // JSONObject.NULL elements are added as null.
                collection.add(fromJsonValue(array.opt(i), rawClass(elementType), elementType));
            }
            return collection;
        }
        if (Map.class.isAssignableFrom(type)) {
            if (!(raw instanceof JSONObject)) {
                return null;
            }
            // Index 1 is the value type, e.g. Integer for Map<String, Integer>. Keys are always
            // the JSON names.
            Type valueType = typeArgument(genericType, 1);
            // A field typed Map or HashMap gets a LinkedHashMap, which keeps the JSON order. A
            // type LinkedHashMap cannot fill, such as TreeMap, is built through its own
            // no-argument constructor.
            @SuppressWarnings("unchecked")
            Map<String, Object> map = type.isAssignableFrom(LinkedHashMap.class)
                    ? new LinkedHashMap<String, Object>() : (Map<String, Object>) newInstance(type);
            JSONObject json = (JSONObject) raw;
            // names() gives null for an empty object, which leaves the map empty.
            JSONArray names = json.names();
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    String name = names.getString(i);
                    map.put(name, fromJsonValue(json.opt(name), rawClass(valueType), valueType));
                }
            }
            return map;
        }
        if (type.isArray()) {
            if (!(raw instanceof JSONArray)) {
                return null;
            }
            JSONArray array = (JSONArray) raw;
            Class<?> componentType = type.getComponentType();
            Object result = Array.newInstance(componentType, array.length());
            for (int i = 0; i < array.length(); i++) {
                Object item = fromJsonValue(array.opt(i), componentType, componentType);
                // Array.set rejects null for a primitive array, so a null element there is not
                // stored and the slot keeps 0 or false.
                if (item != null || !componentType.isPrimitive()) {
                    Array.set(result, i, item);
                }
            }
            return result;
        }
        // Any remaining type is treated as a bean and needs a JSON object; other raw values give
        // null.
        if (!(raw instanceof JSONObject)) {
            return null;
        }
        JSONObject json = (JSONObject) raw;
        // Without a no-argument constructor this throws, and fromJson then returns null.
        Object bean = newInstance(type);
        for (Field field : fieldsOf(type)) {
            // Final fields are written by toJson but never set on reading.
            if (Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            String name = nameOf(field);
            // Absent keys leave the constructor's values in place. A key that is present with JSON
            // null sets a reference field to null.
            if (!json.has(name)) {
                continue;
            }
            Object value = fromJsonValue(json.opt(name), field.getType(), field.getGenericType());
            // A primitive field cannot hold null, so it keeps its default.
            if (value == null && field.getType().isPrimitive()) {
                continue;
            }
            field.set(bean, value);
        }
        return bean;
    }

    // ---- reflection ----

    private static List<Field> fieldsOf(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // The walk goes from the class up to, but not including, Object, so subclass fields come
        // before inherited ones.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped along with static and transient ones.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                // Private fields become readable and writable for both directions.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String nameOf(Field field) {
        Log2345JsonAlias alias = field.getAnnotation(Log2345JsonAlias.class);
        // An alias that is empty falls back to the Java field name.
        if (alias != null && alias.value() != null && alias.value().length() > 0) {
            return alias.value();
        }
        return field.getName();
    }

    private static Object newInstance(Class<?> type) throws Exception {
        // The declared constructor is used, so a private no-argument constructor is accepted too.
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * An ArrayList or LinkedHashSet where the field's type allows one, else the field's own
     * concrete type.
     */
    @SuppressWarnings("unchecked")
    private static Collection<Object> newCollection(Class<?> type) throws Exception {
        // For example, List or Collection gets an ArrayList, Set gets a LinkedHashSet, and
        // LinkedList is built through its own constructor.
        if (type.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<>();
        }
        if (type.isAssignableFrom(LinkedHashSet.class)) {
            return new LinkedHashSet<>();
        }
        return (Collection<Object>) newInstance(type);
    }

    private static Type typeArgument(Type genericType, int index) {
        if (genericType instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) genericType).getActualTypeArguments();
            // A raw type or a missing argument falls back to Object, which keeps values as raw
            // org.json values.
            if (index < arguments.length) {
                return arguments[index];
            }
        }
        return Object.class;
    }

    /**
     * "? extends Foo" resolves to Foo. Type variables and generic arrays fall back to Object.
     */
    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return upper.length > 0 ? rawClass(upper[0]) : Object.class;
        }
        return Object.class;
    }
}
