/*
 * Returns a Long when the parsed JsonNumber's isLong is true and a Double otherwise; input that is
 * not a JsonNumber fails the cast with ClassCastException.
 */
package jsondeserializer;

import com.jaltetor.commonlib.fastjson.JsonNumber;
import com.jaltetor.commonlib.fastjson.ObjectBinder;
import com.jaltetor.commonlib.fastjson.ObjectFactory;

import java.lang.reflect.Type;

/**
 * 仅处理Double和Long
 *
 **/
public class NumberDeserializer implements ObjectFactory {
    @Override
    public Object instantiate(ObjectBinder binder, Object jsonObject, Type type, Class clazz) {
        JsonNumber number = (JsonNumber) jsonObject;
        if (number.isLong()) {
            return number.longValue();
        }
        return number.doubleValue();
    }
}
