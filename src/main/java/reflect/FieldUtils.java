package reflect;

import java.lang.reflect.Field;

/**
 * Field access by name through reflection.
 */
public final class FieldUtils {

    private FieldUtils() {
    }

    /**
     * The field named fieldName, declared by the class or one of its superclasses; null if none.
     * Non-public fields are made accessible only when forceAccess is true.
     */
    public static Field getField(Class<?> cls, String fieldName, boolean forceAccess) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                if (!java.lang.reflect.Modifier.isPublic(field.getModifiers())) {
                    if (!forceAccess) {
                        continue;
                    }
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * The value of the named instance field of target.
     *
     * @throws IllegalArgumentException for a null target or when no such field is found
     * @throws IllegalAccessException   when the field cannot be read
     */
    public static Object getFieldValue(Object target, String fieldName, boolean forceAccess)
            throws IllegalAccessException {
        if (target == null) {
            throw new IllegalArgumentException("target object must not be null");
        }
        Field field = getField(target.getClass(), fieldName, forceAccess);
        if (field == null) {
            throw new IllegalArgumentException("Cannot locate field " + fieldName + " on " + target.getClass());
        }
        return field.get(target);
    }
}
