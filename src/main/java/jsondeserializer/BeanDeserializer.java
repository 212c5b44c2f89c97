/*
 * Creates an object of the target class through its no-argument constructor, whatever that
 * constructor's access level, and then has the binder fill it from the parsed JSON map. Every
 * reflective failure is rethrown as a JsonException prefixed with the binder's current path.
 */
package jsondeserializer;

import com.jaltetor.commonlib.fastjson.JsonException;
import com.jaltetor.commonlib.fastjson.ObjectBinder;
import com.jaltetor.commonlib.fastjson.ObjectFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 默认的bean解析器
 *
 **/
public class BeanDeserializer implements ObjectFactory {

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiate(ObjectBinder binder, Object jsonObject, Type type, Class clazz) {

        try {
            // The instance starts empty; bindIntoObject fills it from the map and returns the
            // result.
            Object instance = newInstance(clazz);
            return binder.bindIntoObject((Map) jsonObject, instance, type);
        } catch (InstantiationException e) {
            throw new JsonException(binder.getCurrentPath() + ":There was an exception trying to instantiate an instance of " + clazz.getName(), e);
        } catch (IllegalAccessException e) {
            throw new JsonException(binder.getCurrentPath() + ":There was an exception trying to instantiate an instance of " + clazz.getName(), e);
        } catch (InvocationTargetException e) {
            throw new JsonException(binder.getCurrentPath() + ":There was an exception trying to instantiate an instance of " + clazz.getName(), e);
        } catch (NoSuchMethodException e) {
            // Reached when the class declares no zero-argument constructor, for example when its
            // only constructor takes parameters.
            throw new JsonException(binder.getCurrentPath() + ": " + clazz.getName() + " lacks a no argument " +
                    "constructor.  com.zero.json will instantiate any protected, private, or public " +
                    "no-arg constructor.", e);
        }
    }

    public Object newInstance(Class clazz) throws IllegalAccessException,
            InvocationTargetException, InstantiationException, NoSuchMethodException {

        //通过无参数的构造函数    只不过可以调用类的私有的构造函数罢了
        Constructor noArgConstructor = clazz.getDeclaredConstructor();
        // Without setAccessible, newInstance would throw IllegalAccessException for private or
        // protected constructors.
        noArgConstructor.setAccessible(true);
        return noArgConstructor.newInstance();
    }
}
