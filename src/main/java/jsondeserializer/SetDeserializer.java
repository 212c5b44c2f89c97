/*
 * Always returns a HashSet: a JSON collection is bound into it using the declared type, and a lone
 * value is bound and wrapped in a one-element set; duplicates collapse by equals.
 */
package jsondeserializer;

import com.jaltetor.commonlib.fastjson.ObjectBinder;
import com.jaltetor.commonlib.fastjson.ObjectFactory;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SetDeserializer implements ObjectFactory {

    @Override
    public Object instantiate(ObjectBinder binder, Object jsonObject, Type type, Class clazz) {

        if (jsonObject instanceof Collection) {
            return binder.bindIntoCollection((Collection) jsonObject, new HashSet(), type);
        } else {
            Set set = new HashSet();
            set.add(binder.bind(jsonObject));
            return set;
        }
    }
}
