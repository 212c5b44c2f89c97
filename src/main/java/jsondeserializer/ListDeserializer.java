/*
 * Always returns an ArrayList: a JSON collection is bound element by element using the declared
 * type, and any single non-collection value is bound and wrapped as a one-item list.
 */
package jsondeserializer;

import com.jaltetor.commonlib.fastjson.ObjectBinder;
import com.jaltetor.commonlib.fastjson.ObjectFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListDeserializer implements ObjectFactory {

    @Override
    public Object instantiate(ObjectBinder binder, Object jsonObject, Type type, Class clazz) {
        if (jsonObject instanceof Collection) {
            return binder.bindIntoCollection((Collection) jsonObject, new ArrayList(), type);
        } else {
            List list = new ArrayList();
            list.add(binder.bind(jsonObject));
            return list;
        }

    }
}
