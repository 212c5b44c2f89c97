/*
 * Builds a Java array from a parsed JSON list. It resolves the element class, allocates an array
 * of the list's size and binds each item through the binder. While it works, the binder's current
 * path has a "values" segment, so element lookups and error messages point inside the array.
 */
package jsondeserializer;

import com.jaltetor.commonlib.fastjson.JsonException;
import com.jaltetor.commonlib.fastjson.ObjectBinder;
import com.jaltetor.commonlib.fastjson.ObjectFactory;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 用于反序列化数组
 *
 **/
public class ArrayDeserializer implements ObjectFactory {

    @Override
    public Object instantiate(ObjectBinder binder, Object jsonObject, Type type, Class clazz) {

        List listJsonValue = (List) jsonObject;

        // Pushed before any class lookup so findClass and nested binding see the element path; the
        // finally block pops it even when an exception escapes.
        binder.getCurrentPath().push("values");

        try {
            Object objImpl = null;
            Class concreteClazz;
            // An array class such as String[] gives its element class directly; otherwise the
            // binder looks one up for the current path.
            if (clazz.getComponentType() != null) {
                concreteClazz = clazz.getComponentType();
            } else {
                concreteClazz = binder.findClass(binder.getCurrentPath());
            }

            if (concreteClazz == null) {
                throw new JsonException("Missing concrete class for array.  You might require a use() method.");
            }
            objImpl = Array.newInstance(concreteClazz, listJsonValue.size());

            for (int i = 0; i < listJsonValue.size(); i++) {
                Object newEntry = binder.bindToType(listJsonValue.get(i), concreteClazz);
                Array.set(objImpl, i, newEntry);

            }
            return objImpl;

        } catch (ClassNotFoundException e) {
            throw new JsonException(String.format("%s: Could not find class %s", binder.getCurrentPath(), e.getMessage()), e);
        } finally {
            binder.getCurrentPath().pop();
        }


    }

}
