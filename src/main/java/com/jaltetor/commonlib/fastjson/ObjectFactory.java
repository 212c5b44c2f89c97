package com.jaltetor.commonlib.fastjson;

import java.lang.reflect.Type;

/**
 * Turns one parsed JSON value (a Map, a List, a String, a Boolean, a {@link JsonNumber} or null)
 * into an object of the requested type.
 */
public interface ObjectFactory {

    /**
     * @param binder     the binder doing the work, for nested values and the current path
     * @param jsonObject the parsed JSON value
     * @param type       the requested type, possibly generic
     * @param clazz      the raw class of type
     */
    Object instantiate(ObjectBinder binder, Object jsonObject, Type type, Class clazz);
}
