/*
 * Returns the parsed JSON value unchanged and does not look at the binder, the requested type or
 * the class.
 */
package jsondeserializer;

import com.jaltetor.commonlib.fastjson.ObjectBinder;
import com.jaltetor.commonlib.fastjson.ObjectFactory;

import java.lang.reflect.Type;

public class ObjectDeserializer implements ObjectFactory {
    @Override
    public Object instantiate(ObjectBinder binder, Object jsonObject, Type type, Class clazz) {
        return jsonObject;
    }

}
