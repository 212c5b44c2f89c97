package reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Method calls by name through reflection.
 */
public final class MethodUtils {

    private MethodUtils() {
    }

    /**
     * Calls the static method methodName(args) of cls, declared by cls or a superclass, whatever
     * its visibility. The argument classes are taken from the arguments, so none may be null.
     */
    public static Object invokeStatic(Class<?> cls, String methodName, Object... args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Object[] arguments = args == null ? new Object[0] : args;
        Class<?>[] types = new Class<?>[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            types[i] = arguments[i].getClass();
        }
        Method method = findMethod(cls, methodName, types);
        return method.invoke(null, arguments);
    }

    private static Method findMethod(Class<?> cls, String methodName, Class<?>[] types)
            throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + methodName);
    }
}
