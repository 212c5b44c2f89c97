/*
 * Collects the non-null values of a class's final fields into a list cast to the caller's element
 * type. A null class gives an empty list, and a reflection error stops the scan and returns
 * whatever was gathered so far.
 */
package app.util3;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {

    public static <T> List<T> getFinalFieldValues(Class<?> clazz) {
        if (clazz == null) {
            return new ArrayList();
        }
        List<T> valueList = new ArrayList();
        try {
            Field[] fields = clazz.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    int flag = field.getModifiers();
                    if (Modifier.isFinal(flag)) {
                        String fieldName = field.getName();
                        if (!TextUtils.isEmpty(fieldName)) {
                            // The field name is passed as the receiver. For a static field the
                            // receiver is ignored, so its value is read. An instance field or an
                            // inaccessible one throws, and the catch ends the loop.
                            Object value = field.get(fieldName);
                            if (value != null) {
                                // The cast is unchecked, so a wrong element type surfaces only
                                // when the caller reads the list.
                                valueList.add((T) value);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return valueList;
    }
}
