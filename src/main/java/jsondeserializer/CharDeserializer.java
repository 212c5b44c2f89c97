/*
 * Turns any parsed value into a char by taking the first character of its string form, so "abc"
 * yields 'a'.
 */
package jsondeserializer;

import com.jaltetor.commonlib.fastjson.ObjectBinder;
import com.jaltetor.commonlib.fastjson.ObjectFactory;

import java.lang.reflect.Type;

/**
 * String和char的区别就是char只取第一个字符
 *
 **/
public class CharDeserializer implements ObjectFactory {

    @Override
    public Object instantiate(ObjectBinder binder, Object jsonObject, Type type, Class clazz) {
        return jsonObject.toString().charAt(0);
    }

}
