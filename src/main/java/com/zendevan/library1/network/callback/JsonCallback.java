package com.zendevan.library1.network.callback;

import com.zendevan.library1.util.UcLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives a UserCenterRequest's reply parsed (Gson) into T, the type argument of the subclass, on
 * the main thread. onError gets network failures and replies that are not T's JSON.
 */
public abstract class JsonCallback<T> {

    public void onResponse(T response) {
        UcLog.d("JsonCallback", "response " + response);
    }

    public abstract void onError(Exception e);

    /** T as the subclass declares it, e.g. CommonV4Response&lt;LoginModelV4&gt;. */
    public Type getResponseType() {
        Type type = getClass().getGenericSuperclass();
        Class<?> c = getClass();
        while (!(type instanceof ParameterizedType) && c.getSuperclass() != null) {
            c = c.getSuperclass();
            type = c.getGenericSuperclass();
        }
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
