/*
 * Binds a parsed JSON map into a new map from createMap. When the target type is parameterized,
 * its key and value types are passed on so the binder can convert entries; a raw or missing type
 * leaves both null.
 */
package jsondeserializer;

import com.jaltetor.commonlib.fastjson.ObjectBinder;
import com.jaltetor.commonlib.fastjson.ObjectFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 用来转换Map的deserializers，支持范式Map<X,Y>对应的与Java类型的转换
 *
 **/
public class MapDeserializer implements ObjectFactory {

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiate(ObjectBinder binder, Object jsonObject, Type type, Class clazz) {

        Type keyType = null;
        Type valueType = null;

        if (type != null && type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            // For Map<String, Integer>, index 0 gives String and index 1 gives Integer.
            keyType = pt.getActualTypeArguments()[0];
            valueType = pt.getActualTypeArguments()[1];

            // Object arguments count as no type, so Map<Object, Object> binds the same way as a
            // raw Map.
            if (keyType == Object.class) keyType = null;
            if (valueType == Object.class) valueType = null;
            return binder.bindIntoMap((Map) jsonObject, createMap(), keyType, valueType);
        }

        return binder.bindIntoMap((Map) jsonObject, createMap(), keyType, valueType);
    }

    /**
     * Sub-classes can override this method and create a different Map instance
     * (for example, a LinkedHashMap).
     */
    @SuppressWarnings("rawtypes")
    public HashMap<Object, Object> createMap() {
        return new HashMap();
    }
}
