package com.jaltetor.commonlib.fastjson;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

import jsondeserializer.ArrayDeserializer;
import jsondeserializer.BeanDeserializer;
import jsondeserializer.ByteDeserializer;
import jsondeserializer.CharDeserializer;
import jsondeserializer.EnumDeserializer;
import jsondeserializer.ListDeserializer;
import jsondeserializer.MapDeserializer;
import jsondeserializer.NumberDeserializer;
import jsondeserializer.PassThroughDeserializer;
import jsondeserializer.SetDeserializer;

/**
 * Binds a parsed JSON tree (Maps, Lists, Strings, Booleans, {@link JsonNumber}s and nulls) to
 * Java objects of a requested type. Values are converted by the {@link ObjectFactory} registered
 * for the target class, or by the structural factories of the jsondeserializer package (arrays,
 * enums, maps, lists, sets and beans). The path of the value being bound is kept for lookups and
 * error messages.
 */
public class ObjectBinder {

    private final Path currentPath = new Path();
    private final Map<Class<?>, ObjectFactory> factories = new HashMap<>();
    private final Map<String, String> pathClasses = new HashMap<>();

    private final ObjectFactory arrayFactory = new ArrayDeserializer();
    private final ObjectFactory enumFactory = new EnumDeserializer();
    private final ObjectFactory mapFactory = new MapDeserializer();
    private final ObjectFactory listFactory = new ListDeserializer();
    private final ObjectFactory setFactory = new SetDeserializer();
    private final ObjectFactory beanFactory = new BeanDeserializer();
    private final ObjectFactory numberFactory = new NumberDeserializer();

    public ObjectBinder() {
        ObjectFactory byteFactory = new ByteDeserializer();
        factories.put(Byte.class, byteFactory);
        factories.put(byte.class, byteFactory);
        ObjectFactory charFactory = new CharDeserializer();
        factories.put(Character.class, charFactory);
        factories.put(char.class, charFactory);
        factories.put(Number.class, numberFactory);
        factories.put(JsonNumber.class, new PassThroughDeserializer());
    }

    /**
     * Uses clazz for the values at path (a dot-joined path such as "values" or "items.values"),
     * for example for the elements of a plain array or list.
     */
    public ObjectBinder use(String path, Class<?> clazz) {
        pathClasses.put(path == null ? "" : path, clazz.getName());
        return this;
    }

    /**
     * Uses factory for every value whose target class is type.
     */
    public ObjectBinder use(Class<?> type, ObjectFactory factory) {
        factories.put(type, factory);
        return this;
    }

    public Path getCurrentPath() {
        return currentPath;
    }

    /**
     * The class configured for path, or null when none is.
     *
     * @throws ClassNotFoundException when the configured class cannot be loaded
     */
    public Class findClass(Path path) throws ClassNotFoundException {
        String className = pathClasses.get(path.toString());
        if (className == null) {
            return null;
        }
        ClassLoader loader = ObjectBinder.class.getClassLoader();
        return Class.forName(className, true, loader);
    }

    /**
     * Binds a value with no target type: objects become HashMaps, arrays ArrayLists, numbers
     * Long or Double; everything else is returned as it is.
     */
    @SuppressWarnings("unchecked")
    public Object bind(Object value) {
        if (value instanceof Map) {
            return bindIntoMap((Map) value, new HashMap<>(), null, null);
        } else if (value instanceof Collection) {
            return bindIntoCollection((Collection) value, new ArrayList<>(), null);
        } else if (value instanceof JsonNumber) {
            return numberFactory.instantiate(this, value, Number.class, Number.class);
        }
        return value;
    }

    /**
     * Binds value to targetType. Null gives null.
     */
    public Object bindToType(Object value, Type targetType) {
        if (value == null) {
            return null;
        }
        Class<?> raw = rawClass(targetType);
        if (raw == null || raw == Object.class) {
            return bind(value);
        }
        ObjectFactory factory = findFactory(raw);
        if (factory != null) {
            return factory.instantiate(this, value, targetType, raw);
        }
        return convert(value, raw);
    }

