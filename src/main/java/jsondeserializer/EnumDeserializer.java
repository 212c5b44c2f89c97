/*
 * Maps a JSON string to the enum constant with exactly that name, treating the passed type as the
 * enum class; any non-string input raises a JsonException naming the current path.
 */
package jsondeserializer;

import com.jaltetor.commonlib.fastjson.JsonException;
import com.jaltetor.commonlib.fastjson.ObjectBinder;
import com.jaltetor.commonlib.fastjson.ObjectFactory;

import java.lang.reflect.Type;

public class EnumDeserializer implements ObjectFactory {

    @Override
    public Object instantiate(ObjectBinder binder, Object jsonObject, Type type, Class clazz) {
        if (jsonObject instanceof String) {
            // A name that matches no constant makes Enum.valueOf throw IllegalArgumentException,
            // not JsonException.
            return Enum.valueOf((Class) type, jsonObject.toString());
        } else {
            throw new JsonException(String.format("%s:  Don't know how to convert %s to enumerated constant of %s", binder.getCurrentPath(), jsonObject, type));
        }
    }
}
