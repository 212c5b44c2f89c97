package com.jaltetor.commonlib.fastjson;

/**
 * A JSON value could not be bound to the requested type.
 */
public class JsonException extends RuntimeException {

    public JsonException(String message) {
        super(message);
    }

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