    /**
     * Sets the fields of target (and of its superclasses) from the entries of jsonObject with the
     * same names. Static, transient and final fields are left alone, as are entries with no
     * field.
     */
    @SuppressWarnings("unchecked")
    public Object bindIntoObject(Map jsonObject, Object target, Type targetType) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                    continue;
                }
                String name = field.getName();
                if (!jsonObject.containsKey(name)) {
                    continue;
                }
                currentPath.push(name);
                try {
                    Type fieldType = resolveType(field.getGenericType(), field.getDeclaringClass(), targetType);
                    Object value = bindToType(jsonObject.get(name), fieldType);
                    // A JSON null leaves a primitive field at its default.
                    if (value == null && field.getType().isPrimitive()) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new JsonException(currentPath + ": could not set field " + name
                            + " of " + target.getClass().getName(), e);
                } finally {
                    currentPath.pop();
                }
            }
        }
        return target;
    }

    /**
     * Adds every element of src, bound to the element type of collectionType, to target.
     */
    @SuppressWarnings("unchecked")
    public Collection bindIntoCollection(Collection src, Collection target, Type collectionType) {
        Type elementType = typeArgument(collectionType, 0);
        currentPath.push("values");
        try {
            for (Object element : src) {
                target.add(elementType == null ? bind(element) : bindToType(element, elementType));
            }
        } finally {
            currentPath.pop();
        }
        return target;
    }

    /**
     * Puts every entry of src, with key and value bound to keyType and valueType (null: no
     * target type), into target.
     */
    @SuppressWarnings("unchecked")
    public Map bindIntoMap(Map src, Map target, Type keyType, Type valueType) {
        for (Object o : src.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            currentPath.push("keys");
            Object key;
            try {
                key = keyType == null ? bind(entry.getKey()) : bindToType(entry.getKey(), keyType);
            } finally {
                currentPath.pop();
            }
            currentPath.push("values");
            try {
                Object value = valueType == null ? bind(entry.getValue()) : bindToType(entry.getValue(), valueType);
                target.put(key, value);
            } finally {
                currentPath.pop();
            }
        }
        return target;
    }

    /**
     * The error for a value that cannot become targetType; the caller throws it.
     */
    public JsonException conversionError(Object value, Class targetType) {
        return new JsonException(String.format("%s:  Don't know how to convert %s to %s",
                currentPath, value, targetType == null ? null : targetType.getName()));
    }

    private ObjectFactory findFactory(Class<?> raw) {
        ObjectFactory factory = factories.get(raw);
        if (factory != null) {
            return factory;
        }
        if (raw.isArray()) {
            return arrayFactory;
        }
        if (raw.isEnum()) {
            return enumFactory;
        }
        if (Map.class.isAssignableFrom(raw) && raw.isAssignableFrom(HashMap.class)) {
            return mapFactory;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            if (raw.isAssignableFrom(ArrayList.class)) {
                return listFactory;
            }
            if (raw.isAssignableFrom(HashSet.class)) {
                return setFactory;
            }
        }
        return null;
    }

    private Object convert(Object value, Class<?> raw) {
        if (raw == String.class) {
            return value.toString();
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof String) {
                return Boolean.parseBoolean((String) value);
            }
            throw conversionError(value, raw);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            Number number = toNumber(value, raw);
            if (raw == Integer.class || raw == int.class) {
                return number.intValue();
            } else if (raw == Long.class || raw == long.class) {
                return number.longValue();
            } else if (raw == Double.class || raw == double.class) {
                return number.doubleValue();
            } else if (raw == Float.class || raw == float.class) {
                return number.floatValue();
            } else if (raw == Short.class || raw == short.class) {
                return number.shortValue();
            } else if (raw == BigDecimal.class) {
                return new BigDecimal(number.toString());
            } else if (raw == BigInteger.class) {
                return new BigDecimal(number.toString()).toBigInteger();
            }
            throw conversionError(value, raw);
        }
        if (raw.isInstance(value)) {
            return value;
        }
        if (value instanceof Map && !raw.isInterface() && !Modifier.isAbstract(raw.getModifiers())) {
            return beanFactory.instantiate(this, value, raw, raw);
        }
        throw conversionError(value, raw);
    }

    private Number toNumber(Object value, Class<?> raw) {
        if (value instanceof Number) {
            return value instanceof JsonNumber ? (JsonNumber) value : new JsonNumber(value.toString());
        }
        if (value instanceof String) {
            try {
                return new JsonNumber((String) value);
            } catch (NumberFormatException e) {
                throw new JsonException(currentPath + ": cannot read '" + value + "' as " + raw.getName(), e);
            }
        }
        throw conversionError(value, raw);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        } else if (type instanceof GenericArrayType) {
            Class<?> component = rawClass(((GenericArrayType) type).getGenericComponentType());
            return component == null ? null : java.lang.reflect.Array.newInstance(component, 0).getClass();
        } else if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return upper.length > 0 ? rawClass(upper[0]) : null;
        }
        return null;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length && args[index] != Object.class && !(args[index] instanceof TypeVariable)) {
                return args[index];
            }
        }
        return null;
    }

    /**
     * Replaces a type variable of the declaring class with the argument given in ownerType, when
     * ownerType parameterizes that class; otherwise the variable binds without a type.
     */
    private static Type resolveType(Type fieldType, Class<?> declaringClass, Type ownerType) {
        if (!(fieldType instanceof TypeVariable)) {
            return fieldType;
        }
        if (ownerType instanceof ParameterizedType
                && ((ParameterizedType) ownerType).getRawType() == declaringClass) {
            TypeVariable<?>[] variables = declaringClass.getTypeParameters();
            Type[] args = ((ParameterizedType) ownerType).getActualTypeArguments();
            for (int i = 0; i < variables.length && i < args.length; i++) {
                if (variables[i].equals(fieldType)) {
                    return args[i];
                }
            }
        }
        return null;
    }

    /**
     * Where in the JSON tree the binder is, as names pushed on the way down.
     */
    public static class Path {
        private final LinkedList<String> names = new LinkedList<>();

        public Path push(String name) {
            names.addLast(name);
            return this;
        }

        public String pop() {
            return names.isEmpty() ? null : names.removeLast();
        }

        public String peek() {
            return names.isEmpty() ? null : names.getLast();
        }

        public int size() {
            return names.size();
        }

        /**
         * The names joined with dots, "" at the root.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            for (String name : names) {
                if (builder.length() > 0) {
                    builder.append('.');
                }
                builder.append(name);
            }
            return builder.toString();
        }
    }
}
