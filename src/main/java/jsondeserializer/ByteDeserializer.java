/*
 * Converts a parsed JSON number to a Byte using byteValue, which wraps values out of range, so 300
 * becomes 44; any non-number raises the binder's conversion error.
 */
package jsondeserializer;

import com.jaltetor.commonlib.fastjson.ObjectBinder;
import com.jaltetor.commonlib.fastjson.ObjectFactory;

import java.lang.reflect.Type;

public class ByteDeserializer implements ObjectFactory {
    @Override
    public Object instantiate(ObjectBinder binder, Object jsonObject, Type type, Class clazz) {
        if (jsonObject instanceof Number) {
            Number num = (Number) jsonObject;
            return num.byteValue();
        }
        throw binder.conversionError(jsonObject, Byte.class);

    }
}
