/*
 * Null checks over varargs: a null array or any null element counts as null, and an empty array
 * has none.
 */
package app.common;

public class ObjectUtils {
    public static boolean allNotNull(Object ...objs) {
        return !anyNull(objs);
    }
    public static boolean anyNull(Object ...objs) {
        if (objs == null) {
            return true;
        }
        for (Object o : objs) {
            if (o == null) {
                return true;
            }
        }
        return false;
    }
}
