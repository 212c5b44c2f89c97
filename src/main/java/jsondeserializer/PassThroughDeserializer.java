/*
 * Hands back the parsed value as it is; binder, type and class are ignored, so no conversion or
 * check takes place.
 */
package jsondeserializer;

import com.jaltetor.commonlib.fastjson.ObjectBinder;
import com.jaltetor.commonlib.fastjson.ObjectFactory;

import java.lang.reflect.Type;

/**
 * 不做任何解析
 *
 **/
public class PassThroughDeserializer implements ObjectFactory {
    @Override
    public Object instantiate(ObjectBinder binder, Object jsonObject, Type type, Class clazz) {
        return jsonObject;
    }
}
